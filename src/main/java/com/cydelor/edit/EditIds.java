/*
 * Holds int constants that name view ids. Other code reads the fields directly: the class has no
 * methods and nothing in it changes at run time. The fields with literal values fall into letter
 * series (editIdA to editIdZ and editIdLowerA to editIdLowerZ, each with numbered variants) and
 * one block of mbridge_ fields. The trailing fields copy values from R.id. A static final int with
 * a literal initializer is a compile-time constant, so Java copies its value into every class that
 * reads it. Changing a literal here therefore reaches callers only once they are recompiled.
 */
package com.cydelor.edit;

// Generated view id resource values.
public final class EditIds {

    /**
     * First of the 26 uppercase fields without a digit, editIdA to editIdZ. Values rise with the
     * letter, from 2131362724 here to 2131362935 at editIdZ, but not by a fixed step: A to B is
     * +1, B to C is +3 and C to D is +13. The whole series lies above the lowercase series without
     * a digit, which ends at editIdLowerZ = 2131362643, and below editIdLowerA0 = 2131362938.
     */
    public static final int editIdA = 2131362724;

    /**
     * Start of the uppercase series with suffix 0, rising from 2131363058 here to 2131363481 at
     * editIdZ0. This value is exactly one above editIdLowerZ0 (2131363057), so sorting all literal
     * fields by value puts this series directly after the lowercase 0 series.
     */
    public static final int editIdA0 = 2131363058;

    /**
     * Start of the uppercase series with suffix 1, rising from 2131363512 to 2131363701 at
     * editIdZ1. It begins two above editIdLowerZ1 (2131363510), and no literal field in this class
     * holds 2131363511.
     */
    public static final int editIdA1 = 2131363512;

    /**
     * Start of the uppercase series with suffix 2, rising from 2131363913 to 2131364132 at
     * editIdZ2. It lies between editIdLowerZ2 (2131363909) and editIdLowerA3 (2131364139).
     */
    public static final int editIdA2 = 2131363913;

    public static final int editIdB = 2131362725;

    public static final int editIdB0 = 2131363063;

    public static final int editIdB1 = 2131363513;

    public static final int editIdB2 = 2131363915;

    public static final int editIdC = 2131362728;

    public static final int editIdC0 = 2131363066;

    public static final int editIdC1 = 2131363514;

    public static final int editIdC2 = 2131363922;

    public static final int editIdD = 2131362741;

    public static final int editIdD0 = 2131363067;

    public static final int editIdD1 = 2131363515;

    public static final int editIdD2 = 2131363926;

    public static final int editIdE = 2131362757;

    public static final int editIdE0 = 2131363082;

    public static final int editIdE1 = 2131363516;

    public static final int editIdE2 = 2131363927;

    public static final int editIdF = 2131362758;

    public static final int editIdF0 = 2131363086;

    public static final int editIdF1 = 2131363518;

    public static final int editIdF2 = 2131363928;

    public static final int editIdG = 2131362759;

    public static final int editIdG0 = 2131363088;

    /**
     * From editIdF1 to editIdG1 the step widens from 2 to 14 (2131363518 to 2131363532). Values
     * within a series are not evenly spaced, so no field's value can be worked out from its
     * letter.
     */
    public static final int editIdG1 = 2131363532;

    /**
     * At 2131363998 this is 70 above editIdF2 (2131363928), the widest step in the uppercase 2
     * series.
     */
    public static final int editIdG2 = 2131363998;

    public static final int editIdH = 2131362770;

    public static final int editIdH0 = 2131363089;

    public static final int editIdH1 = 2131363554;

    public static final int editIdH2 = 2131364001;

    public static final int editIdI = 2131362773;

    public static final int editIdI0 = 2131363120;

    public static final int editIdI1 = 2131363586;

    public static final int editIdI2 = 2131364002;

    public static final int editIdJ = 2131362790;

    public static final int editIdJ0 = 2131363159;

    public static final int editIdJ1 = 2131363603;

    public static final int editIdJ2 = 2131364007;

    public static final int editIdK = 2131362803;

    public static final int editIdK0 = 2131363166;

    public static final int editIdK1 = 2131363604;

    public static final int editIdK2 = 2131364008;

    public static final int editIdL = 2131362821;

    public static final int editIdL0 = 2131363170;

    public static final int editIdL1 = 2131363607;

    public static final int editIdL2 = 2131364009;

