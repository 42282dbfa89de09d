/*
 * Sends the login request with the command "loginAuth" and reads the reply in one of two shapes. A
 * paged reply is read as stores appended to list, and the work key is taken from them. Any other
 * reply is treated as an error or as a single user record that fills model. staffPhone and
 * password are sent and also copied into model, so both must be set before the request is built.
 */
package com.solnerio.verification.templetset.start;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solnerio.verification.db.dbmodel.UserModel;
import com.solnerio.verification.model.MultiMchModel;
import com.solnerio.verification.templetset.SuperTemplet;

import java.util.ArrayList;

/**
 * 登陆
 */

public class LoginJson extends SuperTemplet {
    String staffPhone;
    String password;
    /**
     * Stores are appended and never cleared here, so resolving twice on the same object keeps the
     * earlier entries.
     */
    public ArrayList<MultiMchModel> list=new ArrayList<>();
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

    @Override
    protected void makeRequestJson() {
        requestJo.put("staffPhone", getStaffPhone());
        requestJo.put("password", getPassword());
        // Asks for the first page with at most 2 stores, and both paging values are sent as
        // strings.
        requestJo.put("currentPage", "0");
        requestJo.put("size", "2");
        setCommand("loginAuth");
    }

    public void resolveResponseJson() {
            // The shape test is a plain substring search on the raw text. Any reply that contains
            // the words content, page and size anywhere, even inside values, takes the list path.
            if (responseJson != null
                    && responseJson.contains("content")
                    && responseJson.contains("page")
                    && responseJson.contains("size")){
                JSONObject jo = JSON.parseObject(responseJson);
                list.addAll(JSONArray.parseArray(jo.getJSONArray("content").toString(), MultiMchModel.class));
                // Each store overwrites the work key in turn, so with stores A then B the key ends
                // as B's. An empty content array leaves it unchanged.
                for(MultiMchModel model:list)
                {
                    setWorkKey(model.getWorkkey());
                }
            }
            else {
                JSONObject responseJo = new JSONObject();
                responseJo=JSONObject.parseObject(responseJson);
                // The error code is recorded whether or not an errorMsg is present.
                if (checkKey(responseJo, "errorCode")) {
                    setErrorCode(responseJo.getString("errorCode"));
                }
                if (checkKey(responseJo, "errorMsg")){
                    setErrorMsg(responseJo.getString("errorMsg"));
                }
                else {
                    // The work key is only taken from a single-record reply that has no errorMsg.
                    if (checkKey(responseJo, "workKey")) {
                        setWorkKey(responseJo.getString("workKey"));
                    }
                    if (responseJo != null && responseJo.toString() != null) {
                        // acc and psw come from the login fields, and users_unique_id copies the
                        // sysUuid parsed from the reply.
                        setModel(JSON.parseObject(responseJo.toString(), UserModel.class));
                        model.setAcc(staffPhone);
                        model.setPsw(password);
                        model.setUsers_unique_id(getModel().getSysUuid());
                    }
                }
            }

    }

    public ArrayList<MultiMchModel> getList() {
        return list;
    }

    public void setList(ArrayList<MultiMchModel> list) {
        this.list = list;
    }

    public UserModel getModel() {
        return model;
    }

    public void setModel(UserModel model) {
        this.model = model;
    }
}
