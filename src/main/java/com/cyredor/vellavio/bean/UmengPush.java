/*
 * Models a push message's payload in nested levels: extra, then userinfo, then two alert objects,
 * each a plain holder with a getter and setter per field. A reader walks getExtra().getUserinfo()
 * to reach the routing type, the order id, the content and the per-language alerts. Every level
 * starts null, so each step of that walk needs its own null check.
 */
package com.cyredor.vellavio.bean;

/**
 * Payload of a push message: {"extra":{"userinfo":{"type","order_id","content","ugAlert":{..},
 * "zhAlert":{..}}}}. type routes the message ("human_translate", "file_translate", "sound_clone",
 * "ai_video_translation", "word", ...); order_id names the order for the translation types;
 * content is the word or text to translate; the alerts are the dialog texts per language.
 */
public class UmengPush {
    private ExtraBean extra;

    public ExtraBean getExtra() {
        return extra;
    }

    public void setExtra(ExtraBean extra) {
        this.extra = extra;
    }

    /**
     * Only wraps userinfo, mirroring the extra level of the payload.
     */
    public static class ExtraBean {
        private UserinfoBean userinfo;

        public UserinfoBean getUserinfo() {
            return userinfo;
        }

        public void setUserinfo(UserinfoBean userinfo) {
            this.userinfo = userinfo;
        }

        /**
         * Nothing here ties a field to a type value: every field may be present or null whatever
         * type holds, so the reader reads type first and then picks the fields it needs.
         */
        public static class UserinfoBean {
            private String type;
            private String order_id;
            private String content;
            /**
             * ugAlert and zhAlert share one AlertBean type, so both languages' dialogs carry the
             * same four texts; either may be null if the payload sends only one.
             */
            private AlertBean ugAlert;
            private AlertBean zhAlert;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getOrder_id() {
                return order_id;
            }

            public void setOrder_id(String order_id) {
                this.order_id = order_id;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public AlertBean getUgAlert() {
                return ugAlert;
            }

            public void setUgAlert(AlertBean ugAlert) {
                this.ugAlert = ugAlert;
            }

            public AlertBean getZhAlert() {
                return zhAlert;
            }

            public void setZhAlert(AlertBean zhAlert) {
                this.zhAlert = zhAlert;
            }

            /**
             * Texts of the alert dialog shown for the message.
             */
            public static class AlertBean {
                /**
                 * The four texts are independent strings with no defaults; confirm and cancel hold
                 * the texts for the dialog's two answers, and any of them may be null.
                 */
                private String alertTitle;
                private String alertMessage;
                private String confirm;
                private String cancel;

                public String getAlertTitle() {
                    return alertTitle;
                }

                public void setAlertTitle(String alertTitle) {
                    this.alertTitle = alertTitle;
                }

                public String getAlertMessage() {
                    return alertMessage;
                }

                public void setAlertMessage(String alertMessage) {
                    this.alertMessage = alertMessage;
                }

                public String getConfirm() {
                    return confirm;
                }

                public void setConfirm(String confirm) {
                    this.confirm = confirm;
                }

                public String getCancel() {
                    return cancel;
                }

                public void setCancel(String cancel) {
                    this.cancel = cancel;
                }
            }
        }
    }
}
