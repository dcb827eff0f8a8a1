/*
 * Holds the registration body that TemplateRepository.register builds and the register endpoint
 * sends, each field serialised by Gson under its annotated key. The constructor copies its eight
 * arguments in the same order.
 */
package com.ixnetro.templates.entity;

import com.google.gson.annotations.SerializedName;

public class RegisterRequest {
    @SerializedName("username")
    public String username;
    @SerializedName("password")
    public String password;
    @SerializedName("invite")
    public String invite;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("qq")
    public String qq;
    /**
     * The phone value goes out under the key telephone, so the JSON name differs from the field
     * name.
     */
    @SerializedName("telephone")
    public String phone;
    @SerializedName("email")
    public String email;
    @SerializedName("wechat")
    public String wechat;

    public RegisterRequest(String username, String password, String invite, String avatar, String qq, String phone, String email, String wechat){
        this.username = username;
        this.password = password;
        this.invite = invite;
        this.avatar = avatar;
        this.qq = qq;
        this.phone = phone;
        this.email = email;
        this.wechat = wechat;
   }
}
