/*
 * Holds a list of lottery series plus an index that starts at 0.
 */
package com.ixnetro.lot.model;

import java.util.List;

public class LotterySeriesMediaModel {
    public int index = 0;
    public List<LotterySeriesModel> series;
}
