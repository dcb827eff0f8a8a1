/*
 * User profile record; several string fields start as empty strings rather than null, and
 * progress, levelId and playType start at zero.
 */
package com.ixnetro.base.model;

import java.util.List;

public class UserModel {

    public String account;
    public int agentId;
    public double amount;
    public double balance;
    public String email = "";
    public int role;
    public String createdTime;
    public boolean enabled;
    public String lastLoginIp;
    public int userId;
    public String createdAddress;
    public String QQ = "";
    public String wechat = "";
    public String headImg;
    /**
     * Read by UserManager.getShareRate, which matches each entry's lotteryClassName against a game
     * name and returns that entry's share.
     */
    public List<ShareCode> shareCodes;
    public String phone = "";
    public int level;
    public String avatar;
    public String createdIp;
    public String username;
    public String lastLoginTime;
    public double progress = 0.0;
    public int levelId = 0;

    public String ladtLoginAddress;

    public int playType = 0;

    /**
     * Static nested, so it can be built without a UserModel instance.
     */
    public static class ShareCode {
        public String lotteryClassName;
        public float share;
    }
}
