/*
 * Callback that delivers one integer and two strings in a single result call.
 */
package com.ixnetro.lot.view;

public interface StringPairCallback {
    void onResult(int key0, String key1, String key2);
}
