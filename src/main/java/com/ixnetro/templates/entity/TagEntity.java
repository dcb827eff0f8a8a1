package com.ixnetro.templates.entity;

/**
 * A tag page of the shell app: its tab name, its flag and its type.
 */
public class TagEntity {
    private String name;
    private String flag;
    private String type;

    public String getName() {
        return name;
    }

    public String getFlag() {
        return flag;
    }

    public String getType() {
        return type;
    }
}
