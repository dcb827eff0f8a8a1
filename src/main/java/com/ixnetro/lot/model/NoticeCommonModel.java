/*
 * Notice with activation and creation times, content text and an integer code.
 */
package com.ixnetro.lot.model;

public class NoticeCommonModel {
    public long activeTime, createTime;
    public String content;
    public int code;//内容，1：注册时间过短；2：提款时长过长；3：总流水达到一定额度
}
