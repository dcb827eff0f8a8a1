/*
 * Identifies a red packet by rid together with sender and receiver nicknames.
 */
package com.ixnetro.lot.model;

public class RedPackageModel {
    public String rid;

    public String senderNickname;
    public String receiverNickname;
}
