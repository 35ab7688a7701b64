// Stand-in for Aliyun one-click login (com.mobile.auth.gatewayauth): not served by any registry; the SDK's login page, never opened here.
package com.mobile.auth.gatewayauth;

import android.app.Activity;

public class LoginAuthActivity extends Activity {
}
