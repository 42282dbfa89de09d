/*
 * Single-method callback that implementers use to redraw a red badge.
 */
package com.solnerio.verification.listener;

public interface RefRedPointListener {

	// 刷新小区消息的红点
	void Refresh();
}
