/*
 * Notice record with content, type, code, an isLoca value and an activation time.
 */
package com.ixnetro.lot.model;

public class NoticeMaintenanceModel {
    public String content;
    public int type;            //通知类型（1或2）
    public int code;            //通知错误代码
    public int isLoca;
    public long activeTime;
}
