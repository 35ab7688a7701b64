/*
 * Shows the signed-in user's name, avatar and a QR code built from that user's id, and lets the
 * user save the code as an image or share the app. onCreate binds the views and click handlers,
 * then loadQrCode fills them and keeps the bitmap in qrBitmap, which saveQrCode later writes to
 * the DCIM directory. Messages go through a MessageToaster made on first use. Each resume attaches
 * this activity to the shared ShareManager and marks it active.
 */
package com.cyredor.vellavio.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyredor.graphics.CircleBorderTransform;
import com.cyredor.graphics.QrCodeUtils;
import com.cyredor.common.MessageDisplayer;
import com.cyredor.common.MessageToaster;
import com.cyredor.common.ShareIntentBuilder;
import com.cyredor.common.ShareManager;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.view.UIFont;
import com.cyredor.vellavio.data.ShareDataRepository;
import com.cyredor.vellavio.data.ShareInfo;
import com.cyredor.vellavio.downloadmanager.StoragePaths;
import com.cyredor.vellavio.open.ShareInfoProvider;
import com.squareup.picasso.Picasso;
import com.iflytek.tts.TtsService.Tts;

import java.io.File;

public class ShareQrActivity extends AppCompatActivity
        implements View.OnClickListener, MessageDisplayer {

    private ImageView bigImageView;
    private TextView nameView;
    private ImageView avatarView;

    private MessageToaster messageToaster;
    private boolean saving = false;
    /**
     * Set by loadQrCode to either the generated code or, with no signed-in user, the packaged app
     * icon; saveQrCode writes whichever one is held.
     */
    private Bitmap qrBitmap;

    private void loadQrCode() {
        ShareInfo loginedUser = ShareInfoProvider.getInstance(this).getShareInfo();
        if (loginedUser != null) {

            nameView.setText(loginedUser.getName());

            int codeWidth =
                    (int) this.getResources().getDimension(R.dimen.share_qr_width);
            // The center logo is a square about 1/4.5 of the code width, truncated to int: a 450
            // px code gives a 100 px logo.
            int logoSize = (int) (codeWidth / 4.5);

            // QR code with the scaled launcher icon in the middle
            qrBitmap = QrCodeUtils.createQrCode(
                    ShareDataRepository.getInstance().getQrContent(loginedUser.getId()),
                    codeWidth,
                    QrCodeUtils.scaleBitmap(
                            BitmapFactory.decodeResource(
                                    ShareQrActivity.this.getResources(),
                                    R.drawable.ic_launcher),
                            logoSize,
                            logoSize
                    ),
                    ShareQrActivity.this.getResources().getColor(R.color.text_dark)
            );

            bigImageView.setImageBitmap(qrBitmap);
        } else {
            // With no signed-in user the app icon becomes the bitmap to save, but it is not put
            // into bigImageView and nameView keeps its layout text.
            qrBitmap = QrCodeUtils.drawableToBitmap(
                    ShareQrActivity.this.getResources().getDrawable(R.drawable.vellavio_com_apk_icon)
            );
        }

        // The avatar request runs in both branches, and with no user its path is null; the user
        // drawable is shown as the placeholder.
        Picasso.with(this)
                .load(loginedUser != null ? loginedUser.getAvatarUrl() : null)
                .placeholder(R.drawable.user)
                .transform(new CircleBorderTransform(3, 1065648174, getResources().getColor(R.color.content_background)))
                .into(avatarView);
    }

    private void shareApp() {
        ShareManager.getInstance().share(
                this,
                ShareIntentBuilder
                        .with(this)
                        .setPackageName(getPackageName())
                        .build()
                        .toString());
    }

    public static void start(final Activity activity) {
        activity.startActivity(new Intent(activity, ShareQrActivity.class));
    }

    private void saveQrCode() {
        // Returns at once while a save is marked as running; the flag is cleared after the attempt
        // whether or not it succeeded.
        if (saving) return;
        saving = true;
        // Only a true result shows the saved message and speaks it through Tts, so a failed save
        // gives no feedback. The file name is fixed, so every save targets the same file in DCIM.
        if (QrCodeUtils.saveBitmap(
                this,
                qrBitmap,
                new File(StoragePaths.INSTANCE.getDirectory("DCIM"), "vellavio_apk.png"))) {
            showMessage(getString(R.string.qr_saved));
            Tts.get().speak(this, getString(R.string.qr_saved_tts));
        }

        saving = false;
    }

    @Override
    public void showMessage(String message) {
        // Passes duration 0 through the same path that explicit durations use.
        this.showMessageWithDuration(message, 0);
    }

    @Override
    public void showMessageWithDuration(String message, int duration) {
        // The toaster is created on the first message and reused for later ones.
        if (messageToaster == null) {
            messageToaster = new MessageToaster(this);
        }

        messageToaster.show(message, duration);
    }

    @Override
    public void onClick(View v) {
        // Only the save and bluetooth views register this listener; any other id falls through
        // with no action.
        switch (v.getId()) {
            case R.id.save_qr_image:
                saveQrCode();
                break;
            case R.id.bluetooth:
                shareApp();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share_qr);

        bigImageView = (ImageView) findViewById(R.id.bigImage);
        nameView = (TextView) findViewById(R.id.name);
        avatarView = (ImageView) findViewById(R.id.login_face);

        TextView saveView = (TextView) findViewById(R.id.save_qr_image);
        TextView shareView = (TextView) findViewById(R.id.bluetooth);

        saveView.setOnClickListener(this);
        shareView.setOnClickListener(this);

        UIFont.apply(nameView);
        UIFont.apply(saveView);
        UIFont.apply(shareView);
        UIFont.apply((TextView) findViewById(R.id.share_qr_text));

        // Must run after the views are looked up, because it writes into nameView, bigImageView
        // and avatarView.
        loadQrCode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation, so ShareManager is attached to this activity
        // again each time it returns to the foreground.
        ShareManager.getInstance().attach(this);
        ShareManager.getInstance().setActive(this, true);
    }
}
