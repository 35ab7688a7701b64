/*
 * Runs a pick-then-crop flow for one image from a Fragment. pickImage opens the gallery with
 * request code 572. When that result arrives, cropImage turns the picked Uri into a file path with
 * getFilePath, recreates the output file cropFile, and launches the crop activity with request
 * code 318, pointing it at a content Uri from getImageUri. The cropped image is written to
 * cropFile, which stays on this instance for the caller to read after the crop result.
 */
package com.cyredor.vellavio.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;

public class ImagePicker {

    /**
     * Null until cropImage runs; after that it is the file the crop activity is told to write to.
     */
    public File cropFile = null;

    public void pickImage(Fragment fragment) {
        // 激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_PICK, Images.Media.EXTERNAL_CONTENT_URI);

        fragment.startActivityForResult(intent, 572);
    }

    public Uri getImageUri(Activity context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        // Looks the file up in MediaStore by its absolute path in the DATA column, selecting only
        // the row id.
        Cursor cursor = context.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI, new String[]{Images.Media._ID}, Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(Images.Media._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            // A file that is not yet indexed is inserted into MediaStore with its path, and the
            // Uri of the new row is returned; a file that does not exist yields null.
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * 根据Uri获取文件路径
     */
    public String getFilePath(Activity context, Uri uri) {
        String[] proj = {Images.Media.DATA};

        Cursor actualimagecursor = context.getContentResolver().query(uri, proj, null, null,
                null);
        // The path is read from the first row of the result.
        actualimagecursor.moveToFirst();

        String imgpath = actualimagecursor
                .getString(actualimagecursor
                        .getColumnIndex(proj[0]));

        actualimagecursor.close();

        return imgpath;
    }

    /**
     * 裁剪图片
     */
    public void cropImage(Fragment fragment, boolean cropped, Intent data) {

        String imgpath = getFilePath(fragment.getActivity(), data.getData());

        File imgfile = new File(imgpath);
        // The output name is fixed, so each crop replaces the previous file in
        // AppConstants.filesDir.
        cropFile = new File(AppConstants.filesDir, "clone_music_crop.jpg");
        try {

            if (cropFile.exists()) {
                cropFile.delete();
            }
            cropFile.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        WindowManager wm = fragment.getActivity().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        Intent intent = new Intent("com.android.camera.action.CROP");
        //往裁剪activity中`intent`传递参数
        intent.setDataAndType(getImageUri(fragment.getActivity(),
                imgfile), "image/jpg");
        intent.putExtra("output", Uri.fromFile(cropFile));
        intent.putExtra("crop", "true");
        //设置图片裁剪的比例
        if (cropped) {
            // A cropped request asks for a square 1:1 crop scaled to 240 by 240; otherwise it asks
            // for a 3:2 crop scaled to 600 by 400.
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 240);
            intent.putExtra("outputY", 240);
        } else {
            intent.putExtra("aspectX", 3);
            intent.putExtra("aspectY", 2);
            intent.putExtra("outputX", 600);
            intent.putExtra("outputY", 400);
        }
        intent.putExtra("outputFormat", "JPEG");
        //跳转到裁剪activity
        fragment.startActivityForResult(intent, 318);
    }

}
