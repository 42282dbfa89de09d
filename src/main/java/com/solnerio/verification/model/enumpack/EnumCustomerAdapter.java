/*
 * Fixed set of five item kinds, each carrying an int code from 0 to 4 that getValue returns.
 */
package com.solnerio.verification.model.enumpack;

public enum  EnumCustomerAdapter {

    TYPE_SEARCH(0), TYPE_LABEL(1), TYPE_SHOPER(2),
    TYPE_ITEM(3), TYPE_EMPTY(4);

    private int value = 0;

    EnumCustomerAdapter(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
