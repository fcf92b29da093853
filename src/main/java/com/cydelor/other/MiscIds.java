package com.cydelor.other;

/* Binding-variable ids of the other module's data-binding layouts (0 is every variable, as BR._all). */
public final class MiscIds {
    /** The diversion layout's viewModel variable. */
    public static final int DEFAULT_VALUE = 1;

    private MiscIds() {
    }
}
