/*
 * Holds one public action string, with no behavior of its own.
 */
package com.example.chatinput;

public class InputData {
    public String action;
}
