/*
 * Deletes a label owned by a staff member with deleteStoreClientLabel, sending only labelUuid and
 * the inherited staffUuid. The reply's errorMsg and errorCode are stored when present, and the
 * return value goes into code only when errorCode is absent.
 */
package com.solnerio.verification.templetset.customer.label;

import com.alibaba.fastjson.JSONObject;
import com.solnerio.verification.templetset.SuperTemplet;

/**
 * 店员删除标签
 *
 */

public class DelStaffLabelJson extends SuperTemplet {
	String labelUuid;

	public String getLabelUuid() {
		return labelUuid;
	}

	public void setLabelUuid(String labelUuid) {
		this.labelUuid = labelUuid;
	}

	@Override
	protected void makeRequestJson() {
		requestJo.put("labelUuid", getLabelUuid());
		requestJo.put("staffUuid", getStaffUuid());
		setCommand("deleteStoreClientLabel");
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
				// For {"return":"ok"} code becomes "ok"; a reply without return leaves code at its
				// previous value.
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
