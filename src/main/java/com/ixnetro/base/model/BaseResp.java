/*
 * Generic response envelope: server time, status code, message and a typed payload.
 */
package com.ixnetro.base.model;

public class BaseResp<T> {

    public long system_time;
    public Integer code;
    public String msg;
    public T data;

}
