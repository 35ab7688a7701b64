/*
 * Reads an id string from a device content provider. It queries the provider's URI with "oaid" as
 * selection argument and takes the "value" column of the first row. It returns null when there is
 * no cursor, the column is absent, or any exception is thrown.
 */
package app.install;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class FlymeOaidProvider implements ContextStringProvider {
    @Override
    public String provide(Context context) {
        String oaid = null;
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse("content://com.meizu.flyme.openidsdk/");
            cursor = context.getContentResolver().query(uri, null, null, new String[]{"oaid"}, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int index = cursor.getColumnIndex("value");
                if (index >= 0) {
                    oaid = cursor.getString(index);
                }
            }
        } catch (Exception ignore) {
        } finally {
            // The cursor is closed in finally on every path, including after a swallowed
            // exception.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return oaid;
    }
}
