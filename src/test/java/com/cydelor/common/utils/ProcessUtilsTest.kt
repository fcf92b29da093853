package com.cydelor.common.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProcessUtilsTest {

    /** VibeApplication runs its main-process start-up only when the name is the package's. */
    @Test
    fun mainProcessIsNamedAfterThePackage() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals("videomaker.music.mv", ProcessUtils.getCurrentProcessName(app))
    }
}
