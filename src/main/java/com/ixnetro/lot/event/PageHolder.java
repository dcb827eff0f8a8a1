package com.ixnetro.lot.event;

/**
 * Stores the page number as passed, with no lower or upper bound.
 */
public class PageHolder {
    public int page;

    public PageHolder(int page) {
        this.page = page;
    }
}
