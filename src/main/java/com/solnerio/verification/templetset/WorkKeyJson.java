/*
 * Logs in with mobile phone and password under workKeyCommand and keeps the work key the server
 * returns. Any error message is recorded, but the work key is stored only when no error code is
 * present. Because the key is static in SuperTemplet, a successful reply changes the key every
 * later request sends.
 */
package com.solnerio.verification.templetset;

import com.alibaba.fastjson.JSONObject;

/**
 * 登录
 *
 */
public class WorkKeyJson extends SuperTemplet {
  String mobilePhone;
  String password;

  public String getMobilePhone() {
    return mobilePhone;
  }

  public void setMobilePhone(String mobilePhone) {
    this.mobilePhone = mobilePhone;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  /**
   * make RequestJson
   */
  @Override
  protected void makeRequestJson() {
    requestJo.put("mobilePhone", getMobilePhone());
    requestJo.put("password", getPassword());
    // setRequestJson puts the current work key before calling this, so removing it here leaves the
    // login body without one.
    requestJo.remove(WORK_KEY);
    setCommand("workKeyCommand");
  }

  /**
   * resolve ResponseJson
   */
  public void resolveResponseJson() {
    JSONObject jo = new JSONObject();
    jo = JSONObject.parseObject(responseJson);
    if (checkKey(jo, ERRO_MSG)) {
      setErrorMsg(jo.getString(ERRO_MSG));
    }
    if (checkKey(jo, ERRO_CODE)) {
      setErrorCode(jo.getString(ERRO_CODE));
    } else if (checkKey(jo, WORK_KEY)) {
      setWorkKey(jo.getString(WORK_KEY));
    }
  }
}
