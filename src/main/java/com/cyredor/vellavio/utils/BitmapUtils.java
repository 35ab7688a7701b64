/*
 * Compresses bitmaps to size-limited byte arrays, checks whether a bitmap has no pixels, scales a
 * bitmap to fit a box while keeping its aspect ratio, and writes a bitmap to a path as JPEG. Each
 * method is an independent static helper, and the class shares no state between calls.
 */
package com.cyredor.vellavio.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 处理bitmap 工具类
 *
 */
public class BitmapUtils {

    /**
     * 按质量压缩
     *
     * @param KB 压缩到多大kb
     * @return 数组数据
     */
    public static byte[] compressToSize(Bitmap bitmap, int KB) {
        // The first encode is PNG, which is lossless, so quality 100 has no effect there. Every
        // later pass in the loop re-encodes as JPEG.
        int quality = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, baos);
        // Size is checked in whole kilobytes using integer division. For example, with KB = 1, an
        // output of 2047 bytes gives 1, which is not greater than 1, so it is accepted.
        while (baos.toByteArray().length / 1024 > KB) {
            // JPEG passes run at 100, 90, down to 20. After the pass at 20, quality becomes 10 and
            // the loop stops, so the last result returned may still be larger than KB.
            if (quality == 10) {
                break;
            }
            // The buffer must be cleared before each pass, otherwise the new encoding would be
            // appended after the previous bytes.
            baos.reset();//重置baos即清空baos
            //这里压缩quality%，把压缩后的数据存放到baos中
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality = quality - 10;
        }
        return baos.toByteArray();
    }

    /**
     * 判断 bitmap 是否为空
     */
    public static boolean isBitmapEmpty(Bitmap bit) {
        return bit == null || bit.getWidth() == 0 || bit.getHeight() == 0;
    }

    /**
     * 等比缩放图片
     *
     * @param origin 原图
     * @param newWidth 新图的宽
     * @param newHeight 新图的高
     * @return 新缩放的图
     */
    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        int height = origin.getHeight();
        int width = origin.getWidth();
        double wFloat = newWidth / (double) width;
        double hFloat = newHeight / (double) height;
        double scale;
        // The smaller of the two ratios is used so the result fits inside newWidth by newHeight.
        // For example, 1000x500 into 200x200 gives ratios 0.2 and 0.4, so the scale is 0.2 and the
        // result is 200x100.
        if (wFloat > hFloat) {
            scale = hFloat;
            newWidth = (int) (scale * width);
        } else {
            scale = wFloat;
            newHeight = (int) (scale * height);
        }

        return Bitmap.createScaledBitmap(origin, newWidth, newHeight, true);
    }

    /**
     * 保存bitmap到本地
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, String path) {
        try {
            File file = new File(path);
            File dirs = file.getParentFile();
            // The path must include a parent directory, because getParentFile is used directly.
            // The result of mkdirs is not checked; if the directory still cannot be used,
            // FileOutputStream fails and the method returns false.
            if (!dirs.exists()) {
                dirs.mkdirs();
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int options = 100;
            // The do-while always encodes at least once, at quality 100. It steps down by 10 while
            // the output exceeds 4 MiB and options is still positive. The lowest quality tried is
            // 10, after which options becomes 0 and the loop ends.
            do {
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                options -= 10;
            } while (baos.size() > 4 * 1024 * 1024 && options > 0);

            FileOutputStream fos = new FileOutputStream(file);

            byte[] buffer = baos.toByteArray();
            fos.write(buffer);
            fos.flush();
            fos.close();

            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only when opening or writing the file threw. The exception is printed, not
        // rethrown.
        return false;
    }
}
