package com.cydelor.edit;

/** Ids of this module's bindable properties (the data-binding compiler's BR, written by hand). */
public class BR {
    public static final int _all = 0;

    public static final int panel = 1;
}
