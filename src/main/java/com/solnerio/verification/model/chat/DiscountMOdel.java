/*
 * Wraps the list of coupons a store can send, one DiscountInfoModel per coupon, behind a getter
 * and setter.
 */
package com.solnerio.verification.model.chat;

import java.util.List;

/**
 * 门店可发的优惠券（ccDef/defListByStoreId 返回）
 */
public class DiscountMOdel {
	List<DiscountInfoModel> content;// 优惠券

	public List<DiscountInfoModel> getContent() {
		return content;
	}

	public void setContent(List<DiscountInfoModel> content) {
		this.content = content;
	}
}
