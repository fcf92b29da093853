package com.lanbetec.magic

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.cydelor.base.bean.MagicAiTemplate
import com.cydelor.base.manager.TemplateSourceManager

/**
 * Style groups of the magic-style pages, read from the cached catalogue for one gender.
 */
class MagicStyleResViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Both blocks run on the main thread; onLoaded gets null when the cache holds no group list.
     */
    fun loadStyleList(
        gender: Int,
        onError: (String?) -> Unit,
        onLoaded: (List<MagicAiTemplate>?) -> Unit,
    ) {
        TemplateSourceManager.instance.getCachedMagicAiStyleList(getApplication(), gender, { response ->
            onLoaded(response.data?.styleGroupList)
        }, onError)
    }
}
