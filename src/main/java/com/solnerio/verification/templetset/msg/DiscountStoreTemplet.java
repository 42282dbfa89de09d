/*
 * Pages through the stores of one ccId for the merchant with the "ccDef/getStoreList" command.
 * Error fields come from resolveResponseJson, and the typed page comes from getRealData.
 */
package com.solnerio.verification.templetset.msg;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solnerio.verification.model.chat.DiscountStoreModel;
import com.solnerio.verification.templetset.SuperTemplet;

public class DiscountStoreTemplet extends SuperTemplet {
    /**
     * Starts at 0 unless set. size defaults to 20 rows per page.
     */
    private int currentPage;
    private int size = 20;
    private String ccId;
    @Override
    protected void makeRequestJson() {
        requestJo.put("mchId", getMchUuid());
        requestJo.put("ccId", getCcId());
        // Both paging values are sent as strings: page 2 with size 20 goes out as "2" and "20".
        requestJo.put("currentPage", "" + getCurrentPage());
        requestJo.put("size", "" + getSize());
        setCommand("ccDef/getStoreList");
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
     * Re-parses the stored reply on each call. It returns null when the reply cannot be mapped to
     * DiscountStoreModel, because the exception is swallowed.
     */
    public Object getRealData() {
        DiscountStoreModel data=null;
        try {
            data=JSON.parseObject(responseJson,DiscountStoreModel.class);
        } catch (Exception e) {
        }
        return data;
    }
}
