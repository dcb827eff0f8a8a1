/*
 * Pairs a message string, empty rather than null by default, with an online flag.
 */
package com.ixnetro.lot.entity;

public class BridgeEntity {
    public String message = "";
    public boolean isOnline;//是否在线
}
