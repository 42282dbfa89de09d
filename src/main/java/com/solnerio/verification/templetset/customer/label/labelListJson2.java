/*
 * Same flow as the plain label list, but it sends the "searchStoreStaffLabelOnline" command and
 * binds the array elements to labelModel2. An error reply is recognised by a text search of the
 * raw reply.
 */
package com.solnerio.verification.templetset.customer.label;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solnerio.verification.model.customer.label.labelModel2;
import com.solnerio.verification.templetset.SuperTemplet;

import java.util.List;

public class labelListJson2 extends SuperTemplet {

    public List<labelModel2> list;
    
    @Override
    protected void makeRequestJson() {
        requestJo.put("staffUuid",getStaffUuid());
        requestJo.put("mchUuid", getMchUuid());
        setCommand("searchStoreStaffLabelOnline");
    }

    public void resolveResponseJson() {
        // A plain substring test: the word errorCode anywhere in the reply sends it down the error
        // branch instead of array parsing.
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
            setList(JSON.parseArray(responseJson, labelModel2.class));
        }
    }

    public List<labelModel2> getList() {
        return list;
    }

    public void setList(List<labelModel2> list) {
        this.list = list;
    }
    
}
