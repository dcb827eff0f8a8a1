/*
 * Holds a nickname, headImg, userId and winFee for one user.
 */
package com.ixnetro.lot.model;

public class ProficientModel {

    public String nickname;
    public String headImg;
    public double winFee;
    public long userId;
}
