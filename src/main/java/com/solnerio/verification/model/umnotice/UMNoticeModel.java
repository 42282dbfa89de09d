/*
 * Mutable bean for one notice message: three String fields plus a nested UMBodyModel body, each
 * null until its setter runs, with no validation anywhere.
 */
package com.solnerio.verification.model.umnotice;

public class UMNoticeModel {
    String msg_id;
    /**
     * Held as text, so any numeric use needs parsing by the caller.
     */
    String random_min;
    String display_type;

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getRandom_min() {
        return random_min;
    }

    public void setRandom_min(String random_min) {
        this.random_min = random_min;
    }

    public String getDisplay_type() {
        return display_type;
    }

    public void setDisplay_type(String display_type) {
        this.display_type = display_type;
    }

    public UMBodyModel getBody() {
        return body;
    }

    public void setBody(UMBodyModel body) {
        this.body = body;
    }

    UMBodyModel body;

}
