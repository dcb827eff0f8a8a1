/*
 * Wraps a TransferMessageModel payload with an event type and a message id.
 */
package com.ixnetro.lot.model;

public class TransferMessageEvent {
    /**
     * 事件类型
     */
    public String event;
    /**
     * messageId
     */
    public String msgId;
    public TransferMessageModel data;
}
