/*
 * Records one money change between two platforms: the amount, plus the code, name and usable
 * balance on each side.
 */
package com.ixnetro.lot.model;

public class TAChangeModel {

    public double changeMoney;
    public double fromCanUsingMoney;
    public String fromPlatformCode;
    public String fromPlatformName;
    public double toCanUsingMoney;
    public String toPlatformCode;
    public String toPlatformName;
}
