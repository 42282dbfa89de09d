/*
 * Removes one label from one customer with deleteStoreLabelRelat, sending the label, customer,
 * staff and merchant ids. resolveResponseJson stores errorMsg and errorCode as found, and stores
 * the server's return value in code only when errorCode is absent.
 */
package com.solnerio.verification.templetset.customer.label;

import com.alibaba.fastjson.JSONObject;
import com.solnerio.verification.templetset.SuperTemplet;

/**
 * 删除顾客标签
 *
 */

public class DelCustomerLabelJson extends SuperTemplet {
	String labelUuid;
	String fansUuid;

	public String getLabelUuid() {
		return labelUuid;
	}

	public void setLabelUuid(String labelUuid) {
		this.labelUuid = labelUuid;
	}

	public String getFansUuid() {
		return fansUuid;
	}

	public void setFansUuid(String fansUuid) {
		this.fansUuid = fansUuid;
	}

	@Override
	protected void makeRequestJson() {
		// staffUuid and mchUuid come from the superclass getters, so they must be set there before
		// the request is built.
		requestJo.put("labelUuid", getLabelUuid());
		requestJo.put("staffUuid", getStaffUuid());
		requestJo.put("mchUuid", getMchUuid());
		requestJo.put("fansUuid", getFansUuid());
		setCommand("deleteStoreLabelRelat");
	}

	public void resolveResponseJson() {
		JSONObject responseJo = new JSONObject();
		responseJo = JSONObject.parseObject(responseJson);
		if (checkKey(responseJo, "errorMsg")) {
			setErrorMsg(responseJo.getString("errorMsg"));

		}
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
