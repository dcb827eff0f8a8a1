/*
 * Profile data for one identity: nickname, photo, current id, rank, fan count and identify, all
 * held as strings.
 */
package com.ixnetro.lot.model;

public class SwitchIdentifyModel {

    public String nickname;
    public String photo;
    public String currentId;
    public String rank;
    public String fansCount;
    public String identify;
}
