/*
 * Pairs a chat room name with the id of its background.
 */
package com.ixnetro.lot.model;

/**
 * 多聊天方案，首先要知道有哪些聊天室，
 * 这些聊天室之间切换有哪些自定义背景
 */

public class MoreChatRoomModel {
    public String room;
    public int backgroundId;
}
