package com.ixnetro.lot.event;

/**
 * Tells the main screen that the session was reset (logout): go home and clear the unread dot.
 */
public class NotifyResetEvent {
}
