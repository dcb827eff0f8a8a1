package com.ixnetro.lot.entity;

/**
 * 消息接收者
 */
public class MsgReceiverEntity {

    /**
     * 消息接收者Id(用户Id)
     */
    public String userId;
    /**
     * 消息接收者名称(昵称)
     */
    public String name;
    /**
     * 消息接收者头像
     * 最小端（64*64）
     */
    public String headImg;
    /**
     * 客户端标记
     * 0：PC
     * 1：unknown
     * 2：M站（H5）
     * 3：Android
     * 4：iOS
     * 5：Windows
     * 6：Mac
     */
    public String flag;
    /**
     * The name is logined, not isLogined as in the sender classes. Any mapping by field name sees
     * that key.
     */
    public boolean logined;
    /**
     * 最后一次接收时间(离线消息接收时间)
     */
    public long lastAccessTime;
}
