/*
 * Mutable holder for one public name string, set by the constructor.
 */
package com.ixnetro.lot.event;

public class NameHolder {
    public String name;

    public NameHolder(String name) {
        this.name = name;
    }
}