    public static final int editIdM = 2131362831;

    public static final int editIdM0 = 2131363217;

    public static final int editIdM1 = 2131363608;

    public static final int editIdM2 = 2131364022;

    /**
     * The step from editIdM (2131362831) to here is 44, the widest in the uppercase series without
     * a digit.
     */
    public static final int editIdN = 2131362875;

    public static final int editIdN0 = 2131363224;

    public static final int editIdN1 = 2131363609;

    public static final int editIdN2 = 2131364047;

    public static final int editIdO = 2131362877;

    public static final int editIdO0 = 2131363225;

    public static final int editIdO1 = 2131363613;

    public static final int editIdO2 = 2131364048;

    public static final int editIdP = 2131362879;

    public static final int editIdP0 = 2131363242;

    public static final int editIdP1 = 2131363621;

    public static final int editIdP2 = 2131364049;

    public static final int editIdQ = 2131362889;

    public static final int editIdQ0 = 2131363243;

    public static final int editIdQ1 = 2131363631;

    public static final int editIdQ2 = 2131364050;

    public static final int editIdR = 2131362898;

    public static final int editIdR0 = 2131363246;

    public static final int editIdR1 = 2131363638;

    public static final int editIdR2 = 2131364066;

    public static final int editIdS = 2131362899;

    public static final int editIdS0 = 2131363248;

    public static final int editIdS1 = 2131363641;

    public static final int editIdS2 = 2131364072;

    public static final int editIdT = 2131362925;

    public static final int editIdT0 = 2131363249;

    public static final int editIdT1 = 2131363642;

    public static final int editIdT2 = 2131364084;

    public static final int editIdU = 2131362926;

    public static final int editIdU0 = 2131363263;

    public static final int editIdU1 = 2131363660;

    public static final int editIdU2 = 2131364086;

    public static final int editIdV = 2131362927;

    public static final int editIdV0 = 2131363264;

    public static final int editIdV1 = 2131363679;

    public static final int editIdV2 = 2131364103;

    public static final int editIdW = 2131362928;

    public static final int editIdW0 = 2131363288;

    public static final int editIdW1 = 2131363691;

    public static final int editIdW2 = 2131364106;

    public static final int editIdX = 2131362933;

    /**
     * The step from editIdW0 (2131363288) to here is 149, the largest in the uppercase 0 series.
     * It spans the whole mbridge_ block from 2131363292 to 2131363434, so no uppercase 0 value
     * falls inside that block.
     */
    public static final int editIdX0 = 2131363437;

    public static final int editIdX1 = 2131363692;

    public static final int editIdX2 = 2131364125;

    public static final int editIdY = 2131362934;

    public static final int editIdY0 = 2131363480;

    public static final int editIdY1 = 2131363695;

    public static final int editIdY2 = 2131364131;

    public static final int editIdZ = 2131362935;

    /**
     * Top of the uppercase 0 series, one below editIdLowerA1 (2131363482), so the two series meet
     * without a gap.
     */
    public static final int editIdZ0 = 2131363481;

    public static final int editIdZ1 = 2131363701;

    public static final int editIdZ2 = 2131364132;

    /**
     * Start of the lowercase series without a digit. 2131361898 is the smallest literal value in
     * this class, and the series rises to 2131362643 at editIdLowerZ. The step from editIdLowerB
     * (2131361902) to editIdLowerC (2131362268) is 366, the widest in the series.
     */
    public static final int editIdLowerA = 2131361898;

    /**
     * Start of the lowercase series with suffix 0, running from 2131362938 to 2131363057. Ordered
     * by value, the literal series run lowercase, uppercase, lowercase 0, uppercase 0, lowercase
     * 1, uppercase 1, lowercase 2, uppercase 2, lowercase 3, each wholly above the one before. A
     * value alone therefore tells which series holds it, apart from the mbridge_ block lying
     * between editIdW0 and editIdX0.
     */
    public static final int editIdLowerA0 = 2131362938;

    /**
     * Start of the lowercase series with suffix 1. From here to editIdLowerP1 the values rise by
     * exactly one each (2131363482 to 2131363497). editIdLowerQ1 then jumps to 2131363501, and the
     * series steps by one again up to editIdLowerZ1 at 2131363510.
     */
    public static final int editIdLowerA1 = 2131363482;

    /**
     * Start of the lowercase series with suffix 2, running from 2131363709 to 2131363909 with
     * uneven steps, such as 16 from here to editIdLowerB2.
     */
    public static final int editIdLowerA2 = 2131363709;

