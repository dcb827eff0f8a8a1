package com.ixnetro.lot.entity;

/**
 * 消息发送者
 */
public class MessageSenderEntity {

    /**
     * 消息发送者(用户id)
     */
    public String userId;
    /**
     * 消息发送者(昵称)
     */
    public String name;
    /**
     * 消息发送者（头像）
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
     * 是否登录
     */
    public boolean isLogined;
    /**
     * 1：顾客
     * 2：代理
     * 4：员工
     * 8：试玩用户
     */
    public int role;
}
