/*
 * Wraps one LotteryModel in a public field that getModel returns unchanged.
 */
package com.ixnetro.lot.event;

import com.ixnetro.lot.model.LotteryModel;

public class LotteryModelHolder {

    public LotteryModel model;

    public LotteryModelHolder(LotteryModel model) {
        this.model = model;
    }

    public LotteryModel getModel() {
        return model;
    }
}
