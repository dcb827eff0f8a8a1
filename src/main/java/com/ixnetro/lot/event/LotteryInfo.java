/*
 * Immutable carrier of a numeric code, a message and a detail string. All three are fixed by the
 * constructor and read through getters.
 */
package com.ixnetro.lot.event;

public class LotteryInfo {
    private int code;
    private String message;
    private String detail;

    public LotteryInfo(int code, String message, String detail) {
        this.code = code;
        this.message = message;
        this.detail = detail;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDetail() {
        return detail;
    }
}
