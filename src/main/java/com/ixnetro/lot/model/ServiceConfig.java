/*
 * Service settings held as strings: chat room status, customer service type and URL, and
 * dragonStatus.
 */
package com.ixnetro.lot.model;

public class ServiceConfig {

    public String chatRoomOpenStatus;
    public String customerServiceType;
    public String customerServiceUrl;
    public String dragonStatus;
}
