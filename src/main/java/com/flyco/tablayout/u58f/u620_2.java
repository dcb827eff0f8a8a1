/*
 * Callback contract with two methods, each handed a tab position.
 */
package com.flyco.tablayout.u58f;

public interface u620_2 {
    void ֏(int position);
    void ؠ(int position);
}
