/*
 * Started service that does no work and cannot be bound. START_STICKY asks the system to recreate
 * it after the process is killed.
 */
package com.ixnetro.lot.component.ui.activity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 进程保活服务：随应用启动，被系统回收后重新启动
 */
public class PromoteService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
