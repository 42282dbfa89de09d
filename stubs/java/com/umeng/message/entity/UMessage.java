// Stand-in for the Umeng push SDK's UMessage: a push message read from its JSON ("body": title, text, ticker, builder_id); only the members the app calls.
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
    public String title;
    public String text;
    public String ticker;
    public int builder_id;
    private final JSONObject raw;

    public UMessage(JSONObject raw) {
        this.raw = raw;
        JSONObject body = raw.optJSONObject("body");
        if (body != null) {
            title = body.optString("title");
            text = body.optString("text");
            ticker = body.optString("ticker");
            builder_id = body.optInt("builder_id");
        }
    }

    public JSONObject getRaw() {
        return raw;
    }
}
