// Stand-in for BaseRecyclerViewAdapterHelper 2.x com.chad.library.adapter.base.entity.MultiItemEntity
package com.chad.library.adapter.base.entity;

/** An item of a multi-type list; its type picks the row layout. */
public interface MultiItemEntity {
    int getItemType();
}
