/*
 * Keeps a static, ordered record of open activities plus two configurable class-name lists, with
 * callers adding and removing entries as activities are created and destroyed. finishOtherActity
 * uses the lists to close an earlier instance of a class listed as single, or all but the newest
 * instances of a class listed as twice. isActivityForeground compares against the last-added
 * entry, and removeAllActivity4Task finishes and forgets everything.
 */
package com.solnerio.sdk.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 管理已打开的activity
 */

public class ActivityTaskManager {
	//只允许存在一个实例的activity的list
	private static ArrayList<String> singelList=new ArrayList<String>();
	//特殊同一个activity不同页面只能打开两个的list.
	private static ArrayList<String> twicelList=new ArrayList<String>();
	/**
	 * 添加到Task中的集合
	 */
	private static List<Activity> mList = new LinkedList<Activity>();

	/**
	 * A null or empty list is ignored, so the previous contents stay; a non-empty list replaces
	 * them entirely.
	 */
	public static void setSingelList(ArrayList<String> list){
		if(list!=null&&list.size()>0){
			singelList.clear();
			singelList.addAll(list);
		}
	}
	public static void setTwicelList(ArrayList<String> list){
		if(list!=null&&list.size()>0){
			twicelList.clear();
			twicelList.addAll(list);
		}
	}

	/**
	 * 添加到集合中
	 *
	 * @param mActivity
	 */
	public static final void addActivity2Task(Activity mActivity) {
		// Appending keeps mList in creation order, which isActivityForeground relies on when it
		// reads the last element.
		mList.add(mActivity);
		Log.e("addActivity2Task", mActivity.getClass().getName());
	}

	/**
	 * 从集合中移除
	 *
	 * @param mActivity
	 */
	public static final void destoryActivity4Task(Activity mActivity) {
		if (mList.size() > 0) {
			// The activity is removed wherever it stands, also when destroyed while not on top.
			if (mList.contains(mActivity)) {
				Log.e("destoryActivity4Task", mActivity.getClass().getName());
				mList.remove(mActivity);
			}
		}
	}
	public static final void  finishOtherActity(Activity mActivity){
		// Matching is by class name, so the first recorded instance of that class is finished,
		// which can be mActivity itself if it was already added; break ends the loop right after
		// the list is modified.
		for (Activity activity : mList) {
			if(activity!=null&&TextUtils.equals(mActivity.getClass().getName(), activity.getClass().getName())){
				if (singelList.contains(mActivity.getClass().getName())) {
					Log.e(mActivity.getClass().getName(), "finish");
					activity.finish();
					mList.remove(activity);
					break;
				}
			}
		}
		ArrayList<Activity> descriptionList=new ArrayList<Activity>();
		//特殊页面同时存在两个以上，排除，不在全部关闭之列
		if (twicelList.contains(mActivity.getClass().getName())) {
				for (Activity activity : mList) {
					if(activity!=null&&twicelList.contains(activity.getClass().getName())){
							if(TextUtils.equals(mActivity.getClass().getName(), activity.getClass().getName())){
								descriptionList.add(activity);
							}
					}
				}
		}
		//保留最后一个，关闭其余的
		if(descriptionList.size()>1){
			// Dropping the last entry spares the most recently added instance: with three
			// instances A, B and C, only A and B are finished.
			descriptionList.remove(descriptionList.size()-1);
			for (Activity activity : descriptionList) {
				Log.e("GooddescriptionActivity", "finish");
				activity.finish();
				mList.remove(activity);
			}
		}
		descriptionList.clear();
	}
	/*判断当前显示的activity是否是在上面*/
	public static boolean isActivityForeground(Activity mActivity){
		if (mList!=null&&mList.size()>0&&mActivity!=null) {
			if (mList.get(mList.size()-1).getClass().getName().equals(mActivity.getClass().getName())) {
				return true;
			}else {
				return false;
			}
		}
		return false;
	}
	/**
	 * 从集合中关闭所有Activity
	 */ 
	public static final void removeAllActivity4Task() {
		if (mList.size() > 0) {
			for (Activity activity : mList) {
				if (activity != null) {
					activity.finish();
				}
			}

		}
		mList.clear();
	}

}
