package com.cyredor.util;

import android.content.Context;
import android.widget.Toast;

/** Shows messages as one toast: a new message replaces the one still showing. */
public class ToastMessenger {
    private final Context context;
    private Toast toast;

    public ToastMessenger(Context context) {
        this.context = context;
    }

    public void show(String str, int dur) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, str, dur);
        toast.show();
    }
}
