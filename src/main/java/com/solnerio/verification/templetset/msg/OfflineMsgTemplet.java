/*
 * Requests one page of "greets" for a customer open id, sending the clerk and merchant ids.
 * resolveResponseJson keeps only the error fields, and getRealData maps the reply onto
 * OffLineMOdel.
 */
package com.solnerio.verification.templetset.msg;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solnerio.verification.model.chat.OffLineMOdel;
import com.solnerio.verification.templetset.SuperTemplet;

import java.io.Serializable;

public class OfflineMsgTemplet extends SuperTemplet implements Serializable{
    /**
     * The setters store clerkno and mchid, but makeRequestJson takes these two values from
     * getSysUuid() and getMchUuid() instead.
     */
    private String clerkno; // 店员uuid
    private String mchid; // 商户uuid
    private String customerOpenId;
    /**
     * Paging starts at page 0 with 5 rows per page unless changed.
     */
    private int pageNum = 0;
    private int pageSize = 5;


    public void setClerkno(String clerkno) {
        this.clerkno = clerkno;
    }

    public void setMchid(String mchid) {
        this.mchid = mchid;
    }

    public void setCustomerOpenId(String customerOpenId) {
        this.customerOpenId = customerOpenId;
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
    @Override
    protected void makeRequestJson() {
        // Key clerkno is filled from sysUuid, and key mchid from mchUuid.
        requestJo.put("clerkno", getSysUuid());
        requestJo.put("mchid", getMchUuid());
        requestJo.put("customerOpenId", getCustomerOpenId());
        // The paging numbers are sent as strings, so the defaults go out as "0" and "5".
        requestJo.put("pageNum", "" + getPageNum());
        requestJo.put("pageSize", "" +getPageSize());
        setCommand("greets");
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
     * Parses responseJson again on each call and returns null when the mapping throws.
     */
    public Object getRealData() {
        OffLineMOdel data=null;
        try {
            data=JSON.parseObject(responseJson,OffLineMOdel.class);
        } catch (Exception e) {
        }
        return data;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
