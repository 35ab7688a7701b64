/*
 * Offers an image for sharing to WeChat, either to the timeline or to a chat, or for saving as a
 * file in the app cache directory. The bytes come from setImageData, and every button does nothing
 * while they are null. A successful share dismisses the dialog; the cancel, denial and error
 * callbacks are empty and leave it open.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.utils.BitmapUtils;
import com.cyredor.vellavio.utils.ExtKt;
import com.cyredor.vellavio.utils.GeneralUtils;

import app.wxpay.ShareManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareDialog extends BaseDialog {

    private byte[] imageData;

    public ShareDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_share;
    }

    /**
     * Writes the raw bytes to filePath, creating parent directories first. After closing the
     * stream it decodes the file and saves the bitmap back to the same path through BitmapUtils.
     * The success message appears only when decoding yields a bitmap and that save returns true;
     * other failures are only printed.
     */
    private void saveImage(byte[] imgByteArray, String filePath) {
        if (imgByteArray == null) return;
        File file = new File(filePath);
        // The parent is not null here because the caller builds the path with File.separator.
        File dir = file.getParentFile();
        if (!dir.exists()) dir.mkdirs();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(imgByteArray);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                    // Re-save the written file as a bitmap and report success
                    Bitmap b = BitmapFactory.decodeFile(filePath);
                    if (b != null) {
                        boolean saveStatus = BitmapUtils.saveBitmapToFile(b, filePath);
                        if (saveStatus) {
                            ExtKt.showMessage(getContext(), getContext().getResources().getString(R.string.save_success));
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void initView() {
        setDimAmount(0.8f);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // WXSceneTimeline posts to the timeline; the friends button below uses WXSceneSession to
        // send to a single chat.
        findViewById(R.id.btn_share_group_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageData == null) {return;}
                ShareManager.getInstance()
                        .setTransaction("share")
                        .setOnSuccess(s -> dismiss())
                        .setOnCancel(s ->{})
                        .setOnDenied(s -> {})
                        .setOnError((i,s1,s2)->{})
                        .shareImage(imageData,  "","", null, SendMessageToWX.Req.WXSceneTimeline);
            }
        });
        findViewById(R.id.btn_share_friends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageData == null) {return;}
                ShareManager.getInstance()
                        .setTransaction("share")
                        .setOnSuccess(s -> dismiss())
                        .setOnCancel(s ->{})
                        .setOnDenied(s -> {})
                        .setOnError((i,s1,s2)->{})
                        .shareImage(imageData, "","", null, SendMessageToWX.Req.WXSceneSession);
            }
        });
        findViewById(R.id.btn_save_to_local).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageData == null) {return;}
                // The file name is fixed within the cache directory, so each save replaces the
                // previous image.
                String imgFilePath = GeneralUtils.getCacheDirectory(getContext()) + File.separator + "distribution_share_img.jpg";
                saveImage(imageData, imgFilePath);
            }
        });
    }

    /**
     * Must be called before the buttons are used; the same array is passed to ShareManager and
     * written to disk.
     */
    public void setImageData(byte[] bitmap) {
        imageData = bitmap;
    }
}
