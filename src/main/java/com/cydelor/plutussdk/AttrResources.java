/*
 * Holds int constants. attrIdFirst and attrIdSecond are blank finals set once in the static block,
 * and the anim_ fields alias values from the generated R class in videomaker.music.mv.
 */
package com.cydelor.plutussdk;

public final class AttrResources {
    public static final int attrIdFirst;
    public static final int attrIdSecond;
    public static final int mbridge_reward_activity_open = 2130772020;
    public static final int mbridge_reward_activity_stay = 2130772021;

    public static final int anim_scene_in = videomaker.music.mv.R.anim.anim_scene_in;
    public static final int anim_scene_out = videomaker.music.mv.R.anim.anim_scene_out;

    static {
        attrIdFirst = 2130771983;
        attrIdSecond = 2130771984;
    }
}
