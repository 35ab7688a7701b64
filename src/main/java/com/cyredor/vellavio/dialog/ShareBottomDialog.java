/*
 * Shows a bottom sheet with two share icons whose taps go straight to a listener. One icon calls
 * onFriend and the other onCircle. The type given at construction picks one of two layouts.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;
import android.view.View;

import com.cyredor.vellavio.R;

public class ShareBottomDialog extends BottomDialog {


    /**
     * Both icon clicks call this listener directly, with no null check, so setTypeListener must be
     * called before either icon is tapped.
     */
    public interface onClickTypeListener {

        void onFriend();

        void onCircle();
    }

    /**
     * Fixed at construction. HOME_TYPE (0) selects share_bottom_dialog, and any other value
     * selects share_bottom_dialog_other.
     */
    private final int type;

    public static final int HOME_TYPE = 0;
    public static final int OTHER_TYPE = 1;

    public ShareBottomDialog(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    protected void initView() {
        setCanceledOnTouchOutside(true);
        findViewById(R.id.wechatIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeListener.onFriend();
            }
        });
        findViewById(R.id.circleIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeListener.onCircle();
            }
        });
    }

    private onClickTypeListener typeListener;

    @Override
    protected int setLayout() {
        if (type == HOME_TYPE)
            return R.layout.share_bottom_dialog;
        else
            return R.layout.share_bottom_dialog_other;
    }

    public void setTypeListener(onClickTypeListener typeListener) {
        this.typeListener = typeListener;
    }
}
