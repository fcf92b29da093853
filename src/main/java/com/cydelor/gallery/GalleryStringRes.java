/*
 * Re-exports the gallery's string resource ids as static constants, each equal to the R.string
 * entry of the same name, for code that names strings through this class instead of R. The values
 * are ids to pass to getString, setText or Toast.makeText, never the text itself.
 */
package com.cydelor.gallery;

/** Gallery string ids, as aliases of R. */
public final class GalleryStringRes {

    /**
     * The constructor is private, so the class is never instantiated and every member is reached
     * statically.
     */
    private GalleryStringRes() {}

    /**
     * The upper-case names copy the resource names as they stand in R.string, and the list keeps
     * ASCII order, upper case first.
     */
    public static final int TOAST_ERROR = R.string.TOAST_ERROR;
    public static final int TOAST_HINT = R.string.TOAST_HINT;
    /**
     * Each right side must name an existing R.string entry or the class does not compile, so
     * renaming or deleting a string means editing this list.
     */
    public static final int all_media_bucket_name = R.string.all_media_bucket_name;
    public static final int appNameX = R.string.appNameX;
    public static final int cancelText = R.string.cancelText;
    public static final int common_network_error = R.string.common_network_error;
    public static final int deleteText = R.string.deleteText;
    public static final int download_failed = R.string.download_failed;
    public static final int effect_process_failed = R.string.effect_process_failed;
    public static final int emptyPhoto = R.string.emptyPhoto;
    public static final int emptyVideo = R.string.emptyVideo;
    public static final int face_detect_failed = R.string.face_detect_failed;
    public static final int folderTitle = R.string.folderTitle;
    /**
     * The three gallery_str_private_tab_ ids are distinct resources, as are tabPhoto, tabPortrait
     * and tabVideo further down.
     */
    public static final int gallery_str_private_tab_all = R.string.gallery_str_private_tab_all;
    public static final int gallery_str_private_tab_photo = R.string.gallery_str_private_tab_photo;
    public static final int gallery_str_private_tab_video = R.string.gallery_str_private_tab_video;
    public static final int give_up = R.string.give_up;
    public static final int give_up_dialog_confirm = R.string.give_up_dialog_confirm;
    public static final int give_up_dialog_title = R.string.give_up_dialog_title;
    public static final int give_up_title = R.string.give_up_title;
    /**
     * image_invalid_tip and invalidImageTip are two separate R.string entries, not one string
     * under two names, so changing one text leaves the other as it was.
     */
    public static final int image_invalid_tip = R.string.image_invalid_tip;
    public static final int intl_inbox_check_failed = R.string.intl_inbox_check_failed;
    public static final int intl_inbox_dialog_no_match = R.string.intl_inbox_dialog_no_match;
    public static final int intl_inbox_login_wrong_email_format = R.string.intl_inbox_login_wrong_email_format;
    public static final int intl_network_error_hint = R.string.intl_network_error_hint;
    public static final int invalidImageTip = R.string.invalidImageTip;
    public static final int mv_str_choose_video_fail_toast = R.string.mv_str_choose_video_fail_toast;
    public static final int mv_str_fill_cells_fail_toast = R.string.mv_str_fill_cells_fail_toast;
    public static final int mv_str_please_choose_pic = R.string.mv_str_please_choose_pic;
    /**
     * network_error, network_unavailable and network_unavailable_tip are distinct entries. So are
     * common_network_error and intl_network_error_hint above.
     */
    public static final int network_error = R.string.network_error;
    public static final int network_unavailable = R.string.network_unavailable;
    public static final int network_unavailable_tip = R.string.network_unavailable_tip;
    public static final int noDataText = R.string.noDataText;
    public static final int ok = R.string.ok;
    public static final int proButtonVipText = R.string.proButtonVipText;
    public static final int requestCameraShowTips = R.string.requestCameraShowTips;
    public static final int requestStorageShowTips = R.string.requestStorageShowTips;
    public static final int restore_task_failed = R.string.restore_task_failed;
    /**
     * The six retry ids, from retry to retry_title, are separate strings; whichever one a caller
     * passes decides the text shown.
     */
    public static final int retry = R.string.retry;
    public static final int retry_dialog_confirm = R.string.retry_dialog_confirm;
    public static final int retry_dialog_desc = R.string.retry_dialog_desc;
    public static final int retry_dialog_title = R.string.retry_dialog_title;
    public static final int retry_message = R.string.retry_message;
    public static final int retry_title = R.string.retry_title;
    public static final int select_photo_not_enough = R.string.select_photo_not_enough;
    /**
     * Camera and storage have parallel ids here and in the requestCameraShowTips and
     * requestStorageShowTips pair above. Each is its own entry, so rewording one permission's text
     * does not carry over to the other.
     */
    public static final int settingCameraConfirm = R.string.settingCameraConfirm;
    public static final int settingCameraPermission = R.string.settingCameraPermission;
    public static final int settingStorageConfirm = R.string.settingStorageConfirm;
    public static final int settingStoragePermission = R.string.settingStoragePermission;
    public static final int status_dialog_confirm = R.string.status_dialog_confirm;
    public static final int storage_insufficient = R.string.storage_insufficient;
    public static final int str_face_fusion_wait_1 = R.string.str_face_fusion_wait_1;
    public static final int str_no_thank_you = R.string.str_no_thank_you;
    public static final int str_password_send_email = R.string.str_password_send_email;
    /**
     * Whether a string such as str_sure_delete_photo_num takes format arguments is decided in the
     * resource file, not here; these fields carry only the id.
     */
    public static final int str_sure_delete_photo_num = R.string.str_sure_delete_photo_num;
    public static final int str_wait_tip_ad_album_title = R.string.str_wait_tip_ad_album_title;
    public static final int str_your_pin_code = R.string.str_your_pin_code;
    public static final int tabPhoto = R.string.tabPhoto;
    public static final int tabPortrait = R.string.tabPortrait;
    public static final int tabVideo = R.string.tabVideo;
    public static final int taskUnavailableTip = R.string.taskUnavailableTip;
    public static final int task_processing = R.string.task_processing;
    public static final int template_download_failed = R.string.template_download_failed;
    public static final int template_load_error = R.string.template_load_error;
}
