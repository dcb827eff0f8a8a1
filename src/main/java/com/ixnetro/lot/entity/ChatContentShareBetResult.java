/*
 * A ChatContent subtype holding two private strings with no accessors.
 */
package com.ixnetro.lot.entity;

/**
 * 分享投注结果消息
 */
public class ChatContentShareBetResult extends ChatContent {
    private String data1;
    private String data2;
}