    /**
     * Suffix 3 exists only in the lowercase series, and only from editIdLowerA3 to editIdLowerV3.
     * Those 22 fields rise from 2131364139 to 2131364298, the largest literal value in this class.
     */
    public static final int editIdLowerA3 = 2131364139;

    public static final int editIdLowerB = 2131361902;

    public static final int editIdLowerB0 = 2131362944;

    public static final int editIdLowerB1 = 2131363483;

    public static final int editIdLowerB2 = 2131363725;

    public static final int editIdLowerB3 = 2131364140;

    public static final int editIdLowerC = 2131362268;

    public static final int editIdLowerC0 = 2131362954;

    public static final int editIdLowerC1 = 2131363484;

    public static final int editIdLowerC2 = 2131363729;

    public static final int editIdLowerC3 = 2131364141;

    public static final int editIdLowerD = 2131362305;

    public static final int editIdLowerD0 = 2131362955;

    public static final int editIdLowerD1 = 2131363485;

    public static final int editIdLowerD2 = 2131363730;

    public static final int editIdLowerD3 = 2131364147;

    public static final int editIdLowerE = 2131362319;

    public static final int editIdLowerE0 = 2131362965;

    public static final int editIdLowerE1 = 2131363486;

    public static final int editIdLowerE2 = 2131363736;

    public static final int editIdLowerE3 = 2131364158;

    public static final int editIdLowerF = 2131362322;

    public static final int editIdLowerF0 = 2131362968;

    public static final int editIdLowerF1 = 2131363487;

    public static final int editIdLowerF2 = 2131363737;

    public static final int editIdLowerF3 = 2131364170;

    public static final int editIdLowerG = 2131362327;

    public static final int editIdLowerG0 = 2131362973;

    public static final int editIdLowerG1 = 2131363488;

    public static final int editIdLowerG2 = 2131363738;

    public static final int editIdLowerG3 = 2131364174;

    public static final int editIdLowerH = 2131362409;

    public static final int editIdLowerH0 = 2131362974;

    public static final int editIdLowerH1 = 2131363489;

    public static final int editIdLowerH2 = 2131363741;

    public static final int editIdLowerH3 = 2131364188;

    public static final int editIdLowerI = 2131362425;

    public static final int editIdLowerI0 = 2131362975;

    public static final int editIdLowerI1 = 2131363490;

    public static final int editIdLowerI2 = 2131363763;

    public static final int editIdLowerI3 = 2131364207;

    public static final int editIdLowerJ = 2131362427;

    public static final int editIdLowerJ0 = 2131362976;

    public static final int editIdLowerJ1 = 2131363491;

    public static final int editIdLowerJ2 = 2131363768;

    public static final int editIdLowerJ3 = 2131364209;

    public static final int editIdLowerK = 2131362436;

    public static final int editIdLowerK0 = 2131362977;

    public static final int editIdLowerK1 = 2131363492;

    public static final int editIdLowerK2 = 2131363778;

    public static final int editIdLowerK3 = 2131364210;

    public static final int editIdLowerL = 2131362446;

    public static final int editIdLowerL0 = 2131362978;

    public static final int editIdLowerL1 = 2131363493;

    public static final int editIdLowerL2 = 2131363779;

    public static final int editIdLowerL3 = 2131364211;

    public static final int editIdLowerM = 2131362447;

    public static final int editIdLowerM0 = 2131362986;

    public static final int editIdLowerM1 = 2131363494;

    public static final int editIdLowerM2 = 2131363780;

    public static final int editIdLowerM3 = 2131364227;

    public static final int editIdLowerN = 2131362484;

    public static final int editIdLowerN0 = 2131362987;

    public static final int editIdLowerN1 = 2131363495;

    public static final int editIdLowerN2 = 2131363781;

    public static final int editIdLowerN3 = 2131364235;

    public static final int editIdLowerO = 2131362546;

    public static final int editIdLowerO0 = 2131362988;

    public static final int editIdLowerO1 = 2131363496;

    public static final int editIdLowerO2 = 2131363806;

    public static final int editIdLowerO3 = 2131364240;

    public static final int editIdLowerP = 2131362547;

    public static final int editIdLowerP0 = 2131362996;

    public static final int editIdLowerP1 = 2131363497;

    public static final int editIdLowerP2 = 2131363816;

