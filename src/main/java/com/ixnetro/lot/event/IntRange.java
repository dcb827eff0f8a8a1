package com.ixnetro.lot.event;

/**
 * Both bounds start at zero; nothing keeps start at or below end.
 */
public class IntRange {
    public int start, end;
}
