/*
 * Holds one public enabled flag, with no behavior of its own.
 */
package com.example.chatinput;

public class ToggleState {
    public boolean enabled;
}
