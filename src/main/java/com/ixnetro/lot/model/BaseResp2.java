/*
 * Response envelope with a nullable code, a ZodiacNumberModel payload, message, version, URL rows
 * and server time.
 */
package com.ixnetro.lot.model;

import java.util.List;

public class BaseResp2 {
    public Integer code;
    public ZodiacNumberModel data;
    public String msg;
    public String version;
    public List<LotteryUrlModel> rows;//游戏网址
    public long system_time;//系统时间
}
