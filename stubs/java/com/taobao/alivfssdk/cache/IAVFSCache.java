// Stands in for Alibaba alivfs's com.taobao.alivfssdk.cache.IAVFSCache (not served by any registry).
package com.taobao.alivfssdk.cache;

import java.io.Serializable;

public interface IAVFSCache {

    /** The object stored under {@code key}, or null when there is none or it can't be read. */
    Object objectForKey(String key);

    /** Stores {@code value} under {@code key} and tells {@code callback} whether it was written. */
    void setObjectForKey(String key, Serializable value, OnObjectSetCallback callback);

    interface OnObjectSetCallback {
        default void onObjectSetCallback(String key, boolean success) {
        }
    }

    interface OnAllObjectRemoveCallback {
    }
}
