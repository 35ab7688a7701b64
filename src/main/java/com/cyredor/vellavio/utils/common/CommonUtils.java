/*
 * Loads the "common-utils" native library once, when the class is initialised; a load failure is
 * only logged, so calls to the native methods would then throw.
 */
package com.cyredor.vellavio.utils.common;

import android.content.Context;
import android.util.Log;

public class CommonUtils {

    static {
        try {
            System.loadLibrary("common-utils");
        } catch (UnsatisfiedLinkError e) {
            Log.i("HVnative====", "Can not load library");
            e.printStackTrace();
        }
    }

    public static native String geturl(Context context, int area);

    public static native String decode(Context context, String country,
                                      String area,String path);


}
