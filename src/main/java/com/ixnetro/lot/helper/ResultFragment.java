/*
 * A headless retained fragment that starts activities for result. Each result is routed back to
 * the callback that asked for it, using the callback's hashCode as the request code.
 */
package com.ixnetro.lot.helper;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class ResultFragment extends Fragment {

    private Map<Integer, ResultRequester.ResultCallback> callbacks = new HashMap<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retention keeps the callback map through configuration changes while the activity is
        // recreated.
        setRetainInstance(true);
    }

    public void startRequest(Intent intent, ResultRequester.ResultCallback callback) {
        callbacks.put(callback.hashCode(), callback);
        startActivityForResult(intent, callback.hashCode());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // remove() makes each callback fire at most once. Unknown request codes are ignored.
        ResultRequester.ResultCallback callback = callbacks.remove(requestCode);
        if (callback != null) {
            callback.onResult(resultCode, data);
        }
    }
}
