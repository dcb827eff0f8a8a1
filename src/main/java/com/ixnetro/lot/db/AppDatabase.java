/*
 * Declares the app's database with three DAOs and hands out one shared instance for the whole
 * process.
 */
package com.ixnetro.lot.db;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

/**
 * 数据库
 */
public abstract class AppDatabase extends RoomDatabase {

    private static final Object LOCK = new Object();
    private static AppDatabase INSTANCE;

    /**
     * 获取数据库实例
     */
    public static AppDatabase getInstance(Context context) {
        // The lock makes sure only one builder runs, even when threads call this at the same time.
        // The application context keeps an Activity from being held by the static field.
        synchronized (LOCK) {
            if (INSTANCE == null) {
                // allowMainThreadQueries lets DAO calls run on the UI thread without Room
                // throwing.
                INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "lotto.db")
                        .allowMainThreadQueries().build();
            }
            return INSTANCE;
        }
    }

    /**
     * 获取会话 Dao 实例
     */
    public abstract DialogueDao dialogueDao();

    /**
     * 私聊消息 Dao 实例
     */
    public abstract PrivateClientDao messageDao();

    /**
     * 聊天室成员 Dao 实例
     */
    public abstract RoleDao roleDao();

}
