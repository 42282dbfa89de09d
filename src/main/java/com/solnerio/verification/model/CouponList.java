/*
 * Data holder for one coupon usage record: card and coupon identifiers, clerk, shop and merchant
 * numbers, four amounts, a gift message and a usage time. Most setters store their argument
 * unchanged. setDiscount and setVoucher_amount instead turn the double into a String and store
 * whatever SuperTemplet returns for it, so a getter can return a value that differs from the one
 * passed in.
 */
package com.solnerio.verification.model;

import com.solnerio.verification.templetset.SuperTemplet;

public class CouponList {

	String cardCouponName;
	String cardCouponType;
	String cardno;
	String clerkno;
	String shopno;
	String merchantno;
	double writeoff_amount;
	double payable_amount;
	/**
	 * This field is package-private like the others, so code in the same package can assign it
	 * directly and skip the SuperTemplet conversion that setDiscount applies.
	 */
	double discount;
	double voucher_amount;
	String id;
	/**
	 * 赠送语
	 */
	String userMark;

	/**
	 * 卡种类型
	 */
	String cardtype;

	/**
	 * 卡种名称
	 */
	String cardnm;
	/**
	 * 使用时间
	 */
	long writeoff_time;

	public String getCardtype() {
		return cardtype;
	}

	public void setCardtype(String cardtype) {
		this.cardtype = cardtype;
	}

	public String getCardnm() {
		return cardnm;
	}

	public void setCardnm(String cardnm) {
		this.cardnm = cardnm;
	}

	public long getWriteoff_time() {
		return writeoff_time;
	}

	public void setWriteoff_time(long writeoff_time) {
		this.writeoff_time = writeoff_time;
	}

	public String getCardCouponName() {
		return cardCouponName;
	}

	public void setCardCouponName(String cardCouponName) {
		this.cardCouponName = cardCouponName;
	}

	public String getUserMark() {
		return userMark;
	}

	public void setUserMark(String userMark) {
		this.userMark = userMark;
	}

	public String getCardCouponType() {
		return cardCouponType;
	}

	public void setCardCouponType(String cardCouponType) {
		this.cardCouponType = cardCouponType;
	}

	public String getCardno() {
		return cardno;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public String getClerkno() {
		return clerkno;
	}

	public void setClerkno(String clerkno) {
		this.clerkno = clerkno;
	}

	public String getShopno() {
		return shopno;
	}

	public void setShopno(String shopno) {
		this.shopno = shopno;
	}

	public String getMerchantno() {
		return merchantno;
	}

	public void setMerchantno(String merchantno) {
		this.merchantno = merchantno;
	}

	public double getWriteoff_amount() {
		return writeoff_amount;
	}

	public void setWriteoff_amount(double writeoff_amount) {
		this.writeoff_amount = writeoff_amount;
	}

	public double getPayable_amount() {
		return payable_amount;
	}

	public void setPayable_amount(double payable_amount) {
		this.payable_amount = payable_amount;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		// discount + "" uses Java's double-to-string form, so 8.5 becomes "8.5" and 8 becomes
		// "8.0". That string is what SuperTemplet.doDiscount receives.
		this.discount = SuperTemplet.doDiscount(discount + "");
	}

	public double getVoucher_amount() {
		return voucher_amount;
	}

	public void setVoucher_amount(double voucher_amount) {
		// Same round trip as setDiscount, but through SuperTemplet.doVoucher_amount;
		// getVoucher_amount returns the converted result, not the original argument.
		this.voucher_amount = SuperTemplet.doVoucher_amount(voucher_amount + "");
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
