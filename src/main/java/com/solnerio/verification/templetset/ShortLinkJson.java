/*
 * Requests a short link for the fan uuid under the shortLink command. On reply, an error code is
 * recorded if present, and shortUrl is read only when no error message came back, so after an
 * error it keeps its earlier value.
 */
package com.solnerio.verification.templetset;

import com.alibaba.fastjson.JSONObject;

public class ShortLinkJson extends SuperTemplet {
  public String shortUrl;
  String sysFansUuid;

  public ShortLinkJson() {
  }

  public String getSysFansUuid() {
    return sysFansUuid;
  }

  public void setSysFansUuid(String sysFansUuid) {
    this.sysFansUuid = sysFansUuid;
  }

  @Override
  protected void makeRequestJson() {
    // setSysFansUuid must be called before setRequestJson(null) builds the body.
    requestJo.put("sysFansUuid", getSysFansUuid());
    setCommand("shortLink");
  }

  public void resolveResponseJson() {
    JSONObject jo = new JSONObject();
    jo = JSONObject.parseObject(responseJson);
    if (checkKey(jo, ERRO_CODE)) {
      setErrorCode(jo.getString(ERRO_CODE));
    }
    if (checkKey(jo, ERRO_MSG)) {
      setErrorMsg(jo.getString(ERRO_MSG));
    } else if (checkKey(jo, "shortUrl")) {
      setShortUrl(jo.getString("shortUrl"));
    }
  }

  public String getShortUrl() {
    return shortUrl;
  }

  public void setShortUrl(String shortUrl) {
    this.shortUrl = shortUrl;
  }
}
