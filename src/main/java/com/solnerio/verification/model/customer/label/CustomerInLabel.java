/*
 * Groups three id strings, for staff, fans and label, with plain accessors; the fields are
 * package-private, so same-package code can set them without the setters, and unlike its
 * neighbours the class is not Serializable.
 */
package com.solnerio.verification.model.customer.label;

public class CustomerInLabel {
    String staffUuid;
    String fansUuid;
    String labelUuid;

    public String getStaffUuid() {
        return staffUuid;
    }

    public void setStaffUuid(String staffUuid) {
        this.staffUuid = staffUuid;
    }

    public String getFansUuid() {
        return fansUuid;
    }

    public void setFansUuid(String fansUuid) {
        this.fansUuid = fansUuid;
    }

    public String getLabelUuid() {
        return labelUuid;
    }

    public void setLabelUuid(String labelUuid) {
        this.labelUuid = labelUuid;
    }
}
