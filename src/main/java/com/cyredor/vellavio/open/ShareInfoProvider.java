/*
 * Answers share requests from the stored session. OpenLogin decides whether anyone is signed in,
 * then the same "userData" JSON is parsed again here to pick the name and picture, with WeChat's
 * preferred over the phone number.
 */
package com.cyredor.vellavio.open;

import android.content.Context;

import com.cyredor.vellavio.bean.UserData;
import com.cyredor.vellavio.data.ShareInfo;
import com.cyredor.vellavio.utils.PrefsManager;

import app.network.GsonUtils;

/** The signed-in user's share info from today's session (prefs "userData"): the WeChat nickname and
 *  picture, else the phone number; null when no one is signed in. */
public class ShareInfoProvider {
    private static ShareInfoProvider instance;
    private final Context context;

    private ShareInfoProvider(Context context) {
        // Keeps only the application context, so the singleton does not hold on to the first
        // caller's screen.
        this.context = context.getApplicationContext();
    }

    public static ShareInfoProvider getInstance(Context context) {
        if (instance == null) {
            instance = new ShareInfoProvider(context);
        }
        return instance;
    }

    public ShareInfo getShareInfo() {
        if (OpenLogin.get(context).getUser() == null) {
            return null;
        }
        String content = (String) PrefsManager.getInstance(context).get("userData", "");
        // getUser has just found data and userInfo in this stored JSON, so the chain reaches them.
        UserData.UserInfoBean user = GsonUtils.getInstance().fromJson(content, UserData.class).getData().getUserInfo();
        String name = null;
        String avatar = null;
        if (user.getWechat() != null) {
            name = user.getWechat().getNickname();
            avatar = user.getWechat().getHeadimgurl();
        }
        // An empty nickname also falls back to the phone; the avatar stays WeChat's, or null.
        if ((name == null || name.isEmpty()) && user.getPhone() != null) {
            name = user.getPhone().getPhone();
        }
        return new ShareInfo(user.getId(), name, avatar);
    }
}
