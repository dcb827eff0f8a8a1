package com.ixnetro.lot.event;

/**
 * Asks the visible home list to reload; it carries nothing.
 */
public class HomeRefreshEvent {
}
