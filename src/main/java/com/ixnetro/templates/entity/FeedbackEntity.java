package com.ixnetro.templates.entity;

/**
 * One feedback the account sent, with the time it was sent.
 */
public class FeedbackEntity {
    private String content;
    private String createTime;

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
