/*
 * Checks the private-gallery tables of AppDataBase on an in-memory Room database. The database is
 * built for each test instance and closed after each test, and allowMainThreadQueries lets the DAO
 * calls run directly on the test thread.
 */
package com.cydelor.base.other

import androidx.room.Room
import com.cydelor.base.bean.PrivateGalleryResource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppDataBaseTest {

    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDataBase::class.java)
        .allowMainThreadQueries().build()

    @After
    fun tearDown() = db.close()

    @Test
    fun privateGalleryKeepsItsFilesNewestFirstUntilDeleted() {
        val dao = db.privateGalleryDao()
        dao.insert(PrivateGalleryResource("/p/old.jpg", 1L, 100L, width = 10, height = 20))
        dao.insert(PrivateGalleryResource("/p/new.mp4", 2L, 200L, size = 5L, duration = 3000L))
        // The same path is inserted a second time, and the test expects this row to replace the
        // first one, not add another, so width becomes 30.
        dao.insert(PrivateGalleryResource("/p/old.jpg", 3L, 100L, width = 30, height = 40))

        // The expected order puts new.mp4 before old.jpg, even though old.jpg was written last.
        assertEquals(listOf("/p/new.mp4", "/p/old.jpg"), dao.getAll().map { it.resourcePath })
        assertEquals(30, dao.getAll()[1].width)

        // The delete goes through a second DAO and is keyed by path, and the first DAO's list must
        // reflect it.
        db.privateGalleryResourceDao().delete("/p/new.mp4")
        assertEquals(listOf("/p/old.jpg"), dao.getAll().map { it.resourcePath })
    }
}
