package com.ixnetro.lot.entity;

/**
 * 聊天消息基类
 */
public abstract class ChatContent {
}
