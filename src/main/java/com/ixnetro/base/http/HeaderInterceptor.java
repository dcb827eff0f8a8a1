package com.ixnetro.base.http;

import android.text.TextUtils;

import com.ixnetro.base.provider.UserManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the shared user agent to every request, the session id once the server has handed one
 * out, and the shell app's token once it has one.
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        UserManager userManager = UserManager.getInstance();
        Request.Builder builder = chain.request().newBuilder()
                .header("User-Agent", userManager.getUserAgent());
        String sessionId = userManager.getSessionId();
        if (!TextUtils.isEmpty(sessionId)) {
            builder.header("sessionid", sessionId);
        }
        String token = userManager.getToken();
        if (!TextUtils.isEmpty(token)) {
            builder.header("token", token);
        }
        return chain.proceed(builder.build());
    }
}
