/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.ixnetro.match.betholder;

public class BetItemPlaceholder {
}
