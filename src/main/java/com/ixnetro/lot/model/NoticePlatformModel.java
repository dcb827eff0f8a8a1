/*
 * Platform notice with a URL, a type, and start and end times.
 */
package com.ixnetro.lot.model;

public class NoticePlatformModel {
    public String url;
    public int type;
    public long startTime;
    public long endTime;
}
