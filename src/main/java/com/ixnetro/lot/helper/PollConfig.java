/*
 * Holds polling constants; the heartbeat interval is 10000 milliseconds, that is, 10 seconds.
 */
package com.ixnetro.lot.helper;

/**
 * 轮询配置
 */
public class PollConfig {

    public static class Defaults {
        /** 心跳接口的轮询间隔(毫秒) */
        public static final int DEFAULT_INTERVAL = 10000;
    }
}
