/*
 * Serializable notification record; notifyId starts at -1 when not set, and isRead holds 0 for
 * unread or 1 for read.
 */
package com.ixnetro.lot.model;

import java.io.Serializable;

public class NoticeNotifyModel implements Serializable {
    //联合主键
    public long notifyId = -1;
    public int type;
    public int readerId;
    public long bussId;
    public float createTimestamp;

    public String title;
    public String content;
    public String award;
    public int authorId;
    public String authorName;
    public String linkUrl;
    public String imageUrl;
    public int isRead;//0：未读，1：已读
}
