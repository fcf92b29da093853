/*
 * Checks that RecoAlgorithm ranks templates from the shared TemplateDataManager catalogue by the
 * groups the user acted on. The test fills allTemplates and dislikeIds, sends one preview tap on a
 * love template and one on a party template, records a download of template 4, and then reads
 * recoList.
 */
package com.cydelor.base.recommend

import com.cydelor.base.bean.TemplateItem
import com.cydelor.base.manager.TemplateDataManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RecoAlgorithmTest {

    /**
     * Builds a catalogue item with the given group, and a priority that defaults to 1.
     */
    private fun item(resId: Int, group: String, priority: Int = 1) =
        TemplateItem(resId = resId, priority = priority).apply { groupName = group }

    @Test
    fun recommendsTheUsedTemplatesGroupsMostWeightedFirstWithoutUsedOrDislikedOnes() {
        // recoList must be empty before any catalogue or event exists.
        assertEquals(emptyList<TemplateItem>(), RecoAlgorithm.recoList)
        TemplateDataManager.allTemplates.addAll(
            listOf(
                item(1, "love"), item(2, "love", priority = 5), item(3, "love", priority = 9),
                item(4, "party"), item(5, "party"), item(6, "travel"), item(7, "love"),
            )
        )
        TemplateDataManager.dislikeIds.add(7)

        RecoAlgorithm.onEvent("template_preview_click", item(1, "love"))
        RecoAlgorithm.onEvent("template_preview_click", item(4, "party"))
        RecoAlgorithm.recordEvent("template_start_download", 4)

        // party weighs 3 (tap + download), love 1; within love the catalogue's priority decides.
        assertEquals(listOf(5, 3, 2), RecoAlgorithm.recoList.map { it.resId })
    }
}
