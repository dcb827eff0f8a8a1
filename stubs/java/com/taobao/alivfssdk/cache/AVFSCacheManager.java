// Stands in for Alibaba alivfs's com.taobao.alivfssdk.cache.AVFSCacheManager (not served by any registry).
package com.taobao.alivfssdk.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AVFSCacheManager {

    private static final AVFSCacheManager INSTANCE = new AVFSCacheManager();

    private final Map<String, IAVFSCache> caches = new HashMap<>();

    public static AVFSCacheManager getInstance() {
        return INSTANCE;
    }

    /** The cache of one module: a folder of serialized objects under the temporary directory. */
    public synchronized IAVFSCache cacheForModule(String module) {
        IAVFSCache cache = caches.get(module);
        if (cache == null) {
            cache = new FileCache(new File(System.getProperty("java.io.tmpdir"), "alivfs/" + module));
            caches.put(module, cache);
        }
        return cache;
    }

    private static final class FileCache implements IAVFSCache {
        private final File dir;

        FileCache(File dir) {
            this.dir = dir;
        }

        private File fileOf(String key) {
            return new File(dir, Integer.toHexString(key.hashCode()) + "_" + key.length());
        }

        @Override
        public synchronized Object objectForKey(String key) {
            File file = fileOf(key);
            if (!file.isFile()) {
                return null;
            }
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                return key.equals(in.readUTF()) ? in.readObject() : null;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public synchronized void setObjectForKey(String key, Serializable value, OnObjectSetCallback callback) {
            boolean ok;
            dir.mkdirs();
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileOf(key)))) {
                out.writeUTF(key);
                out.writeObject(value);
                ok = true;
            } catch (Exception e) {
                ok = false;
            }
            if (callback != null) {
                callback.onObjectSetCallback(key, ok);
            }
        }
    }
}
