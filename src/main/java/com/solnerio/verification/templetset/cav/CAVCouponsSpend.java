/*
 * Redeems a coupon under writeoff/exec. The request sends the card number and payable amount,
 * along with the clerk, store and merchant ids read from the user model. resolveResponseJson
 * parses the nested "data" object and copies the write-off record into fields. Fields ending in 2
 * hold the reply's values for keys the request also sends, so the request values stay as set.
 * Write-off and payable amounts are stored as the reply gives them, while voucher amount and
 * discount go through the divide-by-100 helpers.
 */
package com.solnerio.verification.templetset.cav;

import com.alibaba.fastjson.JSONObject;
import com.solnerio.verification.templetset.SuperTemplet;

import java.io.Serializable;

public class CAVCouponsSpend extends SuperTemplet implements Serializable {
  String cardno;
  String merchantno;
  /**
   * Sent as the string given, without any conversion.
   */
  String payable_amount;

  public String getMerchantno() {
    return merchantno;
  }

  public void setMerchantno(String merchantno) {
    this.merchantno = merchantno;
  }

  public String getCardno() {
    return cardno;
  }

  public void setCardno(String cardno) {
    this.cardno = cardno;
  }

  public String getPayable_amount() {
    return payable_amount;
  }

  public void setPayable_amount(String payable_amount) {
    this.payable_amount = payable_amount;
  }

  @Override
  protected void makeRequestJson() {

    requestJo.put("cardno", getCardno());
    // clerkno, shopno and merchantno come from the user model's id, storeId and mchUuid.
    requestJo.put("clerkno", getIdId());
    requestJo.put("shopno", getStoreId());
    requestJo.put("merchantno", getMchUuid());
    requestJo.put("payable_amount", getPayable_amount());
    setCommand("writeoff/exec");
  }

/**
 * Response fields start here.
 */
String reqId ;
String id;
    String cardno2;
    String cardtype;
    String cardnm;
    String clerkno2;
    String shopno2;
    String merchantno2;
    String merchantname;
    double writeoff_amount;
    String writeoff_time;
    double payable_amount2;
    double voucher_amount;
    double discount;
  public void resolveResponseJson() {
    JSONObject jo = new JSONObject();
    jo = JSONObject.parseObject(responseJson);
    // Any error message is recorded; only an error code skips the data.
    if (checkKey(jo, ERRO_MSG)) {
      setErrorMsg(jo.getString(ERRO_MSG));
    }
    if (checkKey(jo, ERRO_CODE)) {
      setErrorCode(jo.getString(ERRO_CODE));
    } else {
        // With no error code, the reply's "data" text is parsed. checkKey returns false for a null
        // jos, so no field changes in that case.
        JSONObject jos  = new JSONObject();
        jos = JSONObject.parseObject(jo.getString("data"));
        if (checkKey(jos, "reqId")) {
          // reqId and id are kept as strings here, while CAVRecordDetails reads reqId as an int.
          setReqId(jos.getString("reqId"));
        }
        if (checkKey(jos, "id")) {
          setId(jos.getString("id"));
        }
        if (checkKey(jos, "cardno")) {
          setCardno2(jos.getString("cardno"));
        }
        if (checkKey(jos, "cardtype")) {
          setCardtype(jos.getString("cardtype"));
        }
        if (checkKey(jos, "writeoff_time")) {
          setWriteoff_time(jos.getString("writeoff_time"));
        }
        if (checkKey(jos, "clerkno")) {
          setClerkno2(jos.getString("clerkno"));
        }
        if (checkKey(jos, "shopno")) {
          setShopno2(jos.getString("shopno"));
        }
        if (checkKey(jos, "merchantname")) {
          setMerchantname(jos.getString("merchantname"));
        }
        if (checkKey(jos, "merchantno")) {
          setMerchantno2(jos.getString("merchantno"));
        }
      if (checkKey(jos, "writeoff_amount")) {
        // Stored as returned, with no division: 500 stays 500.0.
        setWriteoff_amount(jos.getDouble("writeoff_amount"));
      }

      if (checkKey(jos, "payable_amount")) {
        // Kept in payable_amount2 so the payable_amount string sent in the request is not
        // replaced; it is also stored without division.
        setPayable_amount2(jos.getDouble("payable_amount"));
      }

      if (checkKey(jos, "voucher_amount")) {
        // Read as text and divided by 100: "500" gives 5.0, and unparsable text gives 0.
        setVoucher_amount(jos.getString("voucher_amount"));
      }
      if (checkKey(jos, "discount")) {
        // Divided by 100 as well: "85" gives 0.85, and unparsable text gives 10.
        setDiscount(jos.getString("discount"));
      }
      if (checkKey(jos, "cardnm")) {
        setCardnm(jos.getString("cardnm"));
      }
    }

  }
  public String getCardnm() {
    return cardnm;
  }

  public void setCardnm(String cardnm) {
    this.cardnm = cardnm;
  }

  public String getReqId() {
    return reqId;
  }

  public void setReqId(String reqId) {
    this.reqId = reqId;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getCardtype() {
    return cardtype;
  }

  public void setCardtype(String cardtype) {
    this.cardtype = cardtype;
  }

  public String getWriteoff_time() {
    return writeoff_time;
  }

  public void setWriteoff_time(String writeoff_time) {
    this.writeoff_time = writeoff_time;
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

  public double getVoucher_amount() {
    return voucher_amount;
  }

  /**
   * Takes the raw reply text and stores it divided by 100, so passing an already converted value
   * divides it again.
   */
  public void setVoucher_amount(String voucher_amount) {
    this.voucher_amount = doVoucher_amount(voucher_amount);
  }

  public double getDiscount() {
    return discount;
  }

  /**
   * Same conversion through doDiscount; null or empty text gives 10.
   */
  public void setDiscount(String discount) {
    this.discount = doDiscount(discount);
  }

  public String getCardno2() {
    return cardno2;
  }

  public void setCardno2(String cardno2) {
    this.cardno2 = cardno2;
  }

  public String getClerkno2() {
    return clerkno2;
  }

  public void setClerkno2(String clerkno2) {
    this.clerkno2 = clerkno2;
  }

  public String getShopno2() {
    return shopno2;
  }

  public void setShopno2(String shopno2) {
    this.shopno2 = shopno2;
  }

  public String getMerchantno2() {
    return merchantno2;
  }

  public void setMerchantno2(String merchantno2) {
    this.merchantno2 = merchantno2;
  }

  public double getPayable_amount2() {
    return payable_amount2;
  }

  public void setPayable_amount2(double payable_amount2) {
    this.payable_amount2 = payable_amount2;
  }

}
