/*
 * Requests one clerk's details with the clerkInfo command and turns the reply into a
 * ClerkDetailModel. makeRequestJson fills the inherited requestJo from sysUuid and the inherited
 * merchant id. resolveResponseJson then reads the inherited responseJson text and stores either
 * the error fields or the workKey and model.
 */
package com.solnerio.verification.templetset.customer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solnerio.verification.model.ClerkDetailModel;
import com.solnerio.verification.templetset.SuperTemplet;

/**
 * 店员详情
 */

public class ClerkInfoJson extends SuperTemplet {
	String sysUuid;
	public ClerkDetailModel model;

	public String getSysUuid() {
		return sysUuid;
	}

	public void setSysUuid(String sysUuid) {
		this.sysUuid = sysUuid;
	}

	@Override
	protected void makeRequestJson() {
		requestJo.put("sysUuid", getSysUuid());
		requestJo.put("mchUuid", getMchUuid());
		setCommand("clerkInfo");
	}

	public void resolveResponseJson() {
		JSONObject responseJo = new JSONObject();
		responseJo = JSONObject.parseObject(responseJson);
		// errorCode is recorded whenever present, even when the reply also carries clerk data.
		if (checkKey(responseJo, "errorCode")) {
			setErrorCode(responseJo.getString("errorCode"));
		}
		if (checkKey(responseJo, "errorMsg")) {
			setErrorMsg(responseJo.getString("errorMsg"));
		} else {
			if (checkKey(responseJo, "workKey")) {
				setWorkKey(responseJo.getString("workKey"));
			}
			// Reached only without errorMsg, and the whole top-level reply object is mapped onto
			// ClerkDetailModel rather than a nested data member, so the clerk fields must sit at
			// the root of the reply.
			if (responseJo != null && responseJo.toString() != null) {
				setModel(JSON.parseObject(responseJo.toString(),
						ClerkDetailModel.class));
			}
		}
	}

	public ClerkDetailModel getModel() {
		return model;
	}

	public void setModel(ClerkDetailModel model) {
		this.model = model;
	}

}
