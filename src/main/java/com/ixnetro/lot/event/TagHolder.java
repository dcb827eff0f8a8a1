/*
 * Mutable holder for one public tag string, initially null.
 */
package com.ixnetro.lot.event;

public class TagHolder<T> {
    public String tag;
}