    public static final int editIdLowerP3 = 2131364241;

    public static final int editIdLowerQ = 2131362557;

    public static final int editIdLowerQ0 = 2131362997;

    public static final int editIdLowerQ1 = 2131363501;

    public static final int editIdLowerQ2 = 2131363824;

    public static final int editIdLowerQ3 = 2131364253;

    public static final int editIdLowerR = 2131362586;

    public static final int editIdLowerR0 = 2131362998;

    public static final int editIdLowerR1 = 2131363502;

    public static final int editIdLowerR2 = 2131363834;

    public static final int editIdLowerR3 = 2131364263;

    public static final int editIdLowerS = 2131362587;

    public static final int editIdLowerS0 = 2131363002;

    public static final int editIdLowerS1 = 2131363503;

    public static final int editIdLowerS2 = 2131363838;

    public static final int editIdLowerS3 = 2131364271;

    public static final int editIdLowerT = 2131362590;

    public static final int editIdLowerT0 = 2131363003;

    public static final int editIdLowerT1 = 2131363504;

    public static final int editIdLowerT2 = 2131363839;

    public static final int editIdLowerT3 = 2131364296;

    public static final int editIdLowerU = 2131362593;

    public static final int editIdLowerU0 = 2131363004;

    public static final int editIdLowerU1 = 2131363505;

    public static final int editIdLowerU2 = 2131363840;

    public static final int editIdLowerU3 = 2131364297;

    public static final int editIdLowerV = 2131362594;

    public static final int editIdLowerV0 = 2131363020;

    public static final int editIdLowerV1 = 2131363506;

    /**
     * At 2131363880 this is 40 above editIdLowerU2, the widest step in the lowercase 2 series.
     */
    public static final int editIdLowerV2 = 2131363880;

    public static final int editIdLowerV3 = 2131364298;

    public static final int editIdLowerW = 2131362609;

    public static final int editIdLowerW0 = 2131363035;

    public static final int editIdLowerW1 = 2131363507;

    /**
     * Letters w, x, y and z stop at suffix 2, so each has four fields where a to v have five. A
     * reference to a name such as editIdLowerW3 does not compile.
     */
    public static final int editIdLowerW2 = 2131363901;

    public static final int editIdLowerX = 2131362610;

    public static final int editIdLowerX0 = 2131363049;

    public static final int editIdLowerX1 = 2131363508;

    public static final int editIdLowerX2 = 2131363904;

    public static final int editIdLowerY = 2131362638;

    public static final int editIdLowerY0 = 2131363052;

    public static final int editIdLowerY1 = 2131363509;

    public static final int editIdLowerY2 = 2131363906;

    public static final int editIdLowerZ = 2131362643;

    public static final int editIdLowerZ0 = 2131363057;

    public static final int editIdLowerZ1 = 2131363510;

    public static final int editIdLowerZ2 = 2131363909;

    /**
     * First of the 143 mbridge_ fields, which hold every integer from 2131363292 to 2131363434
     * with no gap, each field one above the field before it. Because every value in that range is
     * taken, adding a field with a value inside it would duplicate an existing id. The block is
     * bounded below by editIdW0 (2131363288) and above by editIdX0 (2131363437).
     */
    public static final int mbridge_animation_click_view = 2131363292;

    public static final int mbridge_bottom_finger_bg = 2131363293;

    public static final int mbridge_bottom_icon_iv = 2131363294;

    public static final int mbridge_bottom_item_rl = 2131363295;

    public static final int mbridge_bottom_iv = 2131363296;

    public static final int mbridge_bottom_play_bg = 2131363297;

    public static final int mbridge_bottom_ration = 2131363298;

    public static final int mbridge_bottom_title_tv = 2131363299;

    public static final int mbridge_bt_container = 2131363300;

    public static final int mbridge_bt_container_root = 2131363301;

    public static final int mbridge_center_view = 2131363302;

    public static final int mbridge_choice_frl = 2131363303;

    public static final int mbridge_choice_one_countdown_tv = 2131363304;

    public static final int mbridge_cta_layout = 2131363305;

    public static final int mbridge_ec_layout_center = 2131363306;

    public static final int mbridge_ec_layout_top = 2131363307;

    public static final int mbridge_interstitial_pb = 2131363308;

    public static final int mbridge_iv_adbanner = 2131363309;

    public static final int mbridge_iv_adbanner_bg = 2131363310;

