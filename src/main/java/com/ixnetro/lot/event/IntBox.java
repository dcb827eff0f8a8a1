/*
 * Mutable holder for one public int, set by the constructor.
 */
package com.ixnetro.lot.event;

public class IntBox {
    public int value;

    public IntBox(int value) {
        this.value = value;
    }
}
