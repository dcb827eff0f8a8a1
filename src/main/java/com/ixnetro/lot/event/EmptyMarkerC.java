package com.ixnetro.lot.event;

/**
 * Posted when a scheme link opens the app; it carries nothing.
 */
public class EmptyMarkerC {
}
