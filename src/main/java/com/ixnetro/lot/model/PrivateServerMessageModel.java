package com.ixnetro.lot.model;

/**
 * 服务器推送的消息
 */
public class PrivateServerMessageModel
{

    public long messageId;
    public String event;//  'private' | 'room' 必须：
    public long timestamp;
    /** 服务器返回的消息ID */
    public String msgId;//必须：
    /**
     * The payload arrives under message here, while PrivateClientDataModel holds it in data.
     */
    public PrivateDataModel message;
}
