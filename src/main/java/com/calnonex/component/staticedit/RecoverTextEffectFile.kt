/*
 * Fills target with a text effect file and returns that copy call's result.
 */
package com.calnonex.component.staticedit

import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.component.text.IDynamicTextConfig
import com.calnonex.component.base.utils.FileUtils

/**
 * 老版本复制默认特效文件，否则拷贝路径
 */
private suspend fun TextEditInterface.recoverTextEffectFile(
    dynamicTextConfig: IDynamicTextConfig,
    source: String,
    target: String
) =
    if (dynamicTextConfig.isOldMyStory) {
        // Old-story configs copy the default effect; `!!` throws if the factory has no
        // dynamic-text component, and a null config gives a null context.
        FileUtils.copyFile(
            getConfig()?.context?.applicationContext,
            ComponentFactory.getInstance().getDynamicTextComponent()!!.getDefaultEffect(),
            target
        )
    } else copyPath(source, target)
