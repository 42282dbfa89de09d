/*
 * Logs a marker line when a broadcast with the chat action arrives; any other action is ignored.
 */
package com.solnerio.verification.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solnerio.verification.tool.L;

/**
 * 接收聊天消息的广播, 仅打印日志.
 */
public class MsgBroadcast extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Comparing the literal against getAction() avoids a null dereference when the intent has
		// no action.
		if ("com.solnerio.verification.com.mll.ui.chat.action".equals(intent.getAction()))
		{

			L.e("///////////////com.solnerio.verification.com.mll.ui.chat.action");
		}
	}
}
