/*
 * Models the saved account answer as a read-only tree: data holds the access token, the user info
 * and two memberships, and the user info holds the phone and WeChat bindings. There are no
 * setters, so values are filled only by reflection-based decoding such as Gson and cannot be
 * changed afterwards through this API.
 */
package com.cyredor.vellavio.bean;

/**
 * The account answer of api/vip_conf/retrieve (and of the login calls), which the app saves
 * whole as the preference "userData" and reads back with Gson.
 */
public class UserData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String access_token;
        private UserInfoBean userInfo;
        /**
         * vip and svip are separate references of one type; either may be null, so check it before
         * calling isVip.
         */
        private VipBean vip;
        private VipBean svip;

        public String getAccess_token() {
            return access_token;
        }

        /**
         * Same as getAccess_token.
         */
        public String getAccessToken() {
            return access_token;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public VipBean getVip() {
            return vip;
        }

        public VipBean getSvip() {
            return svip;
        }
    }

    public static class UserInfoBean {
        private int id;
        /**
         * The primitive fields id and is_free default to 0 and false when absent; phone and wechat
         * stay null when not present.
         */
        private boolean is_free;
        private String invite_code;
        private PhoneBean phone;
        private WechatBean wechat;

        public int getId() {
            return id;
        }

        public boolean isIs_free() {
            return is_free;
        }

        public String getInvite_code() {
            return invite_code;
        }

        public PhoneBean getPhone() {
            return phone;
        }

        public WechatBean getWechat() {
            return wechat;
        }
    }

    public static class PhoneBean {
        private String phone;

        public String getPhone() {
            return phone;
        }
    }

    public static class WechatBean {
        private String openid;
        private String unionid;
        private String nickname;
        private String headimgurl;

        public String getOpenid() {
            return openid;
        }

        public String getUnionid() {
            return unionid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }
    }

    /**
     * A membership (vip or svip): whether it is active and when it ends, in Unix seconds.
     */
    public static class VipBean {
        private boolean vip;
        /**
         * Kept as a long in seconds, so multiply by 1000 before comparing with
         * System.currentTimeMillis(); for example, 1700000000 becomes 1700000000000 ms.
         */
        private long timestamp;

        public boolean isVip() {
            return vip;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }
}
