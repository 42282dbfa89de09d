/*
 * Fetches the customers carrying one label with searchLabel, sending the label id together with
 * the inherited staff and merchant ids. A successful reply is a bare array of customer records,
 * parsed into the database CustomerModel. Error replies are objects holding errorCode and
 * errorMsg.
 */
package com.solnerio.verification.templetset.customer.label;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solnerio.verification.db.dbmodel.CustomerModel;
import com.solnerio.verification.templetset.SuperTemplet;

import java.util.List;

/**
 * 获取标签下的用户列表
 *
 */

public class LabelDetailListJson extends SuperTemplet {
	String labelUuid;

	public String getLabelUuid() {
		return labelUuid;
	}

	public void setLabelUuid(String labelUuid) {
		this.labelUuid = labelUuid;
	}

	@Override
	protected void makeRequestJson() {
		requestJo.put("staffUuid", getStaffUuid());
		requestJo.put("labelUuid", getLabelUuid());
		requestJo.put("mchUuid", getMchUuid());
		setCommand("searchLabel");
	}

	public void resolveResponseJson() {

        // Chosen by a substring match on the raw text, so a reply is treated as an error whenever
        // errorCode appears anywhere in it.
        if ((responseJson.contains("errorCode"))) {
            JSONObject responseJo = new JSONObject();
            responseJo = JSONObject.parseObject(responseJson);
            if (checkKey(responseJo, "errorCode")) {
                setErrorCode(responseJo.getString("errorCode"));
            }
            if (checkKey(responseJo, "errorMsg")) {
                setErrorMsg(responseJo.getString("errorMsg"));
            }
        } else {
            if (responseJson.length() > 0) {
                // Empty text leaves list null. Otherwise the whole text must be a JSON array, e.g.
                // [{...},{...}] gives two CustomerModel entries.
                setList(JSON.parseArray(responseJson,
                        com.solnerio.verification.db.dbmodel.CustomerModel.class));

            }
        }

	}

	/**
	 * Same CustomerModel type as the customer list uses, but these rows are not passed to
	 * CustomersTable.
	 */
	public List<com.solnerio.verification.db.dbmodel.CustomerModel> list;

	public List<com.solnerio.verification.db.dbmodel.CustomerModel> getList() {
		return list;
	}

	public void setList(List<com.solnerio.verification.db.dbmodel.CustomerModel> list) {
		this.list = list;
	}

}
