/*
 * Event carrying a type code that starts at -1.
 */
package com.ixnetro.lot.model;

public class AccountDetailEvent {

    public int currentType = -1;

}
