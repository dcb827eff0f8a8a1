// Stand-in for BaseRecyclerViewAdapterHelper 2.x com.chad.library.adapter.base.entity.IExpandable
package com.chad.library.adapter.base.entity;

import java.util.List;

/** An item that shows or hides its sub items below it. */
public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    /** Depth of the item; a lower level holds the higher ones. */
    int getLevel();
}
