/*
 * Requests the list of layout picture categories for the current merchant, sending only the
 * merchant id, and reads the reply as a JSON array of SuitPicTypeModel.
 */
package com.solnerio.verification.templetset.msg;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solnerio.verification.model.chat.msg.SuitPicTypeModel;
import com.solnerio.verification.templetset.SuperTemplet;

import java.util.List;

/**
 * @Description 套版图片分类列表
 */
public class SuitPicTypeTemplet extends SuperTemplet {

    @Override
    protected void makeRequestJson() {
        requestJo.put("mchId",getMchUuid());
        setCommand("pmdef/getPmCgList");

    }

    public void resolveResponseJson() {
        // Uses the same error copying as the other msg requests: errorMsg and errorCode are each
        // taken when present.
        JSONObject responseJo = JSONObject.parseObject(responseJson);
        if (checkKey(responseJo, "errorMsg"))
            setErrorMsg(responseJo.getString("errorMsg"));

        if (checkKey(responseJo, "errorCode"))
            setErrorCode(responseJo.getString("errorCode"));
    }

    public Object getRealData() {
        List<SuitPicTypeModel> data = null;
        try{
            // The whole reply body is parsed as an array, and a failure yields null instead of an
            // exception.
            data = JSON.parseArray(responseJson, SuitPicTypeModel.class);
        }
        catch(Exception e){}
        catch(Throwable e){}
        return data;
    }

}
