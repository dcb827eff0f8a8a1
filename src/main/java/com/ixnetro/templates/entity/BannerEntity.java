package com.ixnetro.templates.entity;

/**
 * A home banner: image, title, link and the content shown when it is opened.
 */
public class BannerEntity {
    private int id;
    private String title;
    private String img;
    private String url;
    private String content;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }
}
