/*
 * Carries a single lottery id as a string.
 */
package com.ixnetro.lot.okhttp.protocol;

public class LotteryIdReq {
    public String lotteryId;

    public LotteryIdReq(String lotteryId) {
        this.lotteryId = lotteryId;
    }
}
