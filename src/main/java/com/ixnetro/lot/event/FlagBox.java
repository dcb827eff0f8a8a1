/*
 * Mutable holder for one public boolean, set by the constructor.
 */
package com.ixnetro.lot.event;

public class FlagBox {
    public boolean value;

    public FlagBox(boolean value) {
        this.value = value;
    }
}
