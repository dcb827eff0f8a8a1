/*
 * Plain holder that pairs a chat id with a sender id and a receiver id.
 */
package com.ixnetro.lot.model;

/**
 * 消息用户对象盒子
 */

public class ChatRoomModel {

    public String chatId;
    public String sender;
    public String receiver;
}
