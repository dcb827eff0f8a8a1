/*
 * Result of opening a red packet. imgUrl defaults to an empty string and finished defaults to
 * false until they are set.
 */
package com.ixnetro.lot.model;

public class RedPacketResultModel {

    public double luckyMoney;
    public String linkUri;
    public String imgUrl = "";
    public String type;
    public String status;
    public String linkLabel;

    public boolean finished = false;
}
