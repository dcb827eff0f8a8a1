/*
 * Holds a single private message string and declares no accessors.
 */
package com.ixnetro.lot.entity;

public class Param {
    //消息内容
    private String msg;
}
