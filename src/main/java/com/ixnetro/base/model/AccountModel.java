/*
 * Holds one account's name, token, avatar and contact fields behind getters. The only way to
 * change a field is update, which sets one contact field chosen by key.
 */
package com.ixnetro.base.model;

/**
 * 壳应用的账户（account_login.do / account_register.do 返回）
 */
public class AccountModel {

    private String username;
    private String token;
    private String avatar;
    private String qq;
    private String telephone;
    private String email;
    private String wechat;

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getQq() {
        return qq;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getEmail() {
        return email;
    }

    public String getWechat() {
        return wechat;
    }

    /** Sets the field that UpdateUserInfoActivity edited (phone, qq, email or wechat). */
    public void update(String field, String value) {
        // Keys are case-sensitive. "phone" sets telephone, and any other key, such as "username"
        // or "token", changes nothing. A null field throws NullPointerException from the string
        // switch.
        switch (field) {
            case "phone":
                telephone = value;
                break;
            case "qq":
                qq = value;
                break;
            case "email":
                email = value;
                break;
            case "wechat":
                wechat = value;
                break;
        }
    }
}
