package com.solnerio.verification.listener;

import android.net.NetworkInfo;

public interface NetStateListener {

	/**
	 * isConnected reports whether a network is available, together with its state and type name.
	 */
	void NetState(boolean isConnected, NetworkInfo.State state, String typeName);
}
