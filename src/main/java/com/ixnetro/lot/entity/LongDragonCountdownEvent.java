/*
 * Generic event wrapping one public payload of type T, null until assigned.
 */
package com.ixnetro.lot.entity;

/**
 * 龙虎倒计时信息事件
 */
public class LongDragonCountdownEvent<T> {

    public T data;
}
