package com.ixnetro.templates.entity;

import java.util.List;

/**
 * A main classify tab: its name, flag and image, and the labels shown as its child tabs.
 */
public class ClassifyEntity {
    private String name;
    private String flag;
    private String img;
    private List<LabelEntity> data;

    public String getName() {
        return name;
    }

    public String getFlag() {
        return flag;
    }

    public String getImg() {
        return img;
    }

    public List<LabelEntity> getData() {
        return data;
    }
}
