/*
 * Holds one picture category entry as eight strings with plain getters and setters, with no checks
 * and no derived values. The class is Serializable, so an entry can go through Java serialization
 * whole.
 */
package com.solnerio.verification.model.chat.msg;

import java.io.Serializable;

/**
 * 列表的图的分类的列表
 */

public class SuitPicTypeModel implements Serializable
{

    /**
     * A field with the same name appears in SuitPicListModel.ContentBean; nothing in these classes
     * links the two.
     */
    private String pmCgSysuuid;
    private String pmName;
    private String pmMchId;
    private String pmPicBigUrl;
    private String pmPicSmallUrl;
    /**
     * Both fields are kept as raw text; no method here reads or interprets them, so any string,
     * including null, is accepted.
     */
    private String pmFlag;
    private String pmDel;
    private String appClickUrl;

    public String getPmCgSysuuid()
    {
        return pmCgSysuuid;
    }

    public void setPmCgSysuuid(String pmCgSysuuid)
    {
        this.pmCgSysuuid = pmCgSysuuid;
    }

    public String getPmName()
    {
        return pmName;
    }

    public void setPmName(String pmName)
    {
        this.pmName = pmName;
    }

    public String getPmMchId()
    {
        return pmMchId;
    }

    public void setPmMchId(String pmMchId)
    {
        this.pmMchId = pmMchId;
    }

    public String getPmPicBigUrl()
    {
        return pmPicBigUrl;
    }

    public void setPmPicBigUrl(String pmPicBigUrl)
    {
        this.pmPicBigUrl = pmPicBigUrl;
    }

    public String getPmPicSmallUrl()
    {
        return pmPicSmallUrl;
    }

    public void setPmPicSmallUrl(String pmPicSmallUrl)
    {
        this.pmPicSmallUrl = pmPicSmallUrl;
    }

    public String getPmFlag()
    {
        return pmFlag;
    }

    public void setPmFlag(String pmFlag)
    {
        this.pmFlag = pmFlag;
    }

    public String getPmDel()
    {
        return pmDel;
    }

    public void setPmDel(String pmDel)
    {
        this.pmDel = pmDel;
    }

    public String getAppClickUrl()
    {
        return appClickUrl;
    }

    public void setAppClickUrl(String appClickUrl)
    {
        this.appClickUrl = appClickUrl;
    }
}
