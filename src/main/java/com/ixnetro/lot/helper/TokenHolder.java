package com.ixnetro.lot.helper;

/**
 * Holds the chat service's access token: the socket layer stores each token it is handed, and the
 * chat requests read it for their path.
 */
public class TokenHolder {

    public String accessToken;

    private TokenHolder() {
    }

    private static class SingletonHolder {
        static TokenHolder INSTANCE = new TokenHolder();
    }

    public static TokenHolder getInstance() {
        return SingletonHolder.INSTANCE;
    }
}
