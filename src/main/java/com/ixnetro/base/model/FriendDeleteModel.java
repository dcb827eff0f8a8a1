/*
 * Serializable event record holding an event name, message id, timestamp and nested message
 * details.
 */
package com.ixnetro.base.model;

import java.io.Serializable;

/**
描述：删除好友信息
 */

public class FriendDeleteModel implements Serializable {

    public String event;
    public Message message;
    public long messageId;
    public long timestamp;


    public class Message {

        public String chatId;
        public String friendOpenid;
        public String msg;
    }
}
