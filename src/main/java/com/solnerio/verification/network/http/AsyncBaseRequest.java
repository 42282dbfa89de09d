/*
 * Runs a request on a pool thread and passes its outcome to a TaskHandler bound to the main
 * looper. A subclass builds the result in getRequestResult. run forwards a SUCCESS or FAILED
 * Message to the handler. Any caught exception becomes a failure with code -1 and a localized
 * message. notifyViewChange is called in every run that was not skipped by the interrupted flag.
 */
package com.solnerio.verification.network.http;

import android.os.Message;

import com.solnerio.verification.R;
import com.solnerio.verification.network.croe.SuperTaskHandler;
import com.solnerio.verification.network.croe.TaskHandler;
import com.solnerio.verification.network.scoket.TaskParameter;

import java.io.IOException;
import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 启动异步加载(HTTP/Socket/..).
 */
public abstract class AsyncBaseRequest implements Runnable,Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * 返回的结果
	 */
	protected String mInStream;

	/**
	 * 连接超时时间
	 */
	protected int connectTimeout = 10 * 1000;

	/**
	 * 读取超时时间
	 */
	protected int readTimeout = 10 * 1000;
	
	/**
	 * Set in the constructor; run still checks it for null, since a subclass may replace it.
	 */
	protected TaskHandler handler;
	
	/** 是否中断,默认为false(不中断),如果为true需要强制停止*/
	private boolean interrupted;
	
	SuperParameter parameter;
	
	TaskParameter taskParameter;
	
	/**
	 * taskParameter and its context must not be null; the handler is built on the context's main looper.
	 */
	public AsyncBaseRequest(TaskParameter taskParameter){
		handler = new TaskHandler(taskParameter.getContext().getMainLooper());
		handler.setTaskParameter(taskParameter);
		this.taskParameter = taskParameter;
	}
	/** 中断请求任务*/
	public boolean isInterrupted() {
		return interrupted;
	}

	/**
	 * run reads this flag only once, at entry, so setting it after the request has started does
	 * not stop that request.
	 */
	public void setInterrupted(boolean interrupted) {
		this.interrupted = interrupted;
	}

	/**
	 * 请求结果.
	 * 
	 * @return 请求结果
	 */
	protected abstract Message getRequestResult() throws Exception;

	/**
	 * 设置连接超时时间.
	 * 
	 * @param connectTimeout
	 */
	protected void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	/**
	 * 设置读取超时时间.
	 * 
	 * @param readTimeout
	 */
	protected void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	/**
	 * 异步加载.
	 */
	public void run() {
		if (!interrupted) {
			try {
				Message msg = null;
				// 最耗时的操作
				msg = getRequestResult();
				// A null result sets neither success nor failure, but the finally block still
				// calls notifyViewChange.
				if (msg == null) {
					return;
				}

				if (handler != null) {
					handler.setUrl(taskParameter.url);
					// Other codes set no result. arg1 carries the code and obj must be a String;
					// otherwise the cast throws and the generic Exception branch reports a
					// failure.
					switch (msg.what) {
					case SuperTaskHandler.SUCCESS:
						handler.setSucces(msg.arg1,(String)msg.obj);
						break;

					case SuperTaskHandler.FAILED:
						handler.setFail(msg.arg1, (String)msg.obj);
						break;
					}
				}
			} catch (SocketTimeoutException e) {
			    // SocketTimeoutException and ConnectTimeoutException are IOException subclasses,
			    // so these branches must stay above the IOException catch. All three timeout kinds
			    // share one message.
			    e.printStackTrace();
			    if(handler != null)
			    	handler.setFail(-1, taskParameter.getContext().getString(R.string.network_SocketTimeoutException));
			} catch (ConnectTimeoutException e) {
			    e.printStackTrace();
			    if(handler != null)
			    	handler.setFail(-1, taskParameter.getContext().getString(R.string.network_SocketTimeoutException));
			} catch (TimeoutException e) {
			    e.printStackTrace();
			    if(handler != null)
			    	handler.setFail(-1, taskParameter.getContext().getString(R.string.network_SocketTimeoutException));
			} catch (UnknownHostException e) {
			    // Also an IOException subclass, caught first to report the socket-error string;
			    // unlike the other branches it prints no stack trace.
			    if(handler != null)
			    	handler.setFail(-1, taskParameter.getContext().getString(R.string.network_SocketException));
			} catch (IOException e) {
			    e.printStackTrace();
			    if(handler != null)
			    	handler.setFail(-1, taskParameter.getContext().getString(R.string.network_IOException));
			} catch (Exception e) {
			    e.printStackTrace();
			    if(handler != null)
			    	handler.setFail(-1, taskParameter.getContext().getString(R.string.network_IOException));
			} finally {
				if (handler != null) {
					handler.notifyViewChange();
				}
			}
		}
	};

}
