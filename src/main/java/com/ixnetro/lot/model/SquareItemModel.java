/*
 * One square tile with icon, description, position, link URL and an unread badge count that
 * defaults to zero.
 */
package com.ixnetro.lot.model;

public class SquareItemModel {

    public String iconDes;
    public String iconUrl;
    public int position;
    public String url;

    public int badge = 0;//未读消息数

}
