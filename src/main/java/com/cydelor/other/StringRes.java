package com.cydelor.other;

/* String ids of the other module's screens, as aliases of R. */
public final class StringRes {
    public static final int agreeText = R.string.other_agree;
    public static final int appName = R.string.app_name;
    public static final int appNameX = R.string.app_name;
    public static final int cacheCleared = R.string.other_cache_cleared;
    public static final int cancel = R.string.other_cancel;
    public static final int clearCacheTitle = R.string.other_clear_cache_title;
    public static final int confirm = R.string.other_confirm;
    public static final int confirmText = R.string.other_confirm;
    public static final int feedbackDescription = R.string.other_feedback_description;
    public static final int feedbackEmptyMessage = R.string.other_feedback_empty;
    public static final int feedbackFailed = R.string.other_feedback_failed;
    public static final int feedbackImageNotice = R.string.other_feedback_image_notice;
    public static final int feedbackSentMessage = R.string.other_feedback_sent;
    public static final int feedbackSubject = R.string.other_feedback_subject;
    public static final int feedbackTitle = R.string.other_feedback_title;
    public static final int imageLimitMessage = R.string.other_feedback_image_limit;
    public static final int invalidEmailMessage = R.string.other_feedback_invalid_email;
    public static final int networkUnavailable = R.string.other_network_unavailable;
    public static final int noAppFound = R.string.other_no_app_found;
    public static final int other_duplicate_clean_desc = R.string.other_duplicate_clean_desc;
    public static final int other_duplicate_scan_title = R.string.other_duplicate_scan_title;
    public static final int other_duplicate_scanning = R.string.other_duplicate_scanning;
    public static final int other_file_clean_success1 = R.string.other_file_clean_success1;
    public static final int other_file_clean_success2 = R.string.other_file_clean_success2;
    public static final int other_old_clean_desc = R.string.other_old_clean_desc;
    public static final int other_old_scan_title = R.string.other_old_scan_title;
    public static final int other_old_scanning = R.string.other_old_scanning;
    public static final int other_scan_files = R.string.other_scan_files;
    public static final int permissionDeniedMessage = R.string.other_permission_denied;
    public static final int privacyPolicyHint = R.string.other_privacy_policy_hint;
    public static final int privacyPolicyTitle = R.string.other_privacy_policy_title;
    public static final int rateHint = R.string.other_rate_hint;
    public static final int shareChooserTitle = R.string.other_share_chooser_title;
    public static final int shareText = R.string.other_share_text;
    public static final int versionPrefix = R.string.other_version_prefix;

    private StringRes() {
    }
}
