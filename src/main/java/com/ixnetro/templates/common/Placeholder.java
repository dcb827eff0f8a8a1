/*
 * Declares an empty class with no fields or methods.
 */
package com.ixnetro.templates.common;

public class Placeholder {
}
