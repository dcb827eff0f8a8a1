/*
 * Holds process-wide settings in one lazily created instance: the Application and a BaseUrlModel
 * given to init, plus public defaults for mode, version name, channel and invite code. The URL
 * getters read the model. init must run before getApplication is used, because helpers such as
 * ToastUtils take their context from it.
 */
package com.ixnetro.base.utils;

import android.app.Application;

import com.ixnetro.base.model.BaseUrlModel;

/**
 * 全局App配置
 *
 */
public class AppConfig {
    private Application application;
    public int mode = 0;
    public String versionName = "1.0.0";
    public String channel = "baidu";
    public int inviteCode;
    private BaseUrlModel baseUrlModel;

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        /**
         * Holder idiom: the JVM creates INSTANCE once, thread-safely, when getInstance first
         * touches this class.
         */
        static AppConfig INSTANCE = new AppConfig();
    }

    public void init(Application application, BaseUrlModel model) {
        this.application = application;
        baseUrlModel = model;

    }

    public Application getApplication() {
        return application;
    }

    public void setBaseUrlModel(BaseUrlModel baseUrlModel) {
        // A null argument is ignored, so the model set by init stays in place.
        if (baseUrlModel != null) {
            this.baseUrlModel = baseUrlModel;
        }
    }

    public String getNormalUrl() {
        return baseUrlModel == null || baseUrlModel.getLink() == null ? "" : baseUrlModel.getLink().getNormalUrl();
    }

    public String getMessageUrl() {
        return baseUrlModel == null || baseUrlModel.getLink() == null ? "" : baseUrlModel.getLink().getMessageUrl();
    }

    public String getMessageWsUrl() {
        return baseUrlModel == null || baseUrlModel.getLink() == null ? "" : baseUrlModel.getLink().getMessageWsUrl();
    }

    public String getFileUrl() {
        return baseUrlModel == null || baseUrlModel.getLink() == null ? "" : baseUrlModel.getLink().getFileUrl();
    }


}
