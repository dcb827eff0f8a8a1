/*
 * Wraps one pushed chat message. Its nested MessageInfo carries the text content and an
 * Attachment, and both are exposed through getters only.
 */
package com.ixnetro.lot.entity;

import java.io.Serializable;

/**
 * 服务端推送的一条聊天消息（如 @我 的消息）
 */
public class ServerMessageInfoBean implements Serializable {

    private MessageInfo message;

    public MessageInfo getMessage() {
        return message;
    }

    /**
     * 消息内容及附件
     */
    public static class MessageInfo implements Serializable {
        private String content;
        /**
         * Java serialization of the outer bean also writes this field, which therefore requires
         * Attachment to be serializable.
         */
        private Attachment attachment;

        public String getContent() {
            return content;
        }

        public Attachment getAttachment() {
            return attachment;
        }
    }
}
