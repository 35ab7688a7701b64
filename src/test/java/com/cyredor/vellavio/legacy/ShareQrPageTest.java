/*
 * Signs in as user 1001, opens the share QR screen through its start method, and checks the name,
 * the QR image, saving the image and sending the installed package. The saved code is expected as
 * vellavio_apk.png in the public DCIM directory, together with a confirming toast. The send button
 * starts a chooser whose wrapped intent is an ACTION_SEND of the package-archive MIME type.
 */
package com.cyredor.vellavio.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.ui.ShareQrActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The signed-in user's share QR page: their name and code, saving the code, sending the app. */
@RunWith(RobolectricTestRunner.class)
public class ShareQrPageTest extends ServerTest {
    @Test
    public void showsTheUsersCodeSavesItAndSendsTheApp() throws Exception {
        TestSupport.signIn(1001, false);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ShareQrActivity.start(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ShareQrActivity page = Robolectric.buildActivity(ShareQrActivity.class, intent).setup().get();

        String name = ((TextView) page.findViewById(R.id.name)).getText().toString();
        // The test expects the signed-in user 1001 to be shown as Alim.
        assertEquals("Alim", name);
        assertNotNull(((ImageView) page.findViewById(R.id.bigImage)).getDrawable());

        TestSupport.tap(page.findViewById(R.id.save_qr_image));
        File saved = new File(Environment.getExternalStoragePublicDirectory("DCIM"), "vellavio_apk.png");
        // length() is 0 for a missing file, so this checks both that the file exists and that it
        // has content.
        assertTrue(saved.length() > 0);
        assertEquals(page.getString(R.string.qr_saved), ShadowToast.getTextOfLatestToast());

        // the installed package (under Robolectric, the resource apk) goes out through the chooser
        TestSupport.tap(page.findViewById(R.id.bluetooth));
        Intent chooser = shadowOf(page).getNextStartedActivity();
        // The chooser wraps the real send intent in its EXTRA_INTENT, which is where action and
        // type are checked.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/vnd.android.package-archive", send.getType());
    }
}
