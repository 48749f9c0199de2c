package com.melnodex.driver.common;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * One persistent key-value store for the whole app. Each value is serialized to its own file in
 * the app's files folder, so it survives a restart; ints and strings share the same keys.
 */
public final class CacheManager {

    private static CacheManager instance;

    private CacheManager() {
    }

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    private static File fileOf(Context context, String key) {
        File dir = new File(context.getApplicationContext().getFilesDir(), "cache");
        dir.mkdirs();
        return new File(dir, key);
    }

    public synchronized void save(Context context, String key, Serializable value) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(fileOf(context, key)));
            out.writeObject(value);
        } catch (IOException e) {
            DebugLog.errorWithThrowable("cache write failed: " + key, e);
        } finally {
            close(out);
        }
    }

    /**
     * Returns null when nothing is stored under the key or the stored value can't be read back.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T readObject(Context context, String key) {
        File file = fileOf(context, key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return (T) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            DebugLog.errorWithThrowable("cache read failed: " + key, e);
            return null;
        } finally {
            close(in);
        }
    }

    public synchronized void remove(Context context, String key) {
        fileOf(context, key).delete();
    }

    public void putInt(Context context, String key, int value) {
        save(context, key, value);
    }

    public void putString(Context context, String key, String value) {
        save(context, key, value);
    }

    /** Stored under the fixed key "order_id". */
    public void saveOrderId(Context context, String orderId) {
        save(context, "order_id", orderId);
    }

    /** 0 when nothing or no number is stored under the key. */
    public int getInt(Context context, String key) {
        Object value = readObject(context, key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    private static void close(java.io.Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }
}
