/*
 * Session id and expiry time. Gson maps the JSON key sessionid onto sessionId.
 */
package com.ixnetro.lot.model;

import com.google.gson.annotations.SerializedName;

public class SessionModel {

    @SerializedName("sessionid")
    public String sessionId;
    public long expiryTime;
}
