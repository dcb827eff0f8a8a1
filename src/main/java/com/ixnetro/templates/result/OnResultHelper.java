/*
 * Routes startActivityForResult through a headless ResultFragment tagged on the given Activity, so
 * results arrive in a callback instead of the Activity's onActivityResult. Helpers on one Activity
 * reuse that one fragment.
 */
package com.ixnetro.templates.result;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;

/**
 * 用于进行页面跳转的时候，拦截结果的Helper
 */
public class OnResultHelper {

    private ResultFragment resultFragment;

    public OnResultHelper(Activity activity) {
        resultFragment = getOrCreateFragment(activity);
    }

    public void startForResult(Intent intent, OnResultCallback callback){
        resultFragment.startForResult(intent, callback);
    }

    private ResultFragment getOrCreateFragment(Activity activity) {
        ResultFragment resultFragment = findFragment(activity);
        if(resultFragment == null){
            resultFragment = new ResultFragment();

            FragmentManager fragmentManager = activity.getFragmentManager();
            fragmentManager.beginTransaction().add(resultFragment, "AvoidOnResult").commitAllowingStateLoss();
            // Runs the add immediately, so the fragment is attached before startForResult uses it,
            // and a helper built right afterwards finds it by tag instead of adding another.
            fragmentManager.executePendingTransactions();
        }
        return resultFragment;
    }

    private ResultFragment findFragment(Activity activity) {
        return (ResultFragment) activity.getFragmentManager().findFragmentByTag("AvoidOnResult");
    }

    public interface OnResultCallback {
        void onResult(int resultCode, Intent intent);
    }
}
