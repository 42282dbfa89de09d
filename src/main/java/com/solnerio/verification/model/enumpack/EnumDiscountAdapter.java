/*
 * Three item kinds, each tied to an int code from 0 to 2 that getValue returns.
 */
package com.solnerio.verification.model.enumpack;

public enum  EnumDiscountAdapter {
    TYPE_CASH(0), TYPE_DISCOUNT(1), TYPE_LIFT(2);

    private int value = 0;

    EnumDiscountAdapter(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
