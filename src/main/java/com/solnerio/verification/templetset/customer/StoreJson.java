/*
 * Looks up store details with the storesInfo command, keyed by the inherited staffUuid and
 * mchUuid, and maps the reply onto a ShopModel. errorCode is recorded whenever present, while an
 * errorMsg suppresses both workKey and the model.
 */
package com.solnerio.verification.templetset.customer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solnerio.verification.model.ShopModel;
import com.solnerio.verification.templetset.SuperTemplet;

/**
 * 门店详情
 */

public class StoreJson extends SuperTemplet {
	public ShopModel model;

	@Override
	protected void makeRequestJson() {
		requestJo.put("staffUuid", getStaffUuid());
		requestJo.put("mchUuid", getMchUuid());
		setCommand("storesInfo");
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
			// The entire reply object is mapped, not a data member, so the store fields must be at
			// its top level.
			if (responseJo != null && responseJo.toString() != null) {
				setModel(JSON.parseObject(responseJo.toString(),
						ShopModel.class));
			}
		}
	}

	public ShopModel getModel() {
		return model;
	}

	public void setModel(ShopModel model) {
		this.model = model;
	}

}
