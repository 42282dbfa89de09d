/*
 * Loads one page of sales phrases for a category with the "salepitchs" command and appends them to
 * list when the reply reports success. setTitleName can then number phrases within each category
 * for display.
 */
package com.solnerio.verification.templetset.msg;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solnerio.verification.model.chat.SaleWordsModel;
import com.solnerio.verification.templetset.SuperTemplet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaleWordsTemplet extends SuperTemplet implements Serializable{
    String cateId;
    /**
     * Starts empty and grows by addAll, so a second resolved reply adds to the items already held.
     */
    List<SaleWordsModel> list=new ArrayList<SaleWordsModel>();
    /**
     * Kept as a string and sent unchanged under the key page.
     */
    String page;
    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    @Override
    protected void makeRequestJson() {
        requestJo.put("mchUuid", getMchUuid());
        requestJo.put("cateId", getCateId());
        requestJo.put("page", getPage());
        setCommand("salepitchs");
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
                    list.addAll(JSONArray.parseArray(responseJo.getJSONArray("data").toString(), SaleWordsModel.class));
                }
            }
        }
        
    }
    /**
     * Sets each model's display name to its category name plus its running position within that
     * category, in list order. Category names A, B, A become "A 1", "B 1", "A 2". It works on the
     * list passed in, not the field, and counts restart on every call.
     */
    public void setTitleName(List<SaleWordsModel> list){
        Map<String, Integer> map=new HashMap<String,Integer>();
        for (SaleWordsModel model : list) {
            if(map.containsKey(model.getCateName())){
                map.put(model.getCateName(), map.get(model.getCateName())+1);
            }else{
                map.put(model.getCateName(), 1);
            }
            // A null category name is counted like any other key and shows as "null 1".
            model.setShowName(model.getCateName()+" "+String.valueOf(map.get(model.getCateName())));
        }
    }
    public List<SaleWordsModel> getList() {
        return list;
    }

    public void setList(List<SaleWordsModel> list) {
        this.list = list;
    }
}
