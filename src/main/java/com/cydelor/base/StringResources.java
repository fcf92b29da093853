/*
 * Gives the base screens' string resource ids short names. Each field keeps the name of its
 * R.string entry unchanged, so a field and its resource can be found under one name.
 */
package com.cydelor.base;

import videomaker.music.mv.R;

/** String resources of the base screens (aliases of R). */
public final class StringResources {
    /**
     * The four adjust_ ids are string resources, not literal keys, so the text they hold can be
     * changed in resources without touching callers.
     */
    public static final int adjust_ad_show = R.string.adjust_ad_show;
    public static final int adjust_interstitial_show = R.string.adjust_interstitial_show;
    public static final int adjust_reward_show = R.string.adjust_reward_show;
    public static final int adjust_template_click_event = R.string.adjust_template_click_event;
    public static final int agreeDropTip = R.string.agreeDropTip;
    public static final int albumFolderName = R.string.albumFolderName;
    public static final int app_name_x = R.string.app_name_x;
    public static final int priceAtYear = R.string.priceAtYear;
    public static final int priceLoading = R.string.priceLoading;
    /**
     * The privacy strings sit side by side here. Only their resource ids are fixed in this class;
     * wording and formatting live in the resources.
     */
    public static final int privacyFirst = R.string.privacyFirst;
    public static final int privacyPolicy = R.string.privacyPolicy;
    public static final int privacyPost = R.string.privacyPost;
    public static final int privacyPre = R.string.privacyPre;
    public static final int privacyService = R.string.privacyService;
    public static final int privacyTitle = R.string.privacyTitle;
    public static final int progress_success = R.string.progress_success;
    public static final int restoreEmpty = R.string.restoreEmpty;
    public static final int restoreSuccess = R.string.restoreSuccess;
    public static final int saved_to_album = R.string.saved_to_album;
    public static final int str_3_days_free_try = R.string.str_3_days_free_try;
    public static final int str_privacy_policy = R.string.str_privacy_policy;
    public static final int str_term_of_us = R.string.str_term_of_us;
    public static final int subscribe_auto_renewable = R.string.subscribe_auto_renewable;
}
