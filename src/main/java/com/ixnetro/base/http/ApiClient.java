package com.ixnetro.base.http;

import com.ixnetro.base.utils.AppConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the Retrofit services. createService talks to the lottery server (AppConfig's normal URL),
 * createAltService to the message server (AppConfig's message URL) that serves chat, the shell app
 * and football. Both share one OkHttpClient. The Retrofit instances are built on first use from the
 * base URLs of that moment; resetRetrofit drops them after the base URLs change.
 */
public class ApiClient {
    private final OkHttpClient okHttpClient;
    private Retrofit retrofit;
    private Retrofit altRetrofit;

    private ApiClient() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new HeaderInterceptor())
                .build();
    }

    private static class SingletonHolder {
        static ApiClient instance = new ApiClient();
    }

    public static ApiClient getInstance() {
        return SingletonHolder.instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public synchronized <S> S createService(Class<S> service) {
        if (retrofit == null) {
            retrofit = buildRetrofit(AppConfig.getInstance().getNormalUrl());
        }
        return retrofit.create(service);
    }

    public synchronized <S> S createAltService(Class<S> service) {
        if (altRetrofit == null) {
            altRetrofit = buildRetrofit(AppConfig.getInstance().getMessageUrl());
        }
        return altRetrofit.create(service);
    }

    /**
     * The next createService or createAltService call builds its Retrofit from the current base
     * URLs.
     */
    public synchronized void resetRetrofit() {
        retrofit = null;
        altRetrofit = null;
    }

    private Retrofit buildRetrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
