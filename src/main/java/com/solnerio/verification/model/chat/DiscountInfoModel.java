/*
 * Holds the fields of one discount entry as strings plus one int, each read and written by a
 * matching getter and setter with no checks. getRealShowDate is the only method that derives a
 * value: it reformats the ccShowPeriodDesc text for display and leaves the stored field unchanged.
 * Because the class is Serializable, an instance can go through Java serialization whole.
 */
package com.solnerio.verification.model.chat;

import java.io.Serializable;

public class DiscountInfoModel implements Serializable
{
    private String ccId;
    private String ccName;
    private String ccShowPeriodDesc;
    private String ccPicBigUrl;
    private String ccPicSmallUrl;
    private String ccType;
    private String ccRebateStr;
    private String ccAmountStr;
    private String ccDescription;
    /**
     * The only non-text field; it starts at 0 until set, and the setter accepts any int, negative
     * values included.
     */
    private int ccInventoryLast;
    private String clickUrl;
    private String ccStoreSelect;
    private String showReceiveUrl;

    public String getCcId()
    {
        return ccId;
    }

    public void setCcId(String ccId)
    {
        this.ccId = ccId;
    }

    public String getCcName()
    {
        return ccName;
    }

    public void setCcName(String ccName)
    {
        this.ccName = ccName;
    }

    public String getCcShowPeriodDesc()
    {
        return ccShowPeriodDesc;
    }

    /**
     * Rewrites the period text only when it contains both "--" and "."; the "--" separator becomes
     * 到 and then every dot becomes a dash, so "a.b--c.d" yields "a-b到c-d". With either mark
     * missing, or a null field, the stored value comes back unchanged. The order of the two
     * replacements matters: "a..b--c" gives "a--b到c", whereas replacing dots first would turn it
     * into "a到b到c", because the dashes made from dots would then be read as separators.
     */
    public String getRealShowDate()
    {
        if (ccShowPeriodDesc != null && ccShowPeriodDesc.contains("--") && ccShowPeriodDesc.contains("."))
        {
            return ccShowPeriodDesc.replace("--", "到").replace(".", "-");
        }
        return ccShowPeriodDesc;
    }

    public void setCcShowPeriodDesc(String ccShowPeriodDesc)
    {
        this.ccShowPeriodDesc = ccShowPeriodDesc;
    }

    public String getCcPicBigUrl()
    {
        return ccPicBigUrl;
    }

    public void setCcPicBigUrl(String ccPicBigUrl)
    {
        this.ccPicBigUrl = ccPicBigUrl;
    }

    public String getCcPicSmallUrl()
    {
        return ccPicSmallUrl;
    }

    public void setCcPicSmallUrl(String ccPicSmallUrl)
    {
        this.ccPicSmallUrl = ccPicSmallUrl;
    }

    public String getCcType()
    {
        return ccType;
    }

    public void setCcType(String ccType)
    {
        this.ccType = ccType;
    }

    public String getCcRebateStr()
    {
        return ccRebateStr;
    }

    public void setCcRebateStr(String ccRebateStr)
    {
        this.ccRebateStr = ccRebateStr;
    }

    public String getCcAmountStr()
    {
        return ccAmountStr;
    }

    public void setCcAmountStr(String ccAmountStr)
    {
        this.ccAmountStr = ccAmountStr;
    }

    public String getCcDescription()
    {
        return ccDescription;
    }

    public void setCcDescription(String ccDescription)
    {
        this.ccDescription = ccDescription;
    }

    public int getCcInventoryLast()
    {
        return ccInventoryLast;
    }

    public void setCcInventoryLast(int ccInventoryLast)
    {
        this.ccInventoryLast = ccInventoryLast;
    }

    public String getClickUrl()
    {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl)
    {
        this.clickUrl = clickUrl;
    }

    public String getCcStoreSelect()
    {
        return ccStoreSelect;
    }

    public void setCcStoreSelect(String ccStoreSelect)
    {
        this.ccStoreSelect = ccStoreSelect;
    }

    public String getShowReceiveUrl()
    {
        return showReceiveUrl;
    }

    public void setShowReceiveUrl(String showReceiveUrl)
    {
        this.showReceiveUrl = showReceiveUrl;
    }
}
