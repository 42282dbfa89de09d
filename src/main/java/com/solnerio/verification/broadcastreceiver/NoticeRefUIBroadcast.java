/*
 * Calls the listener's Refresh when a broadcast with the notice action arrives, so the message
 * screen's red dot can update. The listener comes from the constructor and is called without a
 * null check.
 */
package com.solnerio.verification.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solnerio.verification.listener.RefRedPointListener;

/**

 * 接收更新消息界面红点的广播
 *
 */
public class NoticeRefUIBroadcast extends BroadcastReceiver{
	RefRedPointListener refRedPointListener;
	public NoticeRefUIBroadcast(RefRedPointListener refRedPointListener){
		this.refRedPointListener=refRedPointListener;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
			if ("com.solnerio.verification.com.mll.ui.notice.action".equals(intent.getAction()))
			{
				refRedPointListener.Refresh();
				
			}
	}

}
