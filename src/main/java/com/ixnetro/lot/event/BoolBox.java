/*
 * Mutable holder for one public boolean, set by the constructor.
 */
package com.ixnetro.lot.event;

public class BoolBox {
    public boolean value;

    public BoolBox(boolean value) {
        this.value = value;
    }
}
