/*
 * Keeps every Activity passed to addActivity in one static stack, so finishAllActivity can finish
 * them together. getAppManager hands out one lazily created instance.
 */
package com.fennotec.seelive.base;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity栈管理：整个应用一个栈，用于一次关闭所有页面
 */
public class AtyMgr {

    private static Stack<Activity> activityStack = new Stack<Activity>();
    private static AtyMgr instance;

    private AtyMgr() {
    }

    public static synchronized AtyMgr getAppManager() {
        if (instance == null) {
            instance = new AtyMgr();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public int getAtyStackSize() {
        return activityStack.size();
    }

    /**
     * 结束栈中所有Activity并清空栈
     */
    public void finishAllActivity() {
        for (Activity activity : activityStack) {
            if (activity != null) {
                activity.finish();
            }
        }
        // The stack is cleared after the loop rather than inside it, so it is never changed while
        // being iterated.
        activityStack.clear();
    }
}
