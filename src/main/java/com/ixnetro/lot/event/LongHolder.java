/*
 * Mutable holder for one public long, starting at zero.
 */
package com.ixnetro.lot.event;

public class LongHolder {
    public long value;
}
