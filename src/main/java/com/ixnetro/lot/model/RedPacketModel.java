/*
 * Describes a red packet: count, integer total, theme, message and type.
 */
package com.ixnetro.lot.model;

/**
 * 红包
 */
public class RedPacketModel {
    public String message;
    public int number;
    public String theme;
    public int total;
    public String type;
}
