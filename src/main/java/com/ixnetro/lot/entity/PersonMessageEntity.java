/*
 * Holds one site message for the personal center: title, numeric type, HTML content and start
 * date. It exposes them through getters only, and nothing in this class sets the fields.
 */
package com.ixnetro.lot.entity;

/**
 * 个人中心的站内消息
 */
public class PersonMessageEntity {

    private String title;
    /** 1：维护 2：普通 3：警告 4：站内 其他：活动 */
    private int type;
    /** HTML 内容 */
    private String content;
    private String startDate;

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getStartDate() {
        return startDate;
    }
}
