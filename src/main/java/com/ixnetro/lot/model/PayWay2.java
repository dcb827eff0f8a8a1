/*
 * Plain Serializable record of one payment method in camelCase form, with no logic; its limits are
 * primitive doubles, so an unset limit is 0.0 rather than null.
 */
package com.ixnetro.lot.model;

import java.io.Serializable;

public class PayWay2 implements Serializable {
    public String title;
    public String payType;
    public String text;
    public String icon;
    public String bankAccount;
    public String bankAddress;
    public int id;
    public String receiveBank;
    public String receiveName;
    public double minAmount;
    public double maxAmount;
    public String thirdName;
    public String thirdCode;
    public String thirdMode;
    public boolean enabled;
    public int sort;
    public String address;
    public String receiveAccount;
    public String payerName;
    public String gwRedirectUrl;
}
