/*
 * Gives socket requests a fluent setup. The constructor wraps a context and a templet in one
 * TaskParameter, and the chained setters change it. run checks the global network state and either
 * queues an AsyncSocketTask on the single-thread or default pool, or reports failure at once.
 * Every task queued by one manager shares that same TaskParameter, so its templet and flags are
 * read when the task runs, not when it is queued.
 */
package com.solnerio.verification.network.scoket;

import android.content.Context;
import android.util.Log;

import com.solnerio.verification.R;
import com.solnerio.verification.element.State;
import com.solnerio.verification.network.croe.SuperTaskHandler;
import com.solnerio.verification.network.croe.TaskCallBack;
import com.solnerio.verification.network.croe.threadpool.DefaultThreadPool;
import com.solnerio.verification.network.croe.threadpool.SingleThreadPool;
import com.solnerio.verification.templetset.SuperTemplet;

import java.io.File;

public class SocketTaskManger { 
	
	/**
	 * Both pools are process-wide singletons, so managers share their queues.
	 */
	protected DefaultThreadPool DEFAULT_TASK_MANAGER = DefaultThreadPool.getInstance();
	protected SingleThreadPool SINGLE_TASK_MANAGER = SingleThreadPool.getInstance();
	
	private TaskParameter taskParameter;
	// 构造方法
	public SocketTaskManger(Context context,SuperTemplet parameter){
		taskParameter = new TaskParameter(context);
		taskParameter.setContext(context);
		taskParameter.parameter=parameter;
	}

	public void run(){
		run(null);
	}
	// 执行任务
	public void run(TaskCallBack callBack) {
		// Only netState 0 lets the request proceed; otherwise the failure is reported on the
		// caller's thread, onFail before NotifyView, and with a null callback it is only logged.
		if(State.netState==0){
			// The callback is stored on the shared TaskParameter, so a later run with another
			// callback replaces it for tasks still queued.
			taskParameter.setCallBack(callBack);
			// The pool is chosen at each run, so setSingle affects only later calls.
			if(taskParameter.isSingle){
				SINGLE_TASK_MANAGER.addTask(new AsyncSocketTask(taskParameter)); 
			}else{
				DEFAULT_TASK_MANAGER.addTask(new AsyncSocketTask(taskParameter)); 
			}
		}else{
			if(callBack!=null){
				callBack.onFail(taskParameter.getParameter().getCommand(),SuperTaskHandler.FAILED, taskParameter.getContext().getString(R.string.network_unconnection));
				callBack.NotifyView(taskParameter.getParameter().getCommand());
			}
			Log.e("error",taskParameter.getContext().getString(R.string.network_unconnection));
		}
	}
	// 获取上下文
	private Context getContext(){
		return taskParameter.context;
	}
	
	public SocketTaskManger setSingle(boolean isSingle) {
		taskParameter.isSingle=isSingle;
		return this;
	}
	
	public SocketTaskManger setPost(boolean isPost) {
		taskParameter.setPost(isPost);
		return this;
	}

	/**
	 * 设置是否创建进度条 
	 * @param isProcess
	 */
	public SocketTaskManger setProcess(boolean isProcess) {
		taskParameter.isProcess=isProcess;
		return this;
	}
	/**
	 * 设置响应文件保存的位置
	 * @param responseFile
	 */
	public SocketTaskManger setResponseFile(File responseFile) {
		// The file must already exist and be a regular file; otherwise the old value is kept and
		// only a log line is written.
		if(!responseFile.exists()){
			Log.e("error","文件"+responseFile.getPath()+"不存在");
		}else if(!responseFile.isFile()){
			Log.e("error","文件"+responseFile.getPath()+"不是文件");
		}else{
			taskParameter.responseFile=responseFile;
		}
		return this;
	}
	
	/**
	 * 设置是否续联下载
	 */
	public SocketTaskManger setContinuous(boolean isContinuous) {
		taskParameter.isContinuous=isContinuous;
		return this;
	}

	/**
	 * 切换暂停状态
	 */
	public void setPaused() {
		// This toggles rather than sets, so two calls restore the earlier state; setStop below
		// works the same way.
		taskParameter.isPaused = !taskParameter.isPaused;
	}
	/**
	 * 获取是否暂停
	 * @return
	 */
	public boolean getPaused() {
		return taskParameter.isPaused;
	}

	/**
	 * 切换停止状态
	 */
	public void setStop() {
		taskParameter.isStop = !taskParameter.isStop;
	}

	
	public SocketTaskManger setDebug(boolean isDebug) {
		// isDebug is static, so this switches debug printing for every task in the process, not
		// only this manager's.
		TaskParameter.isDebug=isDebug;
		return this;
	}

		
}
