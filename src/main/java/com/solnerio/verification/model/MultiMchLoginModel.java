/*
 * Declares an empty class that holds no state and adds no behaviour.
 */
package com.solnerio.verification.model;

public class MultiMchLoginModel {

}
