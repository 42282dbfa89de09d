/*
 * Fetches one page of messages for the user in sysUuid, choosing the server command from sendType.
 * resolveResponseJson records only the error fields. getRealData maps the reply onto
 * NewCustomerModel.
 */
package com.solnerio.verification.templetset.msg;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solnerio.verification.model.NewCustomerModel;
import com.solnerio.verification.templetset.SuperTemplet;

import java.io.Serializable;

public class NewMessageTemplet extends SuperTemplet implements Serializable{
    /**
     * Neither paging field has a default, so both start at 0 unless set.
     */
    private int currentPage;
    private int size;
    private String sendType;
    
    public String getSendType() {
        return sendType;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }


    @Override
    protected void makeRequestJson() {
        requestJo.put("sysUuid", getSysUuid());
        requestJo.put("sendType", getSendType());
        // Sent as numbers, unlike the string paging values used by the other message requests.
        requestJo.put("size", getSize());
        requestJo.put("currentPage", getCurrentPage());
        // The match is on the whole string. Only exactly "3,4" selects selectMessagePush, and only
        // "5" selects queryNotification. Any other value, null included, sets no command in this
        // method.
        if("3,4".equals(getSendType())){
            setCommand("selectMessagePush");
        }else if("5".equals(getSendType())){
            setCommand("queryNotification");
        }
    }

    public void resolveResponseJson() {
        JSONObject responseJo;
        responseJo = new JSONObject();
        responseJo = JSONObject.parseObject(responseJson);
        if(checkKey(responseJo, "errorMsg")){
            setErrorMsg(responseJo.getString("errorMsg"));
        }
        if(checkKey(responseJo, "errorCode")){
            setErrorCode(responseJo.getString("errorCode"));
        }
    }
    
    /**
     * Returns null if the reply cannot be mapped, since the exception is caught and ignored.
     */
    public Object getRealData() {
        NewCustomerModel data=null;
        try {
            data=JSON.parseObject(responseJson,NewCustomerModel.class);
        } catch (Exception e) {
        }
        return data;
    }
}
