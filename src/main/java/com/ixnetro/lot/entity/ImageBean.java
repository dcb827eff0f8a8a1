/*
 * Holds an image message attachment as a Serializable bean, set and read through its accessors:
 * URL, width and height of the full image and of its thumbnail, plus a local file path.
 */
package com.ixnetro.lot.entity;

import java.io.Serializable;

/**
 * 图片消息附件：原图与缩略图的地址和尺寸
 */
public class ImageBean implements Serializable {

    /**
     * The big fields describe the full image and the small fields describe its thumbnail.
     */
    private String bigUrl;
    private int bigWidth;
    private int bigHeight;
    private String smallUrl;
    private int smallWidth;
    private int smallHeight;
    /** 本地文件路径，上传前显示用 */
    private String localPath;

    public String getBigUrl() {
        return bigUrl;
    }

    public void setBigUrl(String bigUrl) {
        this.bigUrl = bigUrl;
    }

    public void setBigWidth(int bigWidth) {
        this.bigWidth = bigWidth;
    }

    public void setBigHeight(int bigHeight) {
        this.bigHeight = bigHeight;
    }

    public String getSmallUrl() {
        return smallUrl;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    public void setSmallWidth(int smallWidth) {
        this.smallWidth = smallWidth;
    }

    public void setSmallHeight(int smallHeight) {
        this.smallHeight = smallHeight;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
