/*
 * Mutable bean holding thirteen String fields, among them a store province and city, a group
 * prefixed fans, sysUuid, tag, startime, isAtt and illustrate. Every field is package-private,
 * starts as null and has one plain getter and setter with no validation. Values that may look
 * numeric or boolean therefore stay as raw text that the caller must interpret.
 */
package com.solnerio.verification.model.umnotice;

public class UMPushmapModel {
    String sysUuid;
    String tag;
    String storeProvince;
    String storeCity;
    String fansId;
    String fansName;
    String fansHead;
    String fansPhone;
    /**
     * Stored as raw text; no date parsing or format check happens in this class.
     */
    String startime;
    String id;
    String isAtt;
    String illustrate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStartime() {
        return startime;
    }

    public void setStartime(String startime) {
        this.startime = startime;
    }

    public String getFansPhone() {

        return fansPhone;
    }

    public void setFansPhone(String fansPhone) {
        this.fansPhone = fansPhone;
    }

    public String getStoreProvince() {
        return storeProvince;
    }

    public void setStoreProvince(String storeProvince) {
        this.storeProvince = storeProvince;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getSysUuid() {
        return sysUuid;
    }

    public void setSysUuid(String sysUuid) {
        this.sysUuid = sysUuid;
    }

    public String getFansMode() {
        return fansMode;
    }

    public void setFansMode(String fansMode) {
        this.fansMode = fansMode;
    }

    /**
     * Declared apart from the other fields but behaves the same way: a package-private String that
     * stays null until setFansMode runs.
     */
    String fansMode;

    public String getIsAtt() {
        return isAtt;
    }

    public void setIsAtt(String isAtt) {
        this.isAtt = isAtt;
    }

    public String getFansName() {
        return fansName;
    }

    public void setFansName(String fansName) {
        this.fansName = fansName;
    }

    public String getStoreCity() {
        return storeCity;
    }

    public void setStoreCity(String storeCity) {
        this.storeCity = storeCity;
    }

    public String getFansId() {
        return fansId;
    }

    public void setFansId(String fansId) {
        this.fansId = fansId;
    }

    public String getFansHead() {
        return fansHead;
    }

    public void setFansHead(String fansHead) {
        this.fansHead = fansHead;
    }

    public String getIllustrate() {
        return illustrate;
    }

    public void setIllustrate(String illustrate) {
        this.illustrate = illustrate;
    }
}
