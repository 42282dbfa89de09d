/*
 * Fetches store information for a chosen staff account with the command "queryStoresVosInfo", and
 * turns a successful reply into a UserModel. Only sysUuid goes into the request. staffPhone and
 * password are not sent but are copied into the resulting model, so both must be set before
 * resolveResponseJson runs.
 */
package com.solnerio.verification.templetset.start;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solnerio.verification.db.dbmodel.UserModel;
import com.solnerio.verification.templetset.SuperTemplet;

/**
 * 选择门店
 */

public class ChangeMchJson extends SuperTemplet {
    String staffPhone;
    String password;
    String sysUuid;
    String workkey;
    public UserModel model;

    public String getStaffPhone() {
        return staffPhone;
    }

    public void setStaffPhone(String staffPhone) {
        this.staffPhone = staffPhone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Overrides the inherited accessor, so the request uses the sysUuid set on this object.
     */
    @Override
    public String getSysUuid() {
        return sysUuid;

    }

    public void setSysUuid(String sysUuid) {
        this.sysUuid = sysUuid;
    }

    public String getWorkkey() {
        return workkey;
    }

    public void setWorkkey(String workkey) {
        this.workkey = workkey;
    }

    @Override
    protected void makeRequestJson() {
        requestJo.put("sysUuid", getSysUuid());
        setCommand("queryStoresVosInfo");
    }

    public void resolveResponseJson() {
        JSONObject responseJo = new JSONObject();
        responseJo=JSONObject.parseObject(responseJson);
        // The error code is recorded whether or not an error message follows.
        if (checkKey(responseJo, "errorCode")) {
            setErrorCode(responseJo.getString("errorCode"));
        }
        // An errorMsg marks the reply as failed. Only without one is the body read as a work key
        // and user data.
        if (checkKey(responseJo, "errorMsg")){
            setErrorMsg(responseJo.getString("errorMsg"));
        }
        else {
            if (checkKey(responseJo, "workKey")) {
                setWorkKey(responseJo.getString("workKey"));
            }
            if (responseJo != null && responseJo.toString() != null) {
                // The whole reply object is mapped to UserModel. Then acc and psw come from this
                // object's fields, and users_unique_id copies the sysUuid parsed from the reply.
                setModel(JSON.parseObject(responseJo.toString(), UserModel.class));
                model.setAcc(staffPhone);
                model.setPsw(password);
                model.setUsers_unique_id(getModel().getSysUuid());
            }
        }
    }

    public UserModel getModel() {
        return model;
    }

    public void setModel(UserModel model) {
        this.model = model;
    }
}
