// Stands in for OkHttpFinal's cn.finalteam.okhttpfinal.OkHttpFinal (not served by any registry).
package cn.finalteam.okhttpfinal;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** Holds the one OkHttpClient that the library's requests and downloads share. */
public class OkHttpFinal {

    private static final OkHttpFinal INSTANCE = new OkHttpFinal();
    private OkHttpClient client;

    private OkHttpFinal() {
    }

    public static OkHttpFinal getInstance() {
        return INSTANCE;
    }

    /** Builds the shared client from the configuration. */
    public synchronized void init(OkHttpFinalConfiguration configuration) {
        client = new OkHttpClient.Builder()
                .connectTimeout(configuration.timeout, TimeUnit.MILLISECONDS)
                .readTimeout(configuration.timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(configuration.timeout, TimeUnit.MILLISECONDS)
                .build();
    }
}
