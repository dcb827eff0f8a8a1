/*
 * Group header row of the two-level betting list, holding MatchBetItem children; level 0 and item
 * type 0 set it apart from match rows.
 */
package com.ixnetro.match.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MatchBetLv0Item extends AbstractExpandableItem<MatchBetItem> implements MultiItemEntity {

    public String date;
    public int matchNum;

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 0;
    }

}
