package com.lanrovo.videobase.param.sticker

import com.lanrovo.videobase.param.IEditParam

/**
 * 贴图编辑参数的标记接口
 */
interface IStickerEditParam : IEditParam {
}
