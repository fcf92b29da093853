package com.cydelor.base;

/** The base module's data-binding property ids (FaceFusionProgressBinding's bound properties). */
public class BR {
    public static final int _all = 0;

    public static final int progress = 1;

    public static final int subtitleText = 2;

    public static final int titleText = 3;
}
