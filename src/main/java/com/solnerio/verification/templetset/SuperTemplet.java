/*
 * Base for the request and reply templets. A subclass adds its keys to requestJo in
 * makeRequestJson, and setRequestJson(null) wraps them with the work key and a nonce and
 * serializes the result into requestJson. Once setResponseJson stores the reply, the subclass
 * parses responseJson into its own fields. The work key is static, so a reply that stores it
 * changes what every later request sends. Static helpers convert amount strings and trim zero
 * decimals.
 */
package com.solnerio.verification.templetset;

import com.alibaba.fastjson.JSONObject;
import com.solnerio.verification.VApplication;

/**
 * all templets will be extend this, to get some common methods
 *
 */
public abstract class SuperTemplet {
  // 请求的json
  private String requestJson;
  // 返回的json
  protected String responseJson;
  // 随机字符串
  private String nonceStr = "" + Math.random() + "";

  /**
   * Kept per instance, so building the same instance again adds to the earlier keys rather than
   * starting empty.
   */
  protected JSONObject requestJo = new JSONObject();
  // 商户号
  private String partner = "mllCheck";
  // 请求命令
  private String command = "";
  // 密匙 私钥
  private String key = "1234567890";
  protected static final String ERRO_CODE = "errorCode";
  protected static final String ERRO_MSG = "errorMsg";
  protected static final String WORK_KEY = "workKey";

  // 错误码
  protected String errorCode = "";
  // 错误信息
  protected String errorMsg = "";

  private static String workKey;

  public SuperTemplet() {
  }

  // make requestJ
  protected abstract void makeRequestJson();

  /**
   * 获得商户号
   */
  public String getMchUuid() {
    // The user model is read on every call, not cached.
    return VApplication.getUserModel().getMchUuid();
  }

  /**
   * 获得员工uuid
   */
  public String getSysUuid() {
    return VApplication.getUserModel().getSysUuid();
  }

  /**
   * 工作人员id
   */
  public String getStaffUuid() {
    // Returns the same sysUuid as getSysUuid.
    return VApplication.getUserModel().getSysUuid();
  }

  /**
   * 获得门店id
   */
  public String getStoreId() {
    return VApplication.getUserModel().getStoreId();
  }

  public String getStoreUuid() {
    return VApplication.getUserModel().getStoreUuid();
  }

  /**
   * 获得员工id 即staff
   */
  public String getIdId() {
    return VApplication.getUserModel().getId();
  }

  public String getResponseJson() {
    return responseJson;
  }

  /**
   * 检查是否包含key
   */
  protected boolean checkKey(JSONObject jo, String key) {
    // Returns false when the object is null, the key is absent, or its value is null or the
    // literal text "null". getString turns non-string values into text, so a numeric 0 reads as
    // "0" and passes.
    if (jo == null || !jo.containsKey(key) || jo.getString(key) == null || "null".equals(jo.getString(key))) {
      return false;
    }
    return true;
  }

  /**
   * get nonce
   */
  public String getNonceStr() {
    return nonceStr;
  }

  public void setNonceStr(String nonceStr) {
    this.nonceStr = nonceStr;
  }

  public String getRequestJson() {
    return requestJson;
  }

  public void setRequestJson(String json) {
    // A non-null string replaces requestJo with its parsed content plus the work key. This path
    // skips makeRequestJson and the nonce, and leaves requestJson at its previous value.
    if (json != null) {
      JSONObject jo = new JSONObject();
      jo = JSONObject.parseObject(json);
      requestJo = jo;
      requestJo.put(WORK_KEY, workKey);
    } else {
      // The work key goes in before makeRequestJson so a subclass can remove it, as WorkKeyJson
      // does for login.
      requestJo.put(WORK_KEY, workKey);
      makeRequestJson();
      requestJo.put("nonceStr", nonceStr);
      requestJson = requestJo.toJSONString();
    }
  }

  public String getPartner() {
    return partner;
  }

  public void setPartner(String partner) {
    this.partner = partner;
  }

  public String getCommand() {
    return command;
  }

  public void setCommand(String command) {
    this.command = command;
  }

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public void setResponseJson(String responseJson) {
    this.responseJson = responseJson;
  }

  public static String getWorkKey() {
    return workKey;
  }

  public static void setWorkKey(String workKey) {
    SuperTemplet.workKey = workKey;
  }

  public void setKeyValuePairs(String k, String v) {
    requestJo.put(k, v);
  }

  /**
   * get errorCode
   */
  public String getErrorCode() {
    return errorCode;
  }

  /**
   * set errorCode
   */
  public void setErrorCode(String errorCode) {
    this.errorCode = errorCode;
  }

  /**
   * get errorMsg
   */
  public String getErrorMsg() {
    // Never returns null: both null and empty give an empty string.
    return errorMsg == null || errorMsg.length() == 0 ? "" : errorMsg;
  }

  /**
   * set errorMsg
   */
  public void setErrorMsg(String errorMsg) {
    this.errorMsg = errorMsg;
  }

  /**
   * 折扣转化为0-10, string --> double
   */
  public static double doDiscount(String dis) {
    // Null or empty input returns 10. Otherwise the value is divided by 100, so "850" gives 8.5,
    // while unparsable text such as "abc" leaves 10.
    double d_Dis = 10;
    if (dis == null || dis.length() == 0) {
      return d_Dis;
    } else {
      try {
        d_Dis = (Double.parseDouble(dis)) / 100;
      } catch (Exception e) {
      }
    }
    return d_Dis;
  }

  /**
   * 代金券额度除以100, string --> double
   */
  public static double doVoucher_amount(String dis) {
    // Same steps as doDiscount but the fallback is 0: "500" gives 5.0, and null, empty or
    // unparsable input gives 0.
    double d_Dis = 0;
    if (dis == null || dis.length() == 0) {
      return d_Dis;
    } else {
      try {
        d_Dis = (Double.parseDouble(dis)) / 100;
      } catch (Exception e) {
      }
    }
    return d_Dis;
  }

  /**
   * remove 0
   */
  public static String remove0(String str) {
    // str must be non-null. Only ".00" or ".0" endings are trimmed: "12.00" and "12.0" both give
    // "12", while "12.50" stays as it is.
    if (str.endsWith(".00")) {
      str = str.replace(".00", "");
    } else if (str.endsWith(".0")) {
      str = str.replace(".0", "");
    }
    return str;
  }

  /**
   * Same steps and result as remove0.
   */
  public static String remove0_b(String str) {
    if (str.endsWith(".00")) {
      str = str.replace(".00", "");
    } else if (str.endsWith(".0")) {
      str = str.replace(".0", "");
    }
    return str;
  }
}
