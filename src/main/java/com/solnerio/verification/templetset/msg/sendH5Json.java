/*
 * Builds the "appH5Messg" request that sends an H5 jump message to a recipient, with no data read
 * back from the reply.
 */
package com.solnerio.verification.templetset.msg;

import com.solnerio.verification.templetset.SuperTemplet;

import java.io.Serializable;

/**
 * 发送H5跳转
 */

public  class sendH5Json extends SuperTemplet implements Serializable {
    String toId;
    String meseg;
    private String mType;

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }
    public String getMeseg() {
        return meseg;
    }

    public void setMeseg(String meseg) {
        this.meseg = meseg;
    }


    @Override
    protected void makeRequestJson() {
        requestJo.put("toId", getToId());
        // Text over 500 characters is cut to its first 500 and given "..." at the end. For
        // example, a 620-character text is sent as 503 characters, while 500 or fewer go
        // unchanged.
        if(getMeseg().length()>500)
        requestJo.put("meseg", getMeseg().substring(0,500)+"...");
        else
            requestJo.put("meseg", getMeseg());
        requestJo.put("mType", getmType());
        setCommand("appH5Messg");
    }

    /**
     * Leaves the reply unread, so no error code or message is set for this request.
     */
    public void resolveResponseJson() {

    }

    public  String getmType() {
        return mType;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }
}
