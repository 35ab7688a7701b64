// Stand-in for Tencent XG push (com.tencent.android.tpush): not served by any registry; a pass-through message passed to XGPushBaseReceiver.
package com.tencent.android.tpush;

public class XGPushTextMessage {
    private String title;
    private String content;
    private String customContent;

    public XGPushTextMessage() {
    }

    XGPushTextMessage(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }
}
