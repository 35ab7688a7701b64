package com.cyredor.common;

import android.content.Context;
import android.widget.Toast;

/** Shows messages as toasts; duration is Toast's (0 short, 1 long). */
public class MessageToaster {
    private final Context context;

    public MessageToaster(Context context) {
        this.context = context;
    }

    public void show(String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
