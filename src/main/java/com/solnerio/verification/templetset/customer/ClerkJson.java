/*
 * Fetches the clerks of one store with the clerkList command, sending storeUuid and mchUuid taken
 * from the superclass getters. resolveResponseJson records any errorCode. Unless errorMsg is
 * present, it also stores workKey and maps the reply's data array onto a list of ClerkListModel.
 */
package com.solnerio.verification.templetset.customer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solnerio.verification.model.ClerkListModel;
import com.solnerio.verification.templetset.SuperTemplet;

import java.util.List;

/**
 * 店员列表
 *
 */

public class ClerkJson extends SuperTemplet {
    public List<ClerkListModel> model;

    @Override
    protected void makeRequestJson() {
        requestJo.put("storeUuid", getStoreUuid());
        requestJo.put("mchUuid", getMchUuid());
        setCommand("clerkList");
    }

    public void resolveResponseJson() {
        JSONObject responseJo = new JSONObject();
        responseJo = JSONObject.parseObject(responseJson);
        if (checkKey(responseJo, "errorCode")) {
            setErrorCode(responseJo.getString("errorCode"));
        }
        // An errorMsg stops all parsing of data, so model keeps its previous value, which is null
        // on a fresh object.
        if (checkKey(responseJo, "errorMsg")) {
            setErrorMsg(responseJo.getString("errorMsg"));
        } else {
            if (checkKey(responseJo, "workKey")) {
                setWorkKey(responseJo.getString("workKey"));
            }
            // Only the data member is read, as an array: for {"data":[{...},{...}]} the list holds
            // two ClerkListModel entries.
            if (responseJo != null && responseJo.toString() != null) {
                setModel(JSON.parseArray(responseJo.getString("data"),
                        ClerkListModel.class));
            }
        }
    }

    public List<ClerkListModel> getModel() {
        return model;
    }

    public void setModel(List<ClerkListModel> model) {
        this.model = model;
    }
}
