/*
 * Wraps the names of the stores where a coupon applies, kept as a plain list of strings.
 */
package com.solnerio.verification.model.chat;

import java.util.List;

/**
 * 优惠券适用门店（ccDef/getStoreList 返回）
 */
public class DiscountStoreModel {
	List<String> content;// 门店名称

	public List<String> getContent() {
		return content;
	}

	public void setContent(List<String> content) {
		this.content = content;
	}
}
