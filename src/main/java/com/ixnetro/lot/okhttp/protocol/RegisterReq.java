/*
 * Holds the nine string fields of a registration request, which the constructor copies.
 */
package com.ixnetro.lot.okhttp.protocol;

public class RegisterReq {
    public String agentId;
    public String account;
    public String password;
    public String referrer;
    public String realName;
    public String qq;
    public String phone;
    public String email;
    public String wechat;


    /**
     * Every parameter is a String, so passing two values in the wrong order compiles and silently
     * puts them in the wrong fields; the order is agentId, account, password, referrer, realName,
     * qq, phone, email, wechat.
     */
    public RegisterReq(String agentId, String account, String password, String referrer, String realName,
                       String qq, String phone, String email, String wechat) {
        this.agentId = agentId;
        this.account = account;
        this.password = password;
        this.referrer = referrer;
        this.realName = realName;
        this.qq = qq;
        this.phone = phone;
        this.email = email;
        this.wechat = wechat;
    }
}
