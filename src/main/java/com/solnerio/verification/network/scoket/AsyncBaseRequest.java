/*
 * Base for background requests run on a pool thread. A subclass builds the result Message in
 * getRequestResult. run passes that result to a TaskHandler bound to the main looper, then asks it
 * to refresh the view. The interrupted flag is checked only once, before any work starts.
 */
package com.solnerio.verification.network.scoket;

import android.os.Message;

import com.solnerio.verification.network.croe.SuperTaskHandler;
import com.solnerio.verification.network.croe.TaskHandler;
import com.solnerio.verification.templetset.SuperTemplet;

import java.io.Serializable;

public abstract class AsyncBaseRequest implements Runnable,Serializable {
	private static final long serialVersionUID = 1L;
	private boolean interrupted;
	protected String mInStream;
	protected int connectTimeout = 10000;
	protected int readTimeout = 10000;
	protected TaskHandler handler;
	protected TaskParameter taskParameter;protected SuperTemplet parameter;
	
	// 是否停止
	public boolean isInterrupted() {
		return interrupted;
	}

	public void setInterrupted(boolean interrupted) {
		this.interrupted = interrupted;
	}

	// 设置链接超时
	protected void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	protected void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public AsyncBaseRequest(TaskParameter taskParameter) {
		// Binding to the main looper makes the handler's callbacks run on the UI thread;
		// taskParameter and its context must be non-null here.
		handler = new TaskHandler(taskParameter.getContext().getMainLooper());
		handler.setTaskParameter(taskParameter);
		this.taskParameter = taskParameter;
	}

	@Override
	public void run() {
		if (interrupted) {
			return;
		}
		Message msg = getRequestResult();
		if(msg != null) {
			if (handler != null) {
				// NOPermissions goes to setFail just like FAILED; any other what value skips both
				// calls, but notifyViewChange still runs.
				switch (msg.what) {
				case SuperTaskHandler.SUCCESS:
					// A subclass must put a String in obj, or this cast throws.
					handler.setSucces(msg.arg1, (String)msg.obj);
					break;
				case SuperTaskHandler.FAILED:
					handler.setFail(msg.arg1, (String)msg.obj);
					break;
				case SuperTaskHandler.NOPermissions:
					handler.setFail(msg.arg1, (String)msg.obj);
					break;
				}
			}
			if(handler!=null) {
				handler.notifyViewChange();
			}
			
			if(TaskParameter.isDebug&&msg!=null) {
				System.out.println("(:з」∠)_ msg.what>>"+msg.arg1);
				System.out.println("(:з」∠)_ msg.obj>>"+msg.obj);
				
			}
		}
	}

	protected abstract Message getRequestResult();

}
