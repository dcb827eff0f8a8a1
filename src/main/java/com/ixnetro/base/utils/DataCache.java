package com.ixnetro.base.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values kept in memory for the life of the process, by key. A null value removes the key.
 */
public class DataCache {
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    private DataCache() {
    }

    private static class InstanceHolder {
        static DataCache INSTANCE = new DataCache();
    }

    public static DataCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public Object get(String key) {
        return values.get(key);
    }
}
