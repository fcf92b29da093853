package com.cydelor.base.recommend

import com.cydelor.base.bean.TemplateItem
import com.cydelor.base.manager.TemplateDataManager

/**
 * The templates recommended on the share page, worked out on the device from what the user did
 * this session: each event on a template (a "use" tap, a download start) adds to its weight, and
 * the catalogue's other templates of the same group or category are recommended, the most weighted
 * first, then by the catalogue's priority. Templates the user already used and disliked ones are
 * left out.
 */
object RecoAlgorithm {
    private const val MAX_SIZE = 20
    private const val EVENT_DOWNLOAD = "template_start_download"

    /** Weight of each template the user acted on, by resId. */
    private val weights = LinkedHashMap<Int, Int>()

    /** The templates the events came with, for those the catalogue lacks. */
    private val items = HashMap<Int, TemplateItem>()

    /** A download counts more than a tap: the user went on with the template. */
    @JvmStatic
    @Synchronized
    fun recordEvent(event: String, resId: Int) {
        val weight = if (event == EVENT_DOWNLOAD) 2 else 1
        weights[resId] = (weights[resId] ?: 0) + weight
    }

    @JvmStatic
    @Synchronized
    fun onEvent(event: String, item: TemplateItem) {
        items[item.resId] = item
        recordEvent(event, item.resId)
    }

    /** Empty until the user acts on a template. */
    @JvmStatic
    val recoList: List<TemplateItem>
        @Synchronized get() {
            if (weights.isEmpty()) {
                return emptyList()
            }
            val catalogue = TemplateDataManager.allTemplates.distinctBy { it.resId }
            val used = weights.keys.mapNotNull { resId -> catalogue.find { it.resId == resId } ?: items[resId] }
            return catalogue
                .filter { it.resId !in weights && it.resId !in TemplateDataManager.dislikeIds }
                .map { candidate ->
                    candidate to used.filter { related(it, candidate) }.sumOf { weights[it.resId] ?: 0 }
                }
                .filter { it.second > 0 }
                .sortedWith(compareByDescending<Pair<TemplateItem, Int>> { it.second }.thenByDescending { it.first.priority })
                .take(MAX_SIZE)
                .map { it.first }
        }

    private fun related(used: TemplateItem, candidate: TemplateItem): Boolean =
        (!used.groupName.isNullOrEmpty() && used.groupName == candidate.groupName) ||
            (used.categoryType != 0 && used.categoryType == candidate.categoryType)
}
