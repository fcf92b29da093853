/*
 * Describes a whole story template: its id, music, background colour or thumbnail, file paths, and
 * the lists of layer elements, dynamic texts and stickers. It is Parcelable, so Android components
 * can pass it between them.
 */
package com.calnonex.component.base.component.static_edit

import android.graphics.Bitmap
import android.os.Parcelable
import com.calnonex.component.base.component.music.IMusicConfig
import com.calnonex.component.base.component.sticker.IStickerConfig
import com.calnonex.component.base.component.text.IDynamicTextConfig

interface IStoryConfig : Parcelable {
    var templateId: String? // 当前模板ID
    var musicConfig: IMusicConfig? // 音频配置类
    var bgColor: Int // 背景颜色
    var rootPath: String? // 模板存放路径
    var jsonPath: String? // 原始json路径
    var thumbnailPath: String? // 背景缩略图
    var thumbBitmap: Bitmap? // 背景缩略图有时候传递的是bitmap
    var elements: List<IStaticElement>?
    var dynamicTextConfigs: List<IDynamicTextConfig>? // 文字
    var stickerConfigs: List<IStickerConfig>? // 贴纸
}
