/*
 * Holds the mutable state of one request setup, which SocketTaskManger and the tasks it queues
 * share. Most fields are public and also have accessors, so code uses both forms: the manager
 * writes isSingle, isProcess and parameter directly. The socket path reads context for the main
 * looper and message strings, parameter for the request and response, isSingle to pick a pool, and
 * the static isDebug for printing. AsyncBaseRequest also passes the whole object to its
 * TaskHandler.
 */
package com.solnerio.verification.network.scoket;

import android.content.Context;

import com.solnerio.verification.network.croe.TaskCallBack;
import com.solnerio.verification.network.http.SuperParameter;
import com.solnerio.verification.templetset.SuperTemplet;
import com.solnerio.verification.ui.BaseActivity;

import java.io.File;

public class TaskParameter {
	/**
	 * Static and true by default, so debug printing is on for all instances until setDebug(false)
	 * is called.
	 */
	public static boolean isDebug=true;  // 是否调试模式
	public Context context;// 上下文
	public BaseActivity act=null;// 所属Activity
	public TaskCallBack callBack;//回调方法
	
	public String url=null;// URL连接
	
	public String flag=null;// 请求标记
	public File responseFile=null;// 响应文件
	/**
	 * Unlike the other flags it has no public field, so it can be changed only through setPost;
	 * the default is true.
	 */
	private boolean isPost=true;
	public boolean isStop=false;// 是否停止
	public boolean isSingle=false;// 是否单线程
	public boolean isPaused=false;// 是否暂停
	public boolean isProcess=false;// 是否创建进度条
	public boolean isContinuous=false;// 是否断点续传 
	
	/**
	 * These defaults match the timeout fields of AsyncBaseRequest, but the socket task uses its
	 * own fixed 15000 ms values.
	 */
	public int CONNECTION_TIMEOUT=10000;// 请求超时
	public int READ_TIMEOUT=10000;// 读取超时
	
	/**
	 * Must be set before a run, since both the manager's failure path and the socket task call
	 * methods on it without a null check.
	 */
	public SuperTemplet parameter=null;// 请求参数
	public SuperParameter sparameter=null;// 上传参数
	
	
	public SuperParameter getSparameter() {
		return sparameter;
	}

	public void setSparameter(SuperParameter sparameter) {
		this.sparameter = sparameter;
	}

	public TaskCallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(TaskCallBack callBack) {
		this.callBack = callBack;
	}
	
	
	public boolean isStop() {
		return isStop;
	}
	public void setStop(boolean isStop) {
		this.isStop = isStop;
	}
	public boolean isPaused() {
		return isPaused;
	}
	public void setPaused(boolean isPaused) {
		this.isPaused = isPaused;
	}

	public boolean isProcess() {
		return isProcess;
	}

	public void setProcess(boolean isProcess) {
		this.isProcess = isProcess;
	}

	public boolean isSingle() {
		return isSingle;
	}
	public void setSingle(boolean isSingle) {
		this.isSingle = isSingle;
	}
	public boolean isContinuous() {
		return isContinuous;
	}
	public void setContinuous(boolean isContinuous) {
		this.isContinuous = isContinuous;
	}
	public File getResponseFile() {
		return responseFile;
	}
	public void setResponseFile(File responseFile) {
		this.responseFile = responseFile;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public SuperTemplet getParameter() {
		return parameter;
	}
	public void setParameter(SuperTemplet parameter) {
		this.parameter = parameter;
	}
	
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}
	public boolean isPost() {
		return isPost;
	}
	public void setPost(boolean isPost) {
		this.isPost = isPost;
	}
	public int getCONNECTION_TIMEOUT() {
		return CONNECTION_TIMEOUT;
	}
	public void setCONNECTION_TIMEOUT(int cONNECTION_TIMEOUT) {
		CONNECTION_TIMEOUT = cONNECTION_TIMEOUT;
	}
	public int getREAD_TIMEOUT() {
		return READ_TIMEOUT;
	}
	public void setREAD_TIMEOUT(int rEAD_TIMEOUT) {
		READ_TIMEOUT = rEAD_TIMEOUT;
	}
	
	public BaseActivity getAct() {
		return act;
	}
	public void setAct(BaseActivity act) {
		this.act = act;
	}
	/**
	 * Only the context is set here; everything else keeps the defaults above, and a null context
	 * makes AsyncBaseRequest's constructor throw.
	 */
	public TaskParameter(Context context){
		this.context=context;
	}
}