    public static final int mbridge_iv_appicon = 2131363311;

    public static final int mbridge_iv_close = 2131363312;

    public static final int mbridge_iv_flag = 2131363313;

    public static final int mbridge_iv_icon = 2131363314;

    public static final int mbridge_iv_iconbg = 2131363315;

    public static final int mbridge_iv_link = 2131363316;

    public static final int mbridge_iv_logo = 2131363317;

    public static final int mbridge_iv_vastclose = 2131363318;

    public static final int mbridge_iv_vastok = 2131363319;

    public static final int mbridge_layout_bottomLayout = 2131363320;

    public static final int mbridge_lv_desc_tv = 2131363321;

    public static final int mbridge_lv_icon_iv = 2131363322;

    public static final int mbridge_lv_item_rl = 2131363323;

    public static final int mbridge_lv_iv = 2131363324;

    public static final int mbridge_lv_iv_bg = 2131363325;

    public static final int mbridge_lv_iv_burl = 2131363326;

    public static final int mbridge_lv_iv_cover = 2131363327;

    public static final int mbridge_lv_sv_starlevel = 2131363328;

    public static final int mbridge_lv_title_tv = 2131363329;

    public static final int mbridge_lv_tv_install = 2131363330;

    public static final int mbridge_more_offer_ll_item = 2131363331;

    public static final int mbridge_moreoffer_hls = 2131363332;

    public static final int mbridge_native_ec_controller = 2131363333;

    public static final int mbridge_native_ec_layer_layout = 2131363334;

    public static final int mbridge_native_ec_layout = 2131363335;

    public static final int mbridge_native_endcard_feed_btn = 2131363336;

    public static final int mbridge_native_order_camp_controller = 2131363337;

    public static final int mbridge_native_order_camp_feed_btn = 2131363338;

    public static final int mbridge_order_view_h_lv = 2131363339;

    public static final int mbridge_order_view_iv_close = 2131363340;

    public static final int mbridge_order_view_lv = 2131363341;

    public static final int mbridge_order_viewed_tv = 2131363342;

    public static final int mbridge_playercommon_ll_loading = 2131363343;

    public static final int mbridge_playercommon_ll_sur_container = 2131363344;

    public static final int mbridge_playercommon_rl_root = 2131363345;

    /**
     * Within the block a field's value is 2131363292 plus its zero-based position. This field is
     * at position 54, so 2131363292 + 54 = 2131363346.
     */
    public static final int mbridge_progressBar = 2131363346;

    public static final int mbridge_progressBar1 = 2131363347;

    public static final int mbridge_reward_bottom_widget = 2131363348;

    public static final int mbridge_reward_choice_one_like_iv = 2131363349;

    public static final int mbridge_reward_click_tv = 2131363350;

    public static final int mbridge_reward_cta_layout = 2131363351;

    public static final int mbridge_reward_desc_tv = 2131363352;

    public static final int mbridge_reward_end_card_item_iv = 2131363353;

    public static final int mbridge_reward_end_card_item_title_tv = 2131363354;

    public static final int mbridge_reward_end_card_like_tv = 2131363355;

    public static final int mbridge_reward_end_card_more_offer_rl = 2131363356;

    public static final int mbridge_reward_end_card_offer_title_rl = 2131363357;

    public static final int mbridge_reward_icon_riv = 2131363358;

    public static final int mbridge_reward_logo_iv = 2131363359;

    public static final int mbridge_reward_popview = 2131363360;

    public static final int mbridge_reward_root_container = 2131363361;

    public static final int mbridge_reward_segment_progressbar = 2131363362;

    public static final int mbridge_reward_stars_mllv = 2131363363;

    public static final int mbridge_reward_title_tv = 2131363364;

    public static final int mbridge_rl_content = 2131363365;

    public static final int mbridge_rl_playing_close = 2131363366;

    public static final int mbridge_sound_switch = 2131363367;

    public static final int mbridge_splash_feedback = 2131363368;

    public static final int mbridge_splash_iv_foregroundimage = 2131363369;

    public static final int mbridge_splash_iv_icon = 2131363370;

    public static final int mbridge_splash_iv_image = 2131363371;

    public static final int mbridge_splash_iv_image_bg = 2131363372;

    public static final int mbridge_splash_iv_link = 2131363373;

    public static final int mbridge_splash_landscape_foreground = 2131363374;

    public static final int mbridge_splash_layout_appinfo = 2131363375;

