/*
 * Room database over the two message tables, handed out as one lazily built process-wide instance
 * through getDatabase, whose DAOs callers then use.
 */
package com.torsavio.module.basecommon.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.torsavio.module.basecommon.entity.MessageEntity
import com.torsavio.module.basecommon.entity.TcpMsgEntity

/**
 * 公用数据库
 */
@Database(entities = [MessageEntity::class, TcpMsgEntity::class],
    version = 1)
abstract class AppDatabase : RoomDatabase() {

    abstract fun pushMessageDao(): PushMessageDao

    abstract fun tcpMsgDao(): TcpMsgDao

    companion object {
        private const val DATABASE_NAME = "app.db"

        /**
         * Volatile so a thread reading outside the lock sees the fully built instance once another
         * thread has stored it.
         */
        @Volatile
        private var instance: AppDatabase? = null

        private fun buildDatabase(context: Context): AppDatabase {
            // The application context keeps the singleton from holding an Activity; with
            // destructive fallback, raising the version without a migration drops the tables and
            // their rows.
            return Room.databaseBuilder(context.applicationContext,
                AppDatabase::class.java,
                DATABASE_NAME).fallbackToDestructiveMigration().build()
        }

        fun getDatabase(context: Context): AppDatabase {
            // The second null check inside the lock stops two threads that both saw null from
            // building two databases.
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also { instance = it }
            }
        }
    }

}
