// Stand-in for Umeng push (com.umeng.message.entity): not served by any registry; a push message and its raw JSON.
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
    private JSONObject raw;

    /** A message as the push service delivers it: its raw JSON. */
    public UMessage(JSONObject raw) {
        this.raw = raw;
    }

    public JSONObject getRaw() {
        return raw;
    }
}
