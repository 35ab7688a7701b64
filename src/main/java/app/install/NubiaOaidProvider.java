/*
 * Asks a device identity content provider for an id through its "getOAID" call. It returns the
 * Bundle's "id" string only when "code" is 0, and null for a missing Bundle or any other code.
 */
package app.install;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;

public class NubiaOaidProvider implements ContextStringProvider {

    @Override
    public String provide(Context context) {
        Uri uri = Uri.parse("content://cn.nubia.identity/identity");
        Bundle data = null;
        // From API 17 a ContentProviderClient is acquired so it can be released explicitly. A null
        // client means the provider is absent and the result stays null.
        if (Build.VERSION.SDK_INT >= 17) {
            ContentResolver resolver = context.getContentResolver();
            ContentProviderClient client = resolver.acquireContentProviderClient(uri);
            if (client != null) {
                try {
                    data = client.call("getOAID", null, null);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // close is used from API 24 and release below it.
                if (Build.VERSION.SDK_INT >= 24) {
                    client.close();
                } else {
                    client.release();
                }
            }
        } else {
            // Below API 17 the resolver's call is used directly, without a try block.
            data = context.getContentResolver().call(uri, "getOAID", null, null);
        }
        if (data == null || data.getInt("code", -1) != 0) {
            return null;
        }
        // A missing "id" yields an empty string rather than null.
        return data.getString("id", "");
    }
}