    public static final int mbridge_splash_layout_foreground = 2131363376;

    public static final int mbridge_splash_topcontroller = 2131363377;

    public static final int mbridge_splash_tv_adcircle = 2131363378;

    public static final int mbridge_splash_tv_adrect = 2131363379;

    public static final int mbridge_splash_tv_appinfo = 2131363380;

    public static final int mbridge_splash_tv_click = 2131363381;

    public static final int mbridge_splash_tv_permission = 2131363382;

    public static final int mbridge_splash_tv_privacy = 2131363383;

    public static final int mbridge_splash_tv_skip = 2131363384;

    public static final int mbridge_splash_tv_title = 2131363385;

    public static final int mbridge_sv_starlevel = 2131363386;

    public static final int mbridge_tag_icon = 2131363387;

    public static final int mbridge_tag_title = 2131363388;

    public static final int mbridge_temp_container = 2131363389;

    /**
     * The block is ordered by the character codes of its names, and the numbering follows that
     * order. This field (2131363390) comes before mbridge_text_layout (2131363391) because 'V'
     * sorts before '_'.
     */
    public static final int mbridge_textView = 2131363390;

    public static final int mbridge_text_layout = 2131363391;

    public static final int mbridge_title_layout = 2131363392;

    public static final int mbridge_top_control = 2131363393;

    public static final int mbridge_top_finger_bg = 2131363394;

    public static final int mbridge_top_icon_iv = 2131363395;

    public static final int mbridge_top_item_rl = 2131363396;

    public static final int mbridge_top_iv = 2131363397;

    public static final int mbridge_top_play_bg = 2131363398;

    public static final int mbridge_top_ration = 2131363399;

    public static final int mbridge_top_title_tv = 2131363400;

    public static final int mbridge_tv_appdesc = 2131363401;

    public static final int mbridge_tv_apptitle = 2131363402;

    public static final int mbridge_tv_count = 2131363403;

    public static final int mbridge_tv_cta = 2131363404;

    public static final int mbridge_tv_desc = 2131363405;

    public static final int mbridge_tv_install = 2131363406;

    public static final int mbridge_tv_number = 2131363407;

    public static final int mbridge_tv_number_layout = 2131363408;

    public static final int mbridge_tv_reward_status = 2131363409;

    public static final int mbridge_tv_title = 2131363410;

    public static final int mbridge_tv_vasttag = 2131363411;

    public static final int mbridge_tv_vasttitle = 2131363412;

    public static final int mbridge_vec_btn = 2131363413;

    public static final int mbridge_vec_iv_close = 2131363414;

    public static final int mbridge_vec_iv_icon = 2131363415;

    public static final int mbridge_vec_tv_desc = 2131363416;

    public static final int mbridge_vec_tv_title = 2131363417;

    public static final int mbridge_vfpv = 2131363418;

    public static final int mbridge_vfpv_fl = 2131363419;

    public static final int mbridge_video_common_alertview_cancel_button = 2131363420;

    public static final int mbridge_video_common_alertview_confirm_button = 2131363421;

    public static final int mbridge_video_common_alertview_contentview = 2131363422;

    public static final int mbridge_video_common_alertview_contentview_scrollview = 2131363423;

    public static final int mbridge_video_common_alertview_line = 2131363424;

    public static final int mbridge_video_common_alertview_titleview = 2131363425;

    public static final int mbridge_video_progress_bar = 2131363426;

    public static final int mbridge_video_templete_container = 2131363427;

    public static final int mbridge_video_templete_progressbar = 2131363428;

    public static final int mbridge_video_templete_videoview = 2131363429;

    public static final int mbridge_video_templete_webview_parent = 2131363430;

    public static final int mbridge_videoview_bg = 2131363431;

    public static final int mbridge_viewgroup_ctaroot = 2131363432;

    public static final int mbridge_windwv_close = 2131363433;

    /**
     * Top of the mbridge_ block. The next literal value above it is editIdX0 = 2131363437, so no
     * literal field holds 2131363435 or 2131363436.
     */
    public static final int mbridge_windwv_content_rl = 2131363434;

