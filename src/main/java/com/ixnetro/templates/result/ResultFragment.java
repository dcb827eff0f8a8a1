/*
 * Starts activities on behalf of OnResultHelper and dispatches each result to the callback that
 * asked for it, using the callback's hash code as the request code and map key.
 */
package com.ixnetro.templates.result;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * 无界面的Fragment，代为启动Activity并把结果分发给对应的回调
 */
public class ResultFragment extends Fragment {
    private Map<Integer, OnResultHelper.OnResultCallback> callbacks = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 避免页面重建，Fragment重复执行onCreate
        setRetainInstance(true);
    }

    public void startForResult(Intent intent, OnResultHelper.OnResultCallback callback) {
        // A second callback with the same hash code replaces the earlier map entry.
        callbacks.put(callback.hashCode(), callback);
        // 用callback的hashCode作为requestCode
        startActivityForResult(intent, callback.hashCode());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Removing the entry makes each callback fire at most once; results whose request code has
        // no entry are ignored.
        OnResultHelper.OnResultCallback callback = callbacks.remove(requestCode);
        if(callback != null){
            callback.onResult(resultCode, intent);
        }
    }
}
