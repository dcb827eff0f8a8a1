/*
 * Pairs a category's display name with its type string; the constructor sets both once and they
 * are only read afterwards.
 */
package com.ixnetro.lot.entity;

/**
 * 彩种分类标签：显示名与分类类型
 */
public class LotteryCategoryEntity {

    private String name;
    private String type;

    public LotteryCategoryEntity(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
