/*
 * Wraps one MatchBetItem given at construction and hands it back through getItem.
 */
package com.ixnetro.match.betholder;

import com.ixnetro.match.model.MatchBetItem;

public class BetItemHolder {

    private MatchBetItem item;

    public BetItemHolder(MatchBetItem item) {
        this.item = item;
    }

    public MatchBetItem getItem() {
        return item;
    }
}
