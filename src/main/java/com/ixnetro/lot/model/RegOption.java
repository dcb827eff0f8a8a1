/*
 * One registration option, with its flags for showing, requiring, uniqueness and validation stored
 * as ints.
 */
package com.ixnetro.lot.model;

public class RegOption {
    public String name;
    public int only;
    public int registVeriId;
    public int required;
    public int show;
    public int type;
    public int validate;
}
