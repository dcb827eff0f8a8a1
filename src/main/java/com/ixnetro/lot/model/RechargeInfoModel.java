/*
 * Plain holder for one recharge order's amount, deposit method, receiving account details and
 * user, made Serializable so it can be stored or passed as a Java-serialized object.
 */
package com.ixnetro.lot.model;

import java.io.Serializable;

public class RechargeInfoModel implements Serializable {
    public String account;
    /**
     * 充值金额
     */
    public float amount;
    /**
     * 存款方式名称
     */
    public String depositName;
    /**
     * 存款方式 icon
     */
    public String icon;
    public String orderId;
    public String receiveAccount;
    public String receiveBank;
    public String receiveName;
    public String thirdCode;
    /**
     * 用户Id
     */
    public String userId;
}
