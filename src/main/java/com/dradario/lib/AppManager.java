package com.dradario.lib;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the open screens on a stack. BaseActivity adds each screen when it is created and closes
 * it through finishActivity.
 */
public class AppManager {
    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<Activity>();

    private AppManager() {
    }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /** 添加Activity到堆栈 **/
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /** 结束指定的Activity：从堆栈移除并关闭 **/
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
