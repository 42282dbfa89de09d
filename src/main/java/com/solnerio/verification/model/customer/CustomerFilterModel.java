/*
 * Holds the customer filter's choices as independent fields with accessors. No method checks one
 * value against another or links them, so a caller that clears the rows or times must also set
 * filter and stateCount itself.
 */
package com.solnerio.verification.model.customer;

/**
 * Filter choices of the customer tab (CustomterStub2), kept in HomePage111.customerFilterModel so
 * they survive the fragment being recreated. Defaults are the fragment's "no filter" values: row
 * choices -1, times "-1", no active conditions.
 */
public class CustomerFilterModel {

    boolean filter = false;
    /**
     * Each row is stored and read on its own; -1 means nothing is chosen in that row.
     */
    int row1State = -1, row2State = -1, row3State = -1;
    /**
     * Two separate time pairs, startTime/endTime and the S-suffixed startTimeS/endTimeS; each
     * field has its own setter, so updating one pair leaves the other as it was.
     */
    String startTime = "-1", endTime = "-1";
    String startTimeS = "-1", endTimeS = "-1";
    /**
     * Stored exactly as given and never recomputed from the row or time fields; it is 0 while no
     * condition is active.
     */
    int stateCount = 0;

    public void setFilter(boolean filter) {
        this.filter = filter;
    }

    public int getRow1State() {
        return row1State;
    }

    public void setRow1State(int row1State) {
        this.row1State = row1State;
    }

    public int getRow2State() {
        return row2State;
    }

    public void setRow2State(int row2State) {
        this.row2State = row2State;
    }

    public int getRow3State() {
        return row3State;
    }

    public void setRow3State(int row3State) {
        this.row3State = row3State;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStartTimeS() {
        return startTimeS;
    }

    public void setStartTimeS(String startTimeS) {
        this.startTimeS = startTimeS;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEndTimeS() {
        return endTimeS;
    }

    public void setEndTimeS(String endTimeS) {
        this.endTimeS = endTimeS;
    }

    public int getStateCount() {
        return stateCount;
    }

    public void setStateCount(int stateCount) {
        this.stateCount = stateCount;
    }
}
