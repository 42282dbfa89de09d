/*
 * Builds the request for write-off records and parses its reply. The setters collect the date
 * range, card type and page number. makeRequestJson adds the clerk and merchant ids and sets the
 * command writeoff/list. resolveResponseJson then reads count and list from the reply's data
 * object.
 */
package com.solnerio.verification.templetset.cav;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solnerio.verification.model.CouponList;
import com.solnerio.verification.templetset.SuperTemplet;

import java.util.ArrayList;
import java.util.List;

/**
 * 核销记录: the clerk's write-off records, filtered by date and card type, one page at a time.
 */
public class CAVRecordTemplet extends SuperTemplet {
  String start_date;
  String end_date;
  String card_typ;
  String pagenum;

  public void setStart_date(String start_date) {
    this.start_date = start_date;
  }

  public void setEnd_date(String end_date) {
    this.end_date = end_date;
  }

  public void setCard_typ(String card_typ) {
    this.card_typ = card_typ;
  }

  public void setPagenum(String pagenum) {
    this.pagenum = pagenum;
  }

  @Override
  protected void makeRequestJson() {
    requestJo.put("start_date", start_date);
    requestJo.put("end_date", end_date);
    requestJo.put("card_typ", card_typ);
    requestJo.put("pagenum", pagenum);
    requestJo.put("clerkno", getIdId());
    requestJo.put("merchantno", getMchUuid());
    setCommand("writeoff/list");
  }

  // 记录总数
  int count;
  /**
   * Starts as an empty list, so getList is not null before a reply has been parsed.
   */
  List<CouponList> list = new ArrayList<CouponList>();

  public void resolveResponseJson() {
    JSONObject jo = JSONObject.parseObject(responseJson);
    // An error message is kept whenever one is present; only the presence of an error code decides
    // whether data is parsed.
    if (checkKey(jo, ERRO_MSG)) {
      setErrorMsg(jo.getString(ERRO_MSG));
    }
    if (checkKey(jo, ERRO_CODE)) {
      setErrorCode(jo.getString(ERRO_CODE));
    } else {
      // data is read back as text and parsed into its own object. A missing count key keeps the
      // earlier value (0 on a new templet), and a missing list key keeps the current list.
      JSONObject jos = JSONObject.parseObject(jo.getString("data"));
      if (checkKey(jos, "count")) {
        count = jos.getIntValue("count");
      }
      if (checkKey(jos, "list")) {
        list = JSON.parseArray(jos.getString("list"), CouponList.class);
      }
    }
  }

  public int getCount() {
    return count;
  }

  public List<CouponList> getList() {
    return list;
  }
}
