// Stand-in for Umeng push (com.umeng.message.entity): not served by any registry; a push message and its raw JSON.
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
    private JSONObject raw;

    public JSONObject getRaw() {
        return raw;
    }
}
