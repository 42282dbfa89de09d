/*
 * Receives a picked date, its 1-based month, display text and epoch millis.
 */
package com.solnerio.verification.tool.datapicker;

public interface DatePickerInterface {
    void setDate(int year, int monthOfYear, int dayOfMonth, String timeString, long timeMills);
}
