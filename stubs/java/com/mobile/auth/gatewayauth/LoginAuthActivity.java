// Stand-in for Aliyun one-click login (com.mobile.auth.gatewayauth): not served by any registry; the SDK's login
// page: the SIM's number (masked), the confirm button, "another way" and the views the app added.
package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoginAuthActivity extends Activity {
    private PhoneNumberAuthHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = PhoneNumberAuthHelper.instance;
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        String number = helper.lineNumber();
        TextView numberView = new TextView(this);
        numberView.setText(number.length() > 7 ? number.substring(0, 3) + "****" + number.substring(number.length() - 4) : number);
        page.addView(numberView);
        Button confirm = new Button(this);
        confirm.setText("本机号码一键登录");
        confirm.setOnClickListener(v -> helper.confirmed());
        page.addView(confirm);
        TextView other = new TextView(this);
        other.setText("切换到其他方式");
        other.setMinHeight(Math.round(48 * getResources().getDisplayMetrics().density));
        other.setGravity(Gravity.CENTER_VERTICAL);
        other.setOnClickListener(v -> helper.left(ResultCode.CODE_ERROR_USER_SWITCH));
        page.addView(other);
        for (AuthRegisterViewConfig config : helper.registeredViews.values()) {
            if (config.view.getParent() != null) {
                ((ViewGroup) config.view.getParent()).removeView(config.view);
            }
            config.view.setOnClickListener(v -> config.customInterface.onClick(this));
            page.addView(config.view);
        }
        setContentView(page);
        helper.pageShown(this);
    }

    @Override
    public void onBackPressed() {
        finish();
        helper.left(ResultCode.CODE_ERROR_USER_CANCEL);
    }
}
