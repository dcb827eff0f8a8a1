/*
 * Groups a request code, a Param and an Attachment in private fields.
 */
package com.ixnetro.lot.entity;

public class MessageBean {
    //请求码
    private String requestCode;
    private Param param;
    private Attachment attachment;
}
