/*
 * Requests one page of layout pictures in one category for the current merchant, using the command
 * "pmdef/getPmContentList", and maps the reply onto SuitPicListModel. The paging values are read
 * when makeRequestJson builds the request, so they must be set before that call.
 */
package com.solnerio.verification.templetset.msg;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solnerio.verification.model.chat.msg.SuitPicListModel;
import com.solnerio.verification.templetset.SuperTemplet;

/**
 * @Description 获取套版图片列表
 */
public class SuitPicListTemplet extends SuperTemplet {

    private String pmCgSysUuid;
    private int currentPage;
    /**
     * The page size defaults to 20 items, and currentPage starts at 0 unless it is set.
     */
    private int size = 20;
    @Override
    protected void makeRequestJson() {
        // The merchant key is spelled mchId here, unlike mchid in the greeting request.
        requestJo.put("mchId",getMchUuid());
        requestJo.put("pmCgSysUuid", getPmCgSysUuid());
        requestJo.put("currentPage", getCurrentPage());
        requestJo.put("size", getSize());
        setCommand("pmdef/getPmContentList");

    }

    public String getPmCgSysUuid() {
        return pmCgSysUuid;
    }

    public void setPmCgSysUuid(String pmCgSysUuid) {
        this.pmCgSysUuid = pmCgSysUuid;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void resolveResponseJson() {
        // errorMsg and errorCode are copied separately, and nothing else from the reply is kept
        // here.
        JSONObject responseJo = JSONObject.parseObject(responseJson);
        if (checkKey(responseJo, "errorMsg"))
            setErrorMsg(responseJo.getString("errorMsg"));

        if (checkKey(responseJo, "errorCode"))
            setErrorCode(responseJo.getString("errorCode"));
    }

    public Object getRealData() {
        SuitPicListModel data = null;
        try{
            // Returns null rather than throwing when the reply cannot be mapped, because every
            // Throwable is swallowed.
            data = JSON.parseObject(responseJson, SuitPicListModel.class);
        }
        catch(Exception e){}
        catch(Throwable e){}
        return data;
    }
}
