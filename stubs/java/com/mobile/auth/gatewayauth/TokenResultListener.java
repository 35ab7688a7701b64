// Stand-in for Aliyun one-click login (com.mobile.auth.gatewayauth): not served by any registry; the SDK's answers, each a TokenRet as JSON.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
