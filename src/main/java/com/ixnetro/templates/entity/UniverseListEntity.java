package com.ixnetro.templates.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * An item of a tag's list (or of the collections): text, image, counters and the collected state.
 */
public class UniverseListEntity implements MultiItemEntity {
    private int id;
    private String title;
    private String img;
    private String description;
    /** HTML body */
    private String content;
    private String salary;
    private int readCount;
    private int collectionCount;
    private boolean collection;
    /** When it was collected; the collections list pages by it */
    private String collectTime;

    /**
     * The list adapter gives every row its own layout type, so an item has none of its own.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    public String getSalary() {
        return salary;
    }

    public int getReadCount() {
        return readCount;
    }

    public int getCollectionCount() {
        return collectionCount;
    }

    public void setCollectionCount(int collectionCount) {
        this.collectionCount = collectionCount;
    }

    public boolean isCollection() {
        return collection;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
    }

    public String getCollectTime() {
        return collectTime;
    }
}
