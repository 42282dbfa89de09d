/*
 * Tracks the app's open activities in one shared stack, newest on top. addActivity pushes onto it,
 * and currentActivity, popOthersActivity and AppExit read and trim it under the class lock.
 * currentActivity drops finished or destroyed entries from the top as it looks, while
 * popOthersActivity and AppExit finish activities and empty the stack. isTopActivity does not use
 * the stack; it asks the system which package owns the top of the frontmost task.
 */
package com.solnerio.verification.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.solnerio.verification.ui.BaseActivity;

import java.util.List;
import java.util.Stack;

/**
 * 统一管理应用中打开的 Activity（BaseActivity.onCreate 中加入）
 */
public class ACTManager {
    /**
     * Static, so every caller shares one stack, whether or not it goes through getInstance; the
     * last element is the newest activity.
     */
    private static Stack<Activity> activityStack = new Stack<Activity>();
    private static ACTManager instance;

    private ACTManager() {
    }

    public static synchronized ACTManager getInstance() {
        if (instance == null) {
            instance = new ACTManager();
        }
        return instance;
    }

    /**
     * 添加 Activity 到栈
     */
    public static synchronized void addActivity(BaseActivity activity) {
        activityStack.add(activity);
    }

    /**
     * 当前（最后打开且未结束的）Activity，没有则为 null；已结束的从栈中移除
     */
    public synchronized Activity currentActivity() {
        // Example: stack [A, B, C] with C finishing removes C and then returns B if B is still
        // alive; an empty stack returns null.
        while (!activityStack.isEmpty()) {
            Activity activity = activityStack.lastElement();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
            activityStack.remove(activity);
        }
        return null;
    }

    /**
     * 本应用是否在前台（最上层任务的顶部 Activity 属于本应用）
     */
    public boolean isTopActivity() {
        Context context = ContextManager.globalContext;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the frontmost task is requested; matching its top activity's package against this
        // app's package tells whether the app is in front.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && context.getPackageName().equals(tasks.get(0).topActivity.getPackageName());
    }

    /**
     * 结束除 activity 以外的所有 Activity
     */
    public synchronized void popOthersActivity(BaseActivity activity) {
        for (Activity a : activityStack) {
            if (a != activity && !a.isFinishing()) {
                a.finish();
            }
        }
        // Clearing and then re-adding leaves the kept activity as the only entry, even if it was
        // never in the stack.
        activityStack.clear();
        activityStack.add(activity);
    }

    /**
     * 结束所有 Activity，退出应用
     */
    public synchronized void AppExit(Context context) {
        for (Activity a : activityStack) {
            if (!a.isFinishing()) {
                a.finish();
            }
        }
        activityStack.clear();
    }
}
