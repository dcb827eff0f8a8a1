// Stands in for Alibaba anetwork's anetwork.channel.dispatch.RequestContext (not served by any registry).
package anetwork.channel.dispatch;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** One network request: its configuration, and the handler that sends it. */
public class RequestContext {

    private static final OkHttpClient client = new OkHttpClient();

    public final Config config;

    public RequestContext(Config config) {
        this.config = config;
    }

    public static class Config {
        public final RequestConfig request;
        public final Callback callback;

        public Config(RequestConfig request, Callback callback) {
            this.request = request;
            this.callback = callback;
        }
    }

    public static class RequestConfig {
        private final Request awcnRequest;

        public RequestConfig(Request awcnRequest) {
            this.awcnRequest = awcnRequest;
        }

        public Request getAwcnRequest() {
            return awcnRequest;
        }
    }

    public class RequestHandler {
        final int index;
        final Request request;
        final Callback callback;

        public RequestHandler(int index, Request request, Callback callback) {
            this.index = index;
            this.request = request;
            this.callback = callback;
        }

        /** Sends {@code request} and hands its response or failure to {@code callback}. */
        public void handle(Request request, Callback callback) {
            client.newCall(request).enqueue(callback);
        }
    }
}
