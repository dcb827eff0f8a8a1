/*
 * Notice record of app id, title, content, time and room id, all held as strings.
 */
package com.ixnetro.lot.model;

public class ChatNoticeModel {

    public String appid;
    public String title;
    public String content;
    public String time;
    public String roomId;
}
