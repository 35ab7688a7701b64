package gpt.edu.izdax.cn.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

/** A dialog showing one message (the text behind a previewed image). */
public class MessageDialog extends Dialog {
    private final TextView messageTv;

    public MessageDialog(Activity activity) {
        super(activity);
        messageTv = new TextView(activity);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        messageTv.setPadding(padding, padding, padding, padding);
        messageTv.setTextIsSelectable(true);
        setContentView(messageTv);
        setCanceledOnTouchOutside(true);
    }

    public void setMessage(String message) {
        messageTv.setText(message);
    }
}
