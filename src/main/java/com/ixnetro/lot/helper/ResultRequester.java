/*
 * Lets callers start an activity and receive its result through a callback, instead of overriding
 * onActivityResult. Requests go through a ResultFragment attached under the tag "AvoidOnResult",
 * and all requesters on one activity share that one fragment.
 */
package com.ixnetro.lot.helper;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;

/**
 * 说明: 用于跳转Activity获取返回值
 */
public class ResultRequester {

    private ResultFragment fragment;

    public ResultRequester(Activity activity) {
        fragment = getOrAddFragment(activity);
    }

    /**
     * 获取Fragment，实现获取Activity结果。
     *
     * @param activity activity
     * @return Fragment.
     */
    private ResultFragment getOrAddFragment(Activity activity) {
        // Reusing an existing fragment means several requesters on one activity share a single
        // callback map.
        ResultFragment fragment = findFragment(activity);
        if (fragment == null) {
            fragment = new ResultFragment();
            FragmentManager fragmentManager = activity.getFragmentManager();
            fragmentManager
                    .beginTransaction()
                    .add(fragment, "AvoidOnResult")
                    .commitAllowingStateLoss();
            // Running pending transactions at once attaches the fragment now. A startForResult
            // call made straight after construction then has a host activity.
            fragmentManager.executePendingTransactions();
        }
        return fragment;
    }

    /**
     * 获取ResultFragment
     *
     * @param activity activity
     * @return ResultFragment
     */
    private ResultFragment findFragment(Activity activity) {
        return (ResultFragment) activity.getFragmentManager().findFragmentByTag("AvoidOnResult");
    }

    public void startForResult(Intent intent, ResultCallback callback) {
        fragment.startRequest(intent, callback);
    }

    public void startForResult(Class<?> clazz, ResultCallback callback) {
        // The fragment's activity serves as the Intent context, which needs the fragment to be
        // attached, as the constructor ensures.
        Intent intent = new Intent(fragment.getActivity(), clazz);
        startForResult(intent, callback);
    }


    public interface ResultCallback {
        void onResult(int resultCode, Intent data);
    }
}
