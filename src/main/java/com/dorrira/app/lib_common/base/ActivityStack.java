/*
 * Keeps a process-wide stack of live activities, bottom first, through one eagerly built
 * singleton. The lifecycle helper pushes each activity on create, moves it up on a new intent and
 * removes it on destroy. The finish methods walk the same stack to close groups of screens chosen
 * by simple class name. The backing Stack is created on the first push and dropped by
 * releaseStack, so every reader checks it for null first.
 */
package com.dorrira.app.lib_common.base;

import android.app.Activity;
import android.text.TextUtils;

import com.dorrira.app.lib_common.utils.LogUtils;

import java.util.Iterator;
import java.util.Stack;

/**
 * activity堆栈
 */
public class ActivityStack {

    private final static ActivityStack instance = new ActivityStack();
    /**
     * Null until the first push and again after releaseStack; the next push then builds a new one.
     */
    private Stack<Activity> activityStack;

    private ActivityStack() {

    }

    /**
     * 单例
     */
    public static ActivityStack getInstance() {
        return instance;
    }

    /**
     * 释放
     */
    public static void releaseStack() {

        if (instance == null) {
            return;
        }

        // finishAll empties the stack from the bottom up, and the field is then nulled so a later
        // push starts a fresh stack.
        instance.finishAll();
        if (instance.activityStack == null) {
            return;
        }
        instance.activityStack.clear();
        instance.activityStack = null;
    }

    /**
     * 入栈
     */
    public void push(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.push(activity);
    }

    /**
     * 移除指定的Activity
     */
    public void removeActivity(Activity activity) {

        if (activity == null) {
            return;
        }

        // An activity that is already finishing is not finished again, nor is one being destroyed
        // only to be recreated for a configuration change; the recreated instance is pushed by its
        // own onCreate.
        if (!activity.isFinishing() && !activity.isChangingConfigurations()) {
            activity.finish();
        }

        if (activityStack == null) {
            return;
        }
        // Stack.remove(Object) drops only the first matching entry and does nothing if the
        // activity is absent, for example when a finish method already took it out before its
        // onDestroy ran.
        activityStack.remove(activity);
    }

    /**
     * 将对应的activity移除,但不执行finish方法
     */
    public void removeWithoutFinish(Activity activity) {
        if (activity == null) {
            return;
        }

        if (activityStack == null) {
            return;
        }
        activityStack.remove(activity);
    }

    /**
     * 将登录相关的界面都退出
     */
    public void finishLoginActivities() {

        if (activityStack == null || activityStack.isEmpty()) {
            return;
        }
        // Iterates from bottom to top; removing through the iterator keeps the walk valid while
        // entries are taken out.
        Iterator<Activity> activityIterator = activityStack.iterator();

        Activity activity;
        while (activityIterator.hasNext()) {
            activity = activityIterator.next();
            String clazzName = activity.getClass().getSimpleName();
            LogUtils.logDebug("clazzName:" + clazzName);

            // Matches by simple class name only, so a class with one of these names in any package
            // is closed.
            if (TextUtils.equals(clazzName, "LoginActivity") || TextUtils.equals(clazzName, "VerifyCodeActivity") || TextUtils.equals(clazzName, "PhoneNumActivity")) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
                activityIterator.remove();
            }
        }
    }

    /**
     * 将修改手机号相关的界面都退出
     */
    public void finishModifyPhoneActivity() {
        if (activityStack == null || activityStack.isEmpty()) {
            return;
        }
        Iterator<Activity> activityIterator = activityStack.iterator();

        Activity activity;
        while (activityIterator.hasNext()) {
            activity = activityIterator.next();
            String clazzName = activity.getClass().getSimpleName();
            LogUtils.logDebug("clazzName:" + clazzName);

            if (TextUtils.equals(clazzName, "ModifyPhoneNumActivity")) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
                activityIterator.remove();
            }
        }
    }

    /**
     * 获取位于栈底的Activity
     */
    public Activity getBottomActivity() {

        if (activityStack == null) {
            return null;
        }
        if (activityStack.empty()) {
            return null;
        }
        // Index 0 holds the earliest pushed activity that is still present.
        return activityStack.firstElement();
    }

    /**
     * 获取位于栈顶的Activity
     */
    public Activity getTopActivity() {
        if (activityStack == null) {
            return null;
        }
        if (activityStack.empty()) {
            return null;
        }
        return activityStack.lastElement();
    }

    /**
     * 结束其他activity
     */
    public void finishOtherActivities() {

        if (this.activityStack == null) {
            return;
        }
        if (this.activityStack.isEmpty()) {
            return;
        }

        // Starts just below the top, so the top activity always stays. Walking downward means
        // remove(i) shifts only entries that were already visited. The bottom entry matches its
        // own name and stays, as does any other activity of the bottom's class. For [Main, A, B,
        // C], B and A are closed and [Main, C] is left.
        for (int i = activityStack.size() - 2; i >= 0; i--) {
            if (!TextUtils.equals(activityStack.get(i).getClass().getSimpleName(), getBottomActivity().getClass().getSimpleName())) {
                if (!activityStack.get(i).isFinishing()) {
                    activityStack.get(i).finish();
                }
                activityStack.remove(i);
            }
        }
    }

    /**
     * 结束所有的Activity
     */
    public void finishAll() {

        // Each pass removes the current bottom entry, so the loop ends once the stack is empty or
        // null.
        Activity activity;

        //由栈底开始清
        while ((activity = getBottomActivity()) != null) {
            removeActivity(activity);
        }
    }
}
