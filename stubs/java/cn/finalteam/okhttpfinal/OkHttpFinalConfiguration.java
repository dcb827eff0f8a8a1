// Stands in for OkHttpFinal's cn.finalteam.okhttpfinal.OkHttpFinalConfiguration (not served by any registry).
package cn.finalteam.okhttpfinal;

/** Settings for {@link OkHttpFinal}'s client, made with {@link Builder}. */
public class OkHttpFinalConfiguration {

    /** Connect, read and write timeout, in milliseconds. */
    final long timeout;

    private OkHttpFinalConfiguration(Builder builder) {
        this.timeout = builder.timeout;
    }

    public static class Builder {
        private long timeout = 30_000;

        public Builder() {
        }

        public OkHttpFinalConfiguration build() {
            return new OkHttpFinalConfiguration(this);
        }
    }
}
