/*
 * Sends the user's sysUuid under the loginDisable command and reads back a staff type.
 * resolveResponseJson records any error code. An error message stops further reading; otherwise a
 * returned work key is stored in the shared static field and staffType is taken from the reply.
 */
package com.solnerio.verification.templetset;

import com.alibaba.fastjson.JSONObject;

/**
 * 检查权限
 *
 */
public class PermissionJson extends SuperTemplet {
  int staffType = -1;

  public PermissionJson() {
  }

  /**
   * make requestJo
   */
  @Override
  protected void makeRequestJson() {
    requestJo.put("sysUuid", getSysUuid());
    setCommand("loginDisable");
  }

  /**
   * resolve responseJo
   */
  public void resolveResponseJson() {
    JSONObject jo = new JSONObject();
    jo = JSONObject.parseObject(responseJson);
    if (checkKey(jo, ERRO_CODE)) {
      setErrorCode(jo.getString(ERRO_CODE));
    }
    if (checkKey(jo, ERRO_MSG)) {
      setErrorMsg(jo.getString(ERRO_MSG));
    } else {
      if (checkKey(jo, WORK_KEY)) {
        setWorkKey(jo.getString(WORK_KEY));
      }
      if (jo == null || jo.toString() == null) {
      } else {
        // getIntValue gives 0 when staffType is absent, so the -1 default survives only an error
        // message or a reply that didn't parse into an object.
        staffType = jo.getIntValue("staffType");
      }
    }
  }

  public int getStaffType() {
    return staffType;
  }

  public void setStaffType(int staffType) {
    this.staffType = staffType;
  }

}
