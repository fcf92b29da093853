package com.melnetor.filter;

/**
 * The bling (sparkle) filter effect's switches.
 */
public class BlingEffect {

    /**
     * Whether the sparkle mask is kept when the filtered photo is saved; set again by each filter
     * selection.
     */
    public static boolean SAVE_MASK = false;
}
