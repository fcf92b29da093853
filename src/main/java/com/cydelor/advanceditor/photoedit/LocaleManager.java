package com.cydelor.advanceditor.photoedit;

import java.util.Locale;

/**
 * The locale the resource names are shown in: the app's current one.
 */
public class LocaleManager {

    private static final LocaleManager instance = new LocaleManager();

    public static LocaleManager getInstance() {
        return instance;
    }

    public Locale getLocale() {
        return Locale.getDefault();
    }
}
