/*
 * Wraps one LotteryModel in a public mutable field set by the constructor.
 */
package com.ixnetro.lot.event;

import com.ixnetro.lot.model.LotteryModel;

public class LotteryBox {
    public LotteryModel model;

    public LotteryBox(LotteryModel model) {
        this.model = model;
    }
}
