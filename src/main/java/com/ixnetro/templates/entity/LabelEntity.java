package com.ixnetro.templates.entity;

/**
 * A child label of a classify entry; its flag selects the list to load.
 */
public class LabelEntity {
    private String name;
    private String flag;

    public String getName() {
        return name;
    }

    public String getFlag() {
        return flag;
    }
}
