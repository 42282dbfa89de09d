/*
 * Keeps network and screen state as mutable static ints, both starting at 0.
 */
package com.solnerio.verification.element;

public class State {

	/**
	 * 网络状态
	 * 
	 */
	public static int netState = 0;

	public static int screenState = 0;
}
