/*
 * Looks up a coupon by card number for the current merchant under writeoff/cardinfo and holds the
 * details returned. The reply carries the coupon inside a "data" field, which is parsed again as
 * its own JSON text. Each detail is copied only when checkKey accepts it, so absent keys leave
 * fields at their defaults. Discount and voucher amount are read as strings and go through the
 * String setters, which divide by 100.
 */
package com.solnerio.verification.templetset.cav;

import com.alibaba.fastjson.JSONObject;
import com.solnerio.verification.templetset.SuperTemplet;

import java.io.Serializable;

public class CAVCoupons extends SuperTemplet implements Serializable {
//请求
  // 优惠券编号
  String cardno;

  public String getCardno() {
    return cardno;
  }

  public void setCardno(String cardno) {
    this.cardno = cardno;
  }

  /**
   * make requestJo
   */
  @Override
  protected void makeRequestJson() {
    requestJo.put("cardno", getCardno());
    // merchantno is taken from the user model's mchUuid, not from a field of this class.
    requestJo.put("merchantno", getMchUuid());
    setCommand("writeoff/cardinfo");
  }

  //响应
  String cardno2;
  // 优惠券类型
  String cardtype;
  // 优惠券名称
  String cardnm;
  // 有效期
  String validdt;
  // 适用门店
  String suitshop;
  // 状态
  String status;
  // 折扣
  double discount;
  // 折扣指引
  String guidelines;
  // 优惠条件
  String condition;
  // 代金券额度
  double voucher_amount;
  //适用门店
  String suitshopnames;
  //最大抵扣金额
  int deductible;

  /**
   * resolve responseJo
   */
  public void resolveResponseJson() {
    JSONObject jo = new JSONObject();
    jo = JSONObject.parseObject(responseJson);
    // The error message is recorded on its own; only an error code stops the data fields from
    // being read.
    if (checkKey(jo, ERRO_MSG)) {
      setErrorMsg(jo.getString(ERRO_MSG));
    }
    if (checkKey(jo, ERRO_CODE)) {
      setErrorCode(jo.getString(ERRO_CODE));
    } else if (jo != null) {
      JSONObject jos = new JSONObject();
      jos = JSONObject.parseObject(jo.getString("data"));
      if (checkKey(jos, "cardno")) {
        // The returned number goes into cardno2, so the cardno sent in the request is kept.
        setCardno2(jos.getString("cardno"));
      }
      if (checkKey(jos, "cardtype")) {
        setCardtype(jos.getString("cardtype"));
      }
      if (checkKey(jos, "cardnm")) {
        setCardnm(jos.getString("cardnm"));
      }
      if (checkKey(jos, "validdt")) {
        setValiddt(jos.getString("validdt"));
      }
      if (checkKey(jos, "suitshop")) {
        setSuitshop(jos.getString("suitshop"));
      }
      if (checkKey(jos, "status")) {
        setStatus(jos.getString("status"));
      }
      if (checkKey(jos, "discount")) {
        // The String overload runs here, so "85" is stored as 0.85. Unparsable text is stored as
        // 10, while an absent key leaves 0.0.
        setDiscount(jos.getString("discount"));
      }
      if (checkKey(jos, "guidelines")) {
        setGuidelines(jos.getString("guidelines"));
      }
      if (checkKey(jos, "condition")) {
        setCondition(jos.getString("condition"));
      }
      if (checkKey(jos, "voucher_amount")) {
        // The String overload again: "500" becomes 5.0, and unparsable text becomes 0.
        setVoucher_amount(jos.getString("voucher_amount"));
      }
      if (checkKey(jos, "suitshopnames")) {
        setSuitShopName(jos.getString("suitshopnames"));
      }
      if (checkKey(jos, "suitshopnames")) {
        setSuitShopName(jos.getString("suitshopnames"));
      }
      if (checkKey(jos, "deductible")) {
        // getInteger's Integer is unboxed into the int field after checkKey has ruled out null.
        setDeductible(jos.getInteger("deductible"));
      }
    }
  }

  /**
   * Stores the value as given, unlike setDiscount(String), which divides by 100; the argument type
   * decides which one runs.
   */
  public void setDiscount(double discount) {
    this.discount = discount;
  }

  /**
   * Stores the value as given, while setVoucher_amount(String) divides by 100.
   */
  public void setVoucher_amount(double voucher_amount) {
    this.voucher_amount = voucher_amount;
  }

  public String getSuitshopnames() {
    return suitshopnames;
  }

  public void setSuitshopnames(String suitshopnames) {
    this.suitshopnames = suitshopnames;
  }

  public int getDeductible() {
    return deductible;
  }

  public void setDeductible(int deductible) {
    this.deductible = deductible;
  }

  /**
   * Reads and writes the same suitshopnames field as getSuitshopnames and setSuitshopnames.
   */
  public String getSuitShopName() {
    return suitshopnames;
  }

  public void setSuitShopName(String suitshopnames) {
    this.suitshopnames = suitshopnames;
  }

  public double getVoucher_amount() {
    return voucher_amount;
  }

  public void setVoucher_amount(String voucher_amount) {
    this.voucher_amount = doVoucher_amount(voucher_amount);
  }

  public String getCardno2() {
    return cardno2;
  }

  public void setCardno2(String cardno2) {
    this.cardno2 = cardno2;
  }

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

  public String getValiddt() {
    return validdt;
  }

  public void setValiddt(String validdt) {
    this.validdt = validdt;
  }

  public String getSuitshop() {
    return suitshop;
  }

  public void setSuitshop(String suitshop) {
    this.suitshop = suitshop;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public double getDiscount() {
    return discount;
  }

  public void setDiscount(String discount) {
    this.discount = doDiscount(discount);
  }

  public String getGuidelines() {
    return guidelines;
  }

  public void setGuidelines(String guidelines) {
    this.guidelines = guidelines;
  }

  public String getCondition() {
    return condition;
  }

  public void setCondition(String condition) {
    this.condition = condition;
  }

}
