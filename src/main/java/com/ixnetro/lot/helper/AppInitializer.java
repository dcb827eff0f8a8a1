package com.ixnetro.lot.helper;

import android.app.Application;

import com.ixnetro.lot.db.AppDatabase;

/**
 * 应用初始化：Application 启动时记下 application，彩票主页启动时再用它打开本地数据库
 */
public class AppInitializer {

    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    /**
     * Runs once the lottery app's main screen opens; the shell app never needs the database.
     */
    public static void init() {
        AppDatabase.getInstance(application);
    }
}
