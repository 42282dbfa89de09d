/*
 * Loads the merchant's sales phrase categories with the "spCates" command. When the reply reports
 * success, they are appended to list as SaleWordsFilterModel objects.
 */
package com.solnerio.verification.templetset.msg;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solnerio.verification.model.chat.SaleWordsFilterModel;
import com.solnerio.verification.templetset.SuperTemplet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 销售用语分类
 */
public class SaleWordsFilterTemplet extends SuperTemplet implements Serializable{
    /**
     * Starts empty and is only ever appended to, so resolving a second reply adds to the first
     * one's items unless setList replaces the list.
     */
    List<SaleWordsFilterModel> list=new ArrayList<SaleWordsFilterModel>();
    @Override
    protected void makeRequestJson() {
        requestJo.put("mchUuid", getMchUuid());
        setCommand("spCates");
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
        }else if(checkKey(responseJo, "success")){
            if(responseJo.getBoolean("success")){
                if(checkKey(responseJo, "data")){
                    // The data array is turned back into text and parsed again so that each
                    // element binds to the model class.
                    list.addAll(JSONArray.parseArray(responseJo.getJSONArray("data").toString(), SaleWordsFilterModel.class));
                }
            }
        }
    }

    public List<SaleWordsFilterModel> getList() {
        return list;
    }

    public void setList(List<SaleWordsFilterModel> list) {
        this.list = list;
    }
    
    
}
