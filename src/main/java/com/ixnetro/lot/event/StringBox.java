/*
 * Holder for one public string, readable directly or through getValue.
 */
package com.ixnetro.lot.event;

public class StringBox {
    public String value;

    public StringBox(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
