/*
 * Generic holder for one public int and one public string.
 */
package com.ixnetro.lot.entity;

/**
 * 通用数据类型
 */
public class CommonEntity {

    public int dataInt;
    public String dataStr;
}
