package com.solnerio.verification.model.chat.msg.discount;

/**
 * 只读出聊天消息 JSON 的类型 mType（"3" 套图，"4" 优惠券）
 */
public class parseDiscountModel {
	/**
	 * Held as a string, so compare with "3" or "4", not numbers.
	 */
	String mType;

	public String getMType() {
		return mType;
	}

	public void setMType(String mType) {
		this.mType = mType;
	}
}
