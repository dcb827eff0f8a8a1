/*
 * A ChatContent subtype declaring just the private strings data1 and data2.
 */
package com.ixnetro.lot.entity;

/**
 * 分享计划
 */
public class ChatContentSharePlan extends ChatContent {
    private String data1;
    private String data2;
}
