/*
 * Describes a lucky money message attachment: id, greeting, theme, count and total amount. It is
 * filled through setters and is Serializable, so Java serialization can write it.
 */
package com.ixnetro.lot.entity;

import java.io.Serializable;

/**
 * 红包消息附件
 */
public class LuckyMoneyBean implements Serializable {

    /** 红包 ID */
    private String rid;
    /** 祝福语 */
    private String message;
    private String theme;
    /** 红包个数 */
    private int number;
    /** 总金额 */
    private int total;

    public String getRid() {
        return rid;
    }

    public String getMessage() {
        return message;
    }

    public int getTotal() {
        return total;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
