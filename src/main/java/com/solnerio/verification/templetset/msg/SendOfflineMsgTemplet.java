/*
 * Builds the "sendGreet" request that sends a greeting template to a customer, and reads the
 * reply. makeRequestJson fills the inherited requestJo and sets the command. resolveResponseJson
 * and getRealData both read the inherited responseJson, so they only give results once the reply
 * has been stored there.
 */
package com.solnerio.verification.templetset.msg;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solnerio.verification.model.chat.msg.SendOffLineMOdel;
import com.solnerio.verification.templetset.SuperTemplet;

import java.io.Serializable;

/**
 * @Description 发送自动问候语
 */

public class SendOfflineMsgTemplet extends SuperTemplet implements Serializable{
    private String clerkno;
    private String mchid;
    private String customerOpenId;
    private int templateId;

    @Override
    protected void makeRequestJson() {
        // The clerk number and merchant id come from the inherited getSysUuid and getMchUuid, not
        // from this class's clerkno and mchid fields.
        requestJo.put("clerkno",getSysUuid());
        requestJo.put("mchid",getMchUuid());
        requestJo.put("customerOpenId", getCustomerOpenId());
        requestJo.put("templateId", getTemplateId());
        setCommand("sendGreet");
    }
    public void setClerkno(String clerkno) {
        this.clerkno = clerkno;
    }
    public void setMchid(String mchid) {
        this.mchid = mchid;
    }
    public void setCustomerOpenId(String customerOpenId) {
        this.customerOpenId = customerOpenId;
    }
    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }
    public String getClerkno() {
        return clerkno;
    }
    public String getMchid() {
        return mchid;
    }
    public String getCustomerOpenId() {
        return customerOpenId;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void resolveResponseJson() {
        // Only the error fields are copied, and errorMsg and errorCode are checked separately, so
        // a reply can set one, both or neither.
        JSONObject responseJo = JSONObject.parseObject(responseJson);
        if (checkKey(responseJo, "errorMsg"))
            setErrorMsg(responseJo.getString("errorMsg"));

        if (checkKey(responseJo, "errorCode"))
            setErrorCode(responseJo.getString("errorCode"));
    }

    public SendOffLineMOdel getRealData() {
        SendOffLineMOdel data = null;
        // Every Throwable raised while mapping the reply is caught and dropped, so callers get
        // null instead of an exception and must check for it.
        try {
            data = JSON.parseObject(responseJson, SendOffLineMOdel.class);
        } catch (Exception e) {
        } catch (Throwable e) {
        }
        return data;
    }

}
