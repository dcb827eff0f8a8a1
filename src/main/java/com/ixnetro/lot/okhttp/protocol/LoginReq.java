/*
 * Holds a login account and password in public fields that the constructor sets.
 */
package com.ixnetro.lot.okhttp.protocol;

public class LoginReq {
    public String account;
    public String password;


    public LoginReq(String account, String password) {
        this.account = account;
        this.password = password;
    }
}
