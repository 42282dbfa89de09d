/*
 * Saves label links for one fan. The JSON array ja goes out as "labelVoList", with the staff and
 * fan ids, under the "saveStoreLabelRelat" command. The reply's "return" value lands in code, or
 * the error fields are copied.
 */
package com.solnerio.verification.templetset.customer.label;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solnerio.verification.templetset.SuperTemplet;

public class saveLabelListJson extends SuperTemplet {

    /**
     * Put into the request unchanged, so its element layout is whatever the caller built. It must
     * be set before makeRequestJson runs.
     */
    JSONArray ja;
    String fansUuid;
    String code;

    public JSONArray getJa() {
        return ja;
    }

    public void setJa(JSONArray ja) {
        this.ja = ja;
    }
    
    @Override
    protected void makeRequestJson() {
        requestJo.put("labelVoList",getJa());
        requestJo.put("staffUuid", getStaffUuid());
        requestJo.put("fansUuid", getFansUuid());
        setCommand("saveStoreLabelRelat");
    }

    public void resolveResponseJson() {
        JSONObject responseJo;
        responseJo = new JSONObject();
        responseJo = JSONObject.parseObject(responseJson);
        
        // Stored before the errorCode check, so a message survives even when no error code comes
        // with it.
        if(checkKey(responseJo, "errorMsg")){
            setErrorMsg(responseJo.getString("errorMsg"));
        }
        if(checkKey(responseJo, "errorCode")){
            setErrorCode(responseJo.getString("errorCode"));
        }else{
            if(checkKey(responseJo, "return")){
                setCode(responseJo.getString("return"));
            }
        }
    }

    public String getFansUuid() {
        return fansUuid;
    }

    public void setFansUuid(String fansUuid) {
        this.fansUuid = fansUuid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
    
}
