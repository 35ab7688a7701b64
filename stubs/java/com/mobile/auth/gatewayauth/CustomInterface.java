// Stand-in for Aliyun one-click login (com.mobile.auth.gatewayauth): not served by any registry; a tap on a view the app added to the login page.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface CustomInterface {
    void onClick(Context context);
}
