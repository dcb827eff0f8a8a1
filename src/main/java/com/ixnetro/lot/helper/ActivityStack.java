package com.ixnetro.lot.helper;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用Activity栈管理
 */
public class ActivityStack {

    /**
     * The last pushed activity is the top; remove deletes a matching entry wherever it sits, not
     * only the top.
     */
    private Stack<Activity> stack = new Stack<>();

    private ActivityStack() {

    }

    /**
     * 获取单例对象
     *
     * @return instance
     */
    public static ActivityStack getInstance() {
        return ActivityStackHolder.instance;
    }

    /**
     * 添加Activity到堆栈
     *
     * @param activity instance
     */
    public void push(Activity activity) {
        stack.add(activity);
    }

    /**
     * 删除Activity
     *
     * @param activity instance
     */
    public void remove(Activity activity) {
        stack.remove(activity);
    }

    /**
     * 返回栈顶
     *
     * @return activity instance
     */
    public Activity peek() {
        // Returns null when nothing has been pushed, so callers must handle null.
        if (stack != null && !stack.empty()) {
            return stack.lastElement();
        } else {
            return null;
        }
    }

    /**
     * 静态内部类
     */
    private static class ActivityStackHolder {
        /**
         * Built when the holder class is first loaded, on the first getInstance call.
         */
        static ActivityStack instance = new ActivityStack();
    }
}
