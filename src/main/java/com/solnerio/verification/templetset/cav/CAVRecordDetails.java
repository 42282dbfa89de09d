/*
 * Fetches one write-off record by its id under writeoff/detail and holds the fields returned. As
 * in the other coupon templets, an error message is recorded on its own and an error code stops
 * parsing. The record is read from the nested "data" object field by field through checkKey. reqId
 * comes back as an int and writeoff_time as a long. Amounts are stored as doubles, with voucher
 * amount and discount passed through the divide-by-100 helpers.
 */
package com.solnerio.verification.templetset.cav;

import com.alibaba.fastjson.JSONObject;
import com.solnerio.verification.templetset.SuperTemplet;

import java.io.Serializable;

public class CAVRecordDetails extends SuperTemplet implements Serializable {

  String id;

  public CAVRecordDetails() {
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  @Override
  protected void makeRequestJson() {
    // setId must be called before setRequestJson(null) builds the body.
    requestJo.put("id", getId());
    setCommand ("writeoff/detail");
  }

  /**
   * Response fields start here. Since the request sends only id, cardno and the rest are filled
   * only by resolveResponseJson.
   */
  int reqId;
  // 优惠券编号
  String cardno;
  // 优惠券类型
  String cardtype;
  // 优惠券名称
  String cardnm;
  // 核销时间
  long writeoff_time;
  // 操作人员
  String clerkno;
  // 门店号
  String shopno;
  // 商户号
  String merchantno;
  // 商户名称
  String merchantname;
  // 实收金额
  double writeoff_amount;
  // 应收金额
  double payable_amount;
  // 券抵扣金额
  double voucher_amount;
  // 折扣
  double discount;

  public void resolveResponseJson() {
    JSONObject jo = new JSONObject();
    jo = JSONObject.parseObject(responseJson);
    if (checkKey(jo, ERRO_MSG)) {
      setErrorMsg(jo.getString(ERRO_MSG));
    }
    if (checkKey(jo, ERRO_CODE)) {
      setErrorCode(jo.getString(ERRO_CODE));
    } else if (jo != null) {
      JSONObject jos = new JSONObject();
      // checkKey returns false for a null jos, so a reply whose data can't be read leaves every
      // field at its default.
      jos = JSONObject.parseObject(jo.getString("data"));
      if (checkKey(jos, "reqId")) {
        // getInteger's result is unboxed into an int after checkKey has ruled out null.
        setReqId(jos.getInteger("reqId"));
      }
      if (checkKey(jos, "cardno")) {
        setCardno(jos.getString("cardno"));
      }
      if (checkKey(jos, "cardtype")) {
        setCardtype(jos.getString("cardtype"));
      }
      if (checkKey(jos, "cardnm")) {
        setCardnm(jos.getString("cardnm"));
      }
      if (checkKey(jos, "writeoff_time")) {
        // Kept as the reply's number, unlike CAVCouponsSpend, which stores writeoff_time as text.
        setWriteoff_time(jos.getLong("writeoff_time"));
      }
      if (checkKey(jos, "clerkno")) {
        setClerkno(jos.getString("clerkno"));
      }
      if (checkKey(jos, "shopno")) {
        setShopno(jos.getString("shopno"));
      }
      if (checkKey(jos, "merchantno")) {
        setMerchantno(jos.getString("merchantno"));
      }
      if (checkKey(jos, "merchantname")) {
        setMerchantname(jos.getString("merchantname"));
      }
      if (checkKey(jos, "writeoff_amount")) {
        // Stored as given, with no division: 500 stays 500.0. payable_amount below is treated the
        // same way.
        setWriteoff_amount(jos.getDouble("writeoff_amount"));
      }
      if (checkKey(jos, "payable_amount")) {
        setPayable_amount(jos.getDouble("payable_amount"));
      }
      if (checkKey(jos, "voucher_amount")) {
        // setVoucher_amount divides by 100, so 500 becomes 5.0, and setDiscount below does the
        // same.
        setVoucher_amount(jos.getDouble("voucher_amount"));
      }
      if (checkKey(jos, "discount")) {
        setDiscount(jos.getDouble("discount"));
      }
    }
  }

  public int getReqId() {
    return reqId;
  }

  public void setReqId(int reqId) {
    this.reqId = reqId;
  }

  public String getCardno() {
    return cardno;
  }

  public void setCardno(String cardno) {
    this.cardno = cardno;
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

  public long getWriteoff_time() {
    return writeoff_time;
  }

  public void setWriteoff_time(long writeoff_time) {
    this.writeoff_time = writeoff_time;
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

  public String getMerchantname() {
    return merchantname;
  }

  public void setMerchantname(String merchantname) {
    this.merchantname = merchantname;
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

  public double getVoucher_amount() {
    return voucher_amount;
  }

  /**
   * Converts the double to text and back through doVoucher_amount, so 1250 becomes "1250.0" and
   * then 12.5. Calling it with an already converted value divides again, so 12.5 gives 0.125.
   */
  public void setVoucher_amount(double voucher_amount) {
    this.voucher_amount =doVoucher_amount(voucher_amount+"");
  }

  public double getDiscount() {
    return discount;
  }

  /**
   * Same round trip through doDiscount: 850 gives "850.0" and then 8.5. The text of a double
   * always parses, so the fallback of 10 never applies here.
   */
  public void setDiscount(double discount) {
    this.discount = doDiscount(discount+"");
  }
}
