package com.ixnetro.lot.entity;

/**
 * 发送到聊天室的消息
 */
public class MsgOSEntity {

    /**
     * 消息接收者
     */
    public MsgReceiverEntity receiver;
    /**
     * 消息发送者
     */
    public MsgSenderEntity sender;
    /**
     * 消息体
     */
    public String textContent;
    /**
     * 缩略图地址(可能为空)
     */
    public String thumbImgUrl;
    /**
     * 原图地址(可能为空)
     */
    public String originalImgUrl;
    /**
     * 消息发送状态，0:发送中 1：发送失败 2：发送成功 3：接收成功
     */
    public int status;
    /**
     * 消息时间戳(毫秒)
     */
    public long msgTimestamp;
}
