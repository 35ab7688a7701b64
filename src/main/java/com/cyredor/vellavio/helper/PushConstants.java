package com.cyredor.vellavio.helper;

/**
 * @value the unify API for push setting
 */

public class PushConstants {

    // 小米 id key
    public static final  String MI_ID = "YOUR_MI_APP_ID";
    public static final  String MI_KEY = "YOUR_MI_APP_KEY";

    // 魅族 id key
    public static final  String MEI_ZU_ID = "YOUR_MEIZU_APP_ID";
    public static final  String MEI_ZU_KEY = "YOUR_MEIZU_APP_KEY";

    //oppo id key
    public static final  String OPPO_KEY = "YOUR_OPPO_APP_KEY";
    public static final  String OPPO_SECRET = "YOUR_OPPO_APP_SECRET";

    /**
     * APP_KEY and MESSAGE_SECRET go to both PushAgent.setup and UMConfigure.init, so the two must
     * stay a matching pair; the vendor pairs above feed only their own channel registration.
     */
    public static final  String APP_KEY = "YOUR_UMENG_APP_KEY";
    public static final  String APP_MASTER_SECRET = "YOUR_UMENG_MASTER_SECRET";
    public static final  String MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";

}
