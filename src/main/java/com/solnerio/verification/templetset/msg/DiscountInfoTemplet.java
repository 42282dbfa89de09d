/*
 * Requests the details of one definition, chosen by ccId, for the merchant through the
 * "ccDef/getDefDetial" command. resolveResponseJson keeps only the error fields. getRealData maps
 * the whole reply onto DiscountInfoModel.
 */
package com.solnerio.verification.templetset.msg;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solnerio.verification.model.chat.DiscountInfoModel;
import com.solnerio.verification.templetset.SuperTemplet;

public class DiscountInfoTemplet extends SuperTemplet {
    private String ccId;
    @Override
    protected void makeRequestJson() {
        // The merchant id goes out under the key mchId, not mchUuid.
        requestJo.put("mchId", getMchUuid());
        requestJo.put("ccId", getCcId());
        setCommand("ccDef/getDefDetial");
    }
    public String getCcId() {
        return ccId;
    }
    public void setCcId(String ccId) {
        this.ccId = ccId;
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
     * Parses responseJson again on every call. If parsing throws, the exception is dropped and
     * null is returned, so callers must check for null.
     */
    public Object getRealData() {
        DiscountInfoModel data=null;
        try {
            data=JSON.parseObject(responseJson,DiscountInfoModel.class);
        } catch (Exception e) {
        }
        return data;
    }
}
