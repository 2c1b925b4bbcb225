/*
 * Checks that getDatabase returns the same instance twice and that a second insert with messageNo
 * m-1 is refused: the first insert returns a positive id, the second -1, and getAll keeps only the
 * first message's title.
 */
package com.torsavio.module.basecommon

import org.robolectric.RuntimeEnvironment
import com.torsavio.module.basecommon.db.AppDatabase
import com.torsavio.module.basecommon.entity.MessageEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {

    @Test
    fun oneDatabaseRefusesASecondMessageWithTheSameNumber() {
        val context = RuntimeEnvironment.getApplication()
        val database = AppDatabase.getDatabase(context)
        assertSame(database, AppDatabase.getDatabase(context))

        val dao = database.pushMessageDao()
        // DAO calls run on a separate thread, and get blocks until their results are back.
        val ids = Executors.newSingleThreadExecutor().submit<List<Long>> {
            listOf(dao.insert(MessageEntity("m-1", "first")), dao.insert(MessageEntity("m-1", "again")))
        }.get()

        assertTrue(ids[0] > 0)
        assertEquals(-1L, ids[1])
        assertEquals(listOf("first"), Executors.newSingleThreadExecutor().submit<List<String?>> { dao.getAll().filter { it.messageNo == "m-1" }.map { it.title } }.get())
    }
}
