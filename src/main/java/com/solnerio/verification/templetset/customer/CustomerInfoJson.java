/*
 * Requests one customer's details with the clientInfo command, sending only sysUuid, and maps the
 * whole reply object onto a CustomerModel. The id is normalised when it is set, so callers may
 * pass it with or without its h5_ prefix.
 */
package com.solnerio.verification.templetset.customer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solnerio.verification.db.dbmodel.CustomerModel;
import com.solnerio.verification.templetset.SuperTemplet;

/**
 * 用户详情
 */

public class CustomerInfoJson extends SuperTemplet {
	String sysUuid;
	public CustomerModel model;

	public String getSysUuid() {
		return sysUuid;
	}

	public void setSysUuid(String sysUuid) {
		// Strips one leading h5_: h5_8f2 becomes 8f2, while 8f2 is kept as is. The argument must
		// not be null, since startsWith is called on it. replaceFirst reads h5_ as a regex, which
		// here matches literally at index 0.
		this.sysUuid = sysUuid.startsWith("h5_")?sysUuid.replaceFirst("h5_",""):sysUuid;
	}

	@Override
	protected void makeRequestJson() {
		requestJo.put("sysUuid", getSysUuid());
		setCommand("clientInfo");
	}

	public void resolveResponseJson() {
		JSONObject responseJo = new JSONObject();
		responseJo = JSONObject.parseObject(responseJson);
		if (checkKey(responseJo, "errorCode")) {
			setErrorCode(responseJo.getString("errorCode"));
		}
		if (checkKey(responseJo, "errorMsg")) {
			setErrorMsg(responseJo.getString("errorMsg"));
		} else {
			if (checkKey(responseJo, "workKey")) {
				setWorkKey(responseJo.getString("workKey"));
			}
			// Reached only without errorMsg; errorCode, if any, was already stored above.
			if (responseJo != null && responseJo.toString() != null) {
				setModel(JSON.parseObject(responseJo.toString(),
						CustomerModel.class));
			}
		}
	}

	public CustomerModel getModel() {
		return model;
	}

	public void setModel(CustomerModel model) {
		this.model = model;
	}

}
