/*
 * Single-method interface: matches() takes no arguments and answers with a boolean.
 */
package com.ixnetro.lot.filter;

public interface Matcher {

    boolean matches();
}
