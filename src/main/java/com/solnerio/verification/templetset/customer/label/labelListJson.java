/*
 * Sends the "searchStoreStaffLabel" command with the staff and merchant ids and turns the reply, a
 * JSON array, into a list of labelModel. An error reply is told apart by searching the raw text,
 * before any parsing.
 */
package com.solnerio.verification.templetset.customer.label;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solnerio.verification.model.customer.label.labelModel;
import com.solnerio.verification.templetset.SuperTemplet;

import java.util.List;

public class labelListJson extends SuperTemplet {

    public List<labelModel> list;
    
    @Override
    protected void makeRequestJson() {
        requestJo.put("staffUuid",getStaffUuid());
        requestJo.put("mchUuid", getMchUuid());
        setCommand("searchStoreStaffLabel");
    }

    public void resolveResponseJson() {
        // Any reply whose text contains the substring errorCode, wherever it appears, is parsed as
        // an error object instead of as an array.
        if (responseJson.contains("errorCode")) {
            JSONObject responseJo;
            responseJo = new JSONObject();
            responseJo = JSONObject.parseObject(responseJson);
            if (checkKey(responseJo, "errorCode")) {
                setErrorCode(responseJo.getString("errorCode"));
            }
            if (checkKey(responseJo, "errorMsg")) {
                setErrorMsg(responseJo.getString("errorMsg"));
            }
        }else if(responseJson.length()>0){
            setList(JSON.parseArray(responseJson, labelModel.class));
        }
    }

    public List<labelModel> getList() {
        return list;
    }

    public void setList(List<labelModel> list) {
        this.list = list;
    }
    
}
