package com.ixnetro.templates.entity;

import java.util.List;

/**
 * A category with its image and the items shown in its grid.
 */
public class CategoryEntity {
    private String name;
    private String img;
    private List<CategoryItem> data;

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public List<CategoryItem> getData() {
        return data;
    }

    /**
     * One grid item; its flag is the tag type that TagContentActivity lists.
     */
    public static class CategoryItem {
        private String name;
        private String flag;

        public String getName() {
            return name;
        }

        public String getFlag() {
            return flag;
        }
    }
}
