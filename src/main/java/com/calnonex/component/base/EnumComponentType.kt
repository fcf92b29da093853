/*
 * Lists the component types a module can declare, each paired with the Application class name that
 * ComponentModule.Registry records when the type is added.
 */
package com.calnonex.component.base

/**
 * Component type enum.
 * @param value Component application class name.
 */
enum class EnumComponentType(val value: String) {
    /**
     * These strings are plain text, not class references, so the compiler never checks them
     * against the classes they name. If a module's Application class is renamed or moved, its
     * entry here must be updated by hand.
     */
    STATIC_EDIT("com.calnonex.component.staticedit.StaticEditApplication"),
    BLUR("com.calnonex.component.blur.BlurApplication"),
    FILER("com.cydelor.render.module.filter.FilterApplication"),
    STROKE("com.calnonex.component.stroke.StrokeApplication"),
    TEXT("com.calnonex.text.component.DynamicTextApplication"),
    STICKER("com.calnonex.sticker.component.StickerApplication"),
    SEGMENT("com.calnonex.component.segment.SegmentApplication"),
    BACKGROUND(""),
    MUSIC("com.cydelor.slideplayer.module.music.MusicApplication"),
    SAVE_PREVIEW("com.cydelor.slideplayer.module.player.PlayerApplication"),
    TRANSFORM("com.cydelor.slideplayer.module.transform.TransformApplication"),
    TEST("com.calnonex.component.test.TestComponentApplication"),
    MAKEUP("com.cydelor.render.module.makeup.MakeupApplication"),
    BEAUTY("com.cydelor.render.module.beauty.BeautyApplication"),
    MULTIEXP("com.cydelor.render.module.multiexp.MultiexpApplication"),
    RES("com.calnonex.res.component.ResApplication"),
    SPLITCOLORS("com.cydelor.render.module.splitcolors.SplitColorsApplication"),
    INPAINT("com.lanrovo.inpaint.InpaintApplication"),
    RETRO("com.cydelor.render.module.retro.RetroApplication"),
    SKETCH("com.cydelor.render.module.sketch.SketchApplication"),
    NEON("com.cydelor.render.module.neon.NeonApplication"),
    CARTOON3D(""),
    GENDERCHANGE(""),
    AGECHANGE(""),
    DISPERSION("com.cydelor.render.module.dispersion.DispersionApplication"),
    SEGMENT_SKY(""),
    FACE_CARTOON_PIC(""),
    BARBIE(""),
    VIDEO_SEGMENT(""),
    SEGMENT_FACE(""),
    BIG_HEAD("")
}