    // Ids the edit screens look up, as aliases of R.
    public static final int animationView = R.id.animationView;
    /**
     * Each alias holds the same value as the R.id field of the same name. R here is the R class of
     * package com.cydelor.edit, since it is neither imported nor qualified. An alias is a
     * compile-time constant only if its R.id field is one. Otherwise its value is set when EditIds
     * is initialized, and unlike the literal fields above it cannot serve as a case label in a
     * switch.
     */
    public static final int appBar = R.id.appBar;
    public static final int avatarImage = R.id.avatarImage;
    public static final int backImage = R.id.backImage;
    public static final int badgeImage = R.id.badgeImage;
    public static final int bottomImage = R.id.bottomImage;
    public static final int bottomLayout = R.id.bottomLayout;
    public static final int bottomPanel = R.id.bottomPanel;
    public static final int cardLayout = R.id.cardLayout;
    public static final int cardView = R.id.cardView;
    public static final int centerPanel = R.id.centerPanel;
    public static final int closeButton = R.id.closeButton;
    public static final int closeImage = R.id.closeImage;
    public static final int container = R.id.container;
    public static final int contentLayout = R.id.contentLayout;
    public static final int contentView = R.id.contentView;
    public static final int controlLayout = R.id.controlLayout;
    public static final int countLabel = R.id.countLabel;
    public static final int countText = R.id.countText;
    public static final int coverImage = R.id.coverImage;
    public static final int coverLayout = R.id.coverLayout;
    public static final int cropOverlay = R.id.cropOverlay;
    public static final int descText = R.id.descText;
    public static final int dimView = R.id.dimView;
    public static final int divider = R.id.divider;
    public static final int downloadImage = R.id.downloadImage;
    public static final int downloadStatusText = R.id.downloadStatusText;
    public static final int endTime = R.id.endTime;
    public static final int etInput = R.id.etInput;
    public static final int filterContainer = R.id.filterContainer;
    public static final int filterListView = R.id.filterListView;
    public static final int filterPanel = R.id.filterPanel;
    public static final int filterPhotoLayout = R.id.filterPhotoLayout;
    public static final int filterRenderLayout = R.id.filterRenderLayout;
    public static final int filterText = R.id.filterText;
    public static final int filterTitleBar = R.id.filterTitleBar;
    public static final int filterToolbar = R.id.filterToolbar;
    public static final int filterView = R.id.filterView;
    public static final int footerPanel = R.id.footerPanel;
    public static final int frameContainer = R.id.frameContainer;
    public static final int frameLayout = R.id.frameLayout;
    public static final int gradientButton = R.id.gradientButton;
    public static final int groupPager = R.id.groupPager;
    public static final int guideButton = R.id.guideButton;
    public static final int headerLayout = R.id.headerLayout;
    public static final int headerPanel = R.id.headerPanel;
    public static final int hintText = R.id.hintText;
    public static final int iconImage = R.id.iconImage;
    public static final int iconView = R.id.iconView;
    public static final int imageView = R.id.imageView;
    public static final int includedToolbar = R.id.includedToolbar;
    public static final int indicatorView = R.id.indicatorView;
    public static final int infoLayout = R.id.infoLayout;
    public static final int innerLayout = R.id.innerLayout;
    public static final int ivAvatar = R.id.ivAvatar;
    public static final int ivClear = R.id.ivClear;
    public static final int ivCover = R.id.ivCover;
    public static final int ivCover2 = R.id.ivCover2;
    public static final int ivEnd = R.id.ivEnd;
    public static final int ivFilterPrimary = R.id.ivFilterPrimary;
    public static final int ivFilterSecondary = R.id.ivFilterSecondary;
    public static final int ivIcon = R.id.ivIcon;
    public static final int ivIconEnd = R.id.ivIconEnd;
    public static final int ivIconStart = R.id.ivIconStart;
    public static final int ivImage = R.id.ivImage;
    public static final int ivLeft = R.id.ivLeft;
    public static final int ivRight = R.id.ivRight;
    public static final int ivStart = R.id.ivStart;
    public static final int ivThumb = R.id.ivThumb;
    /**
     * Snake_case names like this one are kept as they appear in R.id, because every alias name
     * matches its R.id field name letter for letter.
     */
    public static final int iv_edit_close = R.id.iv_edit_close;
    public static final int iv_edit_confirm = R.id.iv_edit_confirm;
    public static final int iv_edit_help = R.id.iv_edit_help;
    public static final int labelBackImage = R.id.labelBackImage;
    public static final int labelSelectImage = R.id.labelSelectImage;
    public static final int labelText = R.id.labelText;
    public static final int layoutBadge = R.id.layoutBadge;
    public static final int layoutContainer = R.id.layoutContainer;
    public static final int leftPanel = R.id.leftPanel;
    public static final int linearLayout = R.id.linearLayout;
    public static final int listLayout = R.id.listLayout;
    public static final int listRecyclerView = R.id.listRecyclerView;
    public static final int listView = R.id.listView;
    public static final int loadingClose = R.id.loadingClose;
    public static final int loadingImage = R.id.loadingImage;
    public static final int loadingProgress = R.id.loadingProgress;
    public static final int lockImage = R.id.lockImage;
    public static final int lottieView = R.id.lottieView;
    public static final int musicListLayout = R.id.musicListLayout;
    public static final int musicListView = R.id.musicListView;
    public static final int musicPager = R.id.musicPager;
    public static final int musicTitleText = R.id.musicTitleText;
    public static final int nameText = R.id.nameText;
    public static final int overlayView = R.id.overlayView;
    public static final int panelCloseImage = R.id.panelCloseImage;
    public static final int panelDivider = R.id.panelDivider;
    public static final int panelFrame = R.id.panelFrame;
    public static final int panelImage = R.id.panelImage;
    public static final int panelRecyclerView = R.id.panelRecyclerView;
    public static final int pauseIcon = R.id.pauseIcon;
    public static final int percentText = R.id.percentText;
    public static final int playButton = R.id.playButton;
    public static final int playIcon = R.id.playIcon;
    public static final int playerFrame = R.id.playerFrame;
    public static final int previewImage = R.id.previewImage;
    public static final int progressBar = R.id.progressBar;
    public static final int progressLayout = R.id.progressLayout;
    public static final int progressSeekBar = R.id.progressSeekBar;
    public static final int progressText = R.id.progressText;
    public static final int progressView = R.id.progressView;
    public static final int recyclerTitleBar = R.id.recyclerTitleBar;
    public static final int recyclerView = R.id.recyclerView;
    public static final int rightPanel = R.id.rightPanel;
    public static final int ringView = R.id.ringView;
    public static final int roundedCover = R.id.roundedCover;
    public static final int secondFrame = R.id.secondFrame;
    public static final int seekBar = R.id.seekBar;
    public static final int seekLayout = R.id.seekLayout;
    public static final int selectImage = R.id.selectImage;
    public static final int shareList = R.id.shareList;
    public static final int shareText = R.id.shareText;
    public static final int startTime = R.id.startTime;
    public static final int statusSubText = R.id.statusSubText;
    public static final int statusText = R.id.statusText;
    public static final int stub = R.id.stub;
    public static final int subtitleText = R.id.subtitleText;
    public static final int surfaceView = R.id.surfaceView;
    public static final int textView = R.id.textView;
    public static final int thumbList = R.id.thumbList;
    public static final int thumbView = R.id.thumbView;
    public static final int thumbnailImage = R.id.thumbnailImage;
    public static final int timeLayout = R.id.timeLayout;
    public static final int timeLineLayout = R.id.timeLineLayout;
    public static final int tipText = R.id.tipText;
    public static final int titleIcon = R.id.titleIcon;
    public static final int titleLabel = R.id.titleLabel;
    public static final int titleText = R.id.titleText;
    public static final int tmpRenderLayout = R.id.tmpRenderLayout;
    public static final int topImage = R.id.topImage;
    public static final int topView = R.id.topView;
    public static final int tvCount = R.id.tvCount;
    public static final int tvLabel = R.id.tvLabel;
    public static final int tvMessage = R.id.tvMessage;
    public static final int tvName = R.id.tvName;
    public static final int tvSubtitle = R.id.tvSubtitle;
    public static final int tvText = R.id.tvText;
    public static final int tvTitle = R.id.tvTitle;
    public static final int tvValue = R.id.tvValue;
    public static final int tv_edit_type = R.id.tv_edit_type;
    public static final int unlockBackground = R.id.unlockBackground;
    public static final int unlockCancel = R.id.unlockCancel;
    public static final int unlockConfirm = R.id.unlockConfirm;
    public static final int unlockDialog = R.id.unlockDialog;
    public static final int videoCropLayout = R.id.videoCropLayout;
    public static final int videoPlayView = R.id.videoPlayView;
    public static final int viewMask = R.id.viewMask;
    /**
     * A new alias takes the same form, and its name must exist in R.id or this class fails to
     * compile.
     */
    public static final int view_divider_line = R.id.view_divider_line;
}
