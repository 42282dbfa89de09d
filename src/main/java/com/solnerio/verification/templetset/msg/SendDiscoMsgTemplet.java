/*
 * Lists one page of definitions for a store with the "ccDef/defListByStoreId" command. It sends
 * the merchant id as mchId and the store id from the superclass. getRealData maps the reply onto
 * DiscountMOdel.
 */
package com.solnerio.verification.templetset.msg;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solnerio.verification.model.chat.DiscountMOdel;
import com.solnerio.verification.templetset.SuperTemplet;

import java.io.Serializable;

public class SendDiscoMsgTemplet extends SuperTemplet implements Serializable{
    /**
     * Paging starts at page 0 with 20 rows per page.
     */
    private int currentPage=0;
    private int size = 20;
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
        requestJo.put("mchId", getMchUuid());
        requestJo.put("storeId", getStoreId());
        // Sent as strings: page 1 with size 20 goes out as "1" and "20".
        requestJo.put("currentPage", "" + getCurrentPage());
        requestJo.put("size", "" + getSize());
        setCommand("ccDef/defListByStoreId");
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
     * Re-parses the reply on each call and returns null instead of throwing when mapping fails.
     */
    public Object getRealData() {
        DiscountMOdel data=null;
        try {
            data=JSON.parseObject(responseJson,DiscountMOdel.class);
        } catch (Exception e) {
        }
        return data;
    }

}
