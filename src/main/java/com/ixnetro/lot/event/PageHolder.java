package com.ixnetro.lot.event;

/**
 * Stores the connection state as passed, with no lower or upper bound.
 */
public class PageHolder {
    public int state;

    public PageHolder(int page) {
        this.state = page;
    }
}
