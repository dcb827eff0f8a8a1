/*
 * A ChatContent subtype that stores only two private string fields.
 */
package com.ixnetro.lot.entity;

/**
 * 分享红包
 */
public class ChatContentShareLuckyMoney extends ChatContent {
    private String data1;
    private String data2;
}
