/*
 * Generic holder whose only field, data, carries a payload of any type T.
 */
package com.ixnetro.lot.model;

/**
 * @Description APP接口返回通用数据
 */

public class CommonModel<T> {
    public T data;
}
