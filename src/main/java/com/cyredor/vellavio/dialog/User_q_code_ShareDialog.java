/*
 * Dialog that shows a bundled QR code image and lets the user save it to the gallery or share it
 * to WeChat favorites or a chat. initView decodes the drawable once into the bitmap field, and the
 * save and share handlers both read that field. If decoding fails, the field stays null, and every
 * button except cancel does nothing.
 */
package com.cyredor.vellavio.dialog;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.utils.ExtKt;
import com.cyredor.vellavio.utils.PermissionUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import app.wxpay.ShareManager;

import java.io.InputStream;

/**
 * 用户分享二维码
 */


public class User_q_code_ShareDialog extends BottomDialog {

    private final Context context;

    public User_q_code_ShareDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    private Bitmap bitmap;

    @Override
    public void initView() {
        setCanceledOnTouchOutside(true);
        ImageView shareIv = findViewById(R.id.shareIv);
        // openRawResource reads the drawable's bytes as stored. decodeStream returns null on data
        // it cannot decode, which is why there is a null check.
        InputStream inputStream = context.getResources().openRawResource(R.drawable.share_q_code);
        bitmap = BitmapFactory.decodeStream(inputStream);
        if (bitmap != null) {
            shareIv.setImageBitmap(bitmap);
        }
        findViewById(R.id.cancelTv).setOnClickListener(view -> dismiss());
        findViewById(R.id.saveLyt).setOnClickListener(view -> {
            if (bitmap != null) {
                // The image is saved only after the WRITE_EXTERNAL_STORAGE request succeeds. A
                // denial leaves the image unsaved and shows no message.
                PermissionUtils.applicationPermissions(context, new PermissionUtils.PermissionListener() {
                    @Override
                    public void onSuccess(Context context) {
                        // insertImage returns the new content URI string, or null if the insert
                        // fails. A non-null result therefore means the image was stored in
                        // MediaStore under the title share_q_code.
                        boolean isSuccess = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "share_q_code", null) != null;
                        if (isSuccess) {
                            ExtKt.showToast(context, context.getString(R.string.is_success));
                        }
                    }

                    @Override
                    public void onFailed(Context context) {

                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        });
        // Both share buttons pass the same bitmap and differ only in the WeChat scene constant:
        // favorites here, a chat session on the next line.
        findViewById(R.id.shareCollection).setOnClickListener(view -> initShare(bitmap, SendMessageToWX.Req.WXSceneFavorite));
        findViewById(R.id.shareFriendLyt).setOnClickListener(view -> initShare(bitmap, SendMessageToWX.Req.WXSceneSession));

    }

    /**
     * 把二维码图片分享到微信（收藏或好友）
     */
    private void initShare(Bitmap bitmap, int angle) {
        // A null bitmap means decoding failed in initView, so there is nothing to share.
        if (bitmap == null) return;
        // The bitmap goes through compressBitmap before shareImage, and the caller's scene
        // constant travels in the angle parameter.
        ShareManager.getInstance()
                .setTransaction("share")
                .setOnSuccess((transaction) -> {

                }).setOnFail((transaction) -> {

                }).setOnCancel((transaction) -> {

                }).setOnError((errCode, errStr, transaction) -> {

                }).shareImage(ShareManager.getInstance().compressBitmap(bitmap, false), "", "", null, angle);
    }

    @Override
    public int setLayout() {
        return R.layout.dialog_user_q_code_share;
    }
}
