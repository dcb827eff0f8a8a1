/*
 * Pairs a tab name with a key. The constructor always overwrites the -1000 default.
 */
package com.ixnetro.lot.model;

public class AccountDetailTypeModel {

    public AccountDetailTypeModel(String tabName, int key) {
        this.tabName = tabName;
        this.key = key;
    }

    public String tabName;
    public int key = -1000;
}
