package com.ixnetro.base.click;

/**
 * An action with no argument and no result, run once a check such as login has passed.
 */
public interface SimpleAction {
    void run();
}
