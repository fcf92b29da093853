/*
 * Holds int ids as static final fields for other code to read by name, with no methods and no
 * state that changes after class initialization. The eleven mbridge_ fields are compile-time
 * constants that rise by one in declared order, from 2131166194 to 2131166204. dimenOne, dimenTwo
 * and dimenThree are blank finals that get their values in the static block.
 */
package com.selvedex.subscribe;

public final class DimenIds {

    public static final int dimenOne;
    public static final int dimenTwo;
    public static final int dimenThree;

    public static final int mbridge_video_common_alertview_bg_padding = 2131166194;
    public static final int mbridge_video_common_alertview_button_height = 2131166195;
    public static final int mbridge_video_common_alertview_button_margintop = 2131166196;
    public static final int mbridge_video_common_alertview_button_radius = 2131166197;
    public static final int mbridge_video_common_alertview_button_textsize = 2131166198;
    public static final int mbridge_video_common_alertview_button_width = 2131166199;
    public static final int mbridge_video_common_alertview_content_margintop = 2131166200;
    public static final int mbridge_video_common_alertview_content_size = 2131166201;
    public static final int mbridge_video_common_alertview_contentview_maxwidth = 2131166202;
    public static final int mbridge_video_common_alertview_contentview_minwidth = 2131166203;
    public static final int mbridge_video_common_alertview_title_size = 2131166204;

    static {
        // Each blank final must be assigned exactly once here, so dropping a line fails
        // compilation. All three values sit below 2131166194, the first mbridge_ id, so none
        // matches a named constant.
        dimenOne = 2131165439;
        dimenTwo = 2131165440;
        dimenThree = 2131165518;
    }
}
