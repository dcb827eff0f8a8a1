package com.ixnetro.lot.event;

/**
 * Tells the home page to show its login and register entries again; it carries nothing.
 */
public class EmptyMarkerB {
}
