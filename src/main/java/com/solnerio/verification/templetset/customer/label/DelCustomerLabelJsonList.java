/*
 * Removes several label links in one call with deleteStoreLabelRelatList. The caller builds the
 * JSONArray itself. It is placed in requestJo under labelVoList as the only parameter, with no
 * staff or merchant id added.
 */
package com.solnerio.verification.templetset.customer.label;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solnerio.verification.templetset.SuperTemplet;

/**
 * 删除顾客标签List
 *
 */

public class DelCustomerLabelJsonList extends SuperTemplet {
	JSONArray ja;

	public JSONArray getJa() {
		return ja;
	}

	public void setJa(JSONArray ja) {
		this.ja = ja;
	}

	@Override
	protected void makeRequestJson() {
		requestJo.put("labelVoList", getJa());
		setCommand("deleteStoreLabelRelatList");
	}

	public void resolveResponseJson() {
		JSONObject responseJo = new JSONObject();
		responseJo = JSONObject.parseObject(responseJson);
		if (checkKey(responseJo, "errorMsg")) {
			setErrorMsg(responseJo.getString("errorMsg"));

		}
		// code is read only when errorCode is missing; errorMsg is stored either way.
		if (checkKey(responseJo, "errorCode")) {
			setErrorCode(responseJo.getString("errorCode"));
		} else {
			if (checkKey(responseJo, "return")) {
				setCode(responseJo.getString("return"));
			}

		}
	}

	String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
