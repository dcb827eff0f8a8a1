/*
 * Message query result: a success flag, two message id fields and text.
 */
package com.ixnetro.lot.model;

/**
 * 客服留言数据查询
 */

public class LeaveMsgRecpModel {
    public boolean success;
    public String msgId;
    public String msg;
    public String messageId;
}
