/*
 * Carries the body for the collect request, serialised by Gson under the keys username, status and
 * id, all set by the constructor.
 */
package com.ixnetro.templates.entity;

import com.google.gson.annotations.SerializedName;

public class CollectionRequest {
    @SerializedName("username")
    public String username;
    @SerializedName("status")
    public boolean status;
    @SerializedName("id")
    public int id;

    public CollectionRequest(String username, boolean status, int id){
        this.username = username;
        this.status = status;
        this.id = id;
    }
}
