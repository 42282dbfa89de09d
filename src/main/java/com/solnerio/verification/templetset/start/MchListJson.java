/*
 * Requests one page of stores for a staff phone with the command "selectMchNameInfo", always
 * asking for 20 per page, and appends each page's stores to list. A paged reply also stores its
 * total count in size. Any other reply is read as an error or as a single UserModel without
 * account details. currentPage and staffPhone must be set before the request is built.
 */
package com.solnerio.verification.templetset.start;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solnerio.verification.db.dbmodel.UserModel;
import com.solnerio.verification.model.MultiMchModel;
import com.solnerio.verification.templetset.SuperTemplet;
import com.solnerio.verification.tool.L;

import java.util.ArrayList;

/**
 * 门店列表
 */

public class MchListJson extends SuperTemplet {
    String staffPhone;
    String currentPage;
    /**
     * Holds the total store count from the last paged reply, not the page size, because the
     * request always sends "20".
     */
    int size;

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Pages build up: after two full pages of 20, list holds 40 stores. setList replaces it to
     * start over.
     */
    public ArrayList<MultiMchModel> list=new ArrayList<>();
    public UserModel model;

    public String getStaffPhone() {
        return staffPhone;
    }

    public void setStaffPhone(String staffPhone) {
        this.staffPhone = staffPhone;
    }

    @Override
    protected void makeRequestJson() {
        requestJo.put("staffPhone", getStaffPhone());
        requestJo.put("currentPage", getCurrentPage());
        requestJo.put("size", "20");
        setCommand("selectMchNameInfo");
    }

    public void resolveResponseJson() {
        // Uses the same raw substring test as LoginJson to choose between the paged reading and
        // the single-object reading.
        if (responseJson.contains("content")
                && responseJson.contains("page")
                && responseJson.contains("size")){
            JSONObject jo = JSON.parseObject(responseJson);
            // For a reply with total 45, getSize returns 45 no matter how many stores this page
            // held.
            size =jo.getInteger("total");
            L.e("///////////////"+size);
            list.addAll(JSONArray.parseArray(jo.getJSONArray("content").toString(), MultiMchModel.class));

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
                if (checkKey(responseJo, "workKey")) {
                    setWorkKey(responseJo.getString("workKey"));
                }
                if (responseJo != null && responseJo.toString() != null) {
                    // Unlike the login reply, no account, password or unique id is filled into the
                    // model here.
                    setModel(JSON.parseObject(responseJo.toString(), UserModel.class));
                }
            }
        }
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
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
