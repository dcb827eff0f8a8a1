package com.ixnetro.lot.event;

/**
 * Both values start at zero: the position a countdown is for and the seconds it has left.
 */
public class IntRange {
    public int position, countdown;
}
