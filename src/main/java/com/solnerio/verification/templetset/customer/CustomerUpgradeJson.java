/*
 * Updates a customer's remark and phone with the clientUpdate command and reports the server's
 * return value through code. The class holds its own mchUuid and getMchUuid, so the merchant id
 * sent is the one set on this object.
 */
package com.solnerio.verification.templetset.customer;

import com.alibaba.fastjson.JSONObject;
import com.solnerio.verification.templetset.SuperTemplet;

import java.io.Serializable;

public class CustomerUpgradeJson extends SuperTemplet implements Serializable {
    String fansUuid;     // 用户标识
    String mchUuid;         // 商家uuid
    String cliRemark;      // 备注
    String staffPhone;  // 店员电话码
    String qiniuUrl;

    public String getQiniuUrl() {
        return qiniuUrl;
    }

    public void setQiniuUrl(String qiniuUrl) {
        this.qiniuUrl = qiniuUrl;
    }

    public String getFansUuid() {
        return fansUuid;
    }

    public void setFansUuid(String fansUuid) {
        this.fansUuid = fansUuid;
    }

    /**
     * Returns this class's own field, which is what makeRequestJson sends, so setMchUuid on this
     * object must be called before the request is built.
     */
    public String getMchUuid() {
        return mchUuid;
    }

    public void setMchUuid(String mchUuid) {
        this.mchUuid = mchUuid;
    }

    public String getCliRemark() {
        return cliRemark;
    }

    public void setCliRemark(String cliRemark) {
        this.cliRemark = cliRemark;
    }

    public String getStaffPhone() {
        return staffPhone;
    }

    public void setStaffPhone(String staffPhone) {
        this.staffPhone = staffPhone;
    }

    @Override
    protected void makeRequestJson() {
        requestJo.put("fansUuid", getFansUuid());
        requestJo.put("mchUuid", getMchUuid());
        // The wire keys differ from the field names: cliRemark goes out as guiRemark and
        // staffPhone as fansPhone.
        requestJo.put("guiRemark", getCliRemark());
        requestJo.put("fansPhone", getStaffPhone());
        setCommand("clientUpdate");
    }

    public void resolveResponseJson() {
        JSONObject responseJo = new JSONObject();
        responseJo = JSONObject.parseObject(responseJson);
        // errorMsg and errorCode are checked independently, so an errorMsg alone does not stop
        // code from being read.
        if (checkKey(responseJo, "errorMsg")) {
            setErrorMsg(responseJo.getString("errorMsg"));

        }
        if (checkKey(responseJo, "errorCode")) {
            setErrorCode(responseJo.getString("errorCode"));

        } else {
            // code is set only when there is no errorCode: {"return":"1"} gives code "1", while
            // {"errorCode":"7","return":"1"} leaves code unset.
            if (checkKey(responseJo, "return")) {
                setCode(responseJo.getString("return"));
            }
        }
    }

    /**
     * Holds the raw return value as a string; it stays null until a reply without errorCode
     * carries one.
     */
    String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
