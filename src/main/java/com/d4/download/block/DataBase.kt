/*
 * Room database holding BlockEntity rows through BlockDao, with one lazily built instance shared
 * through the companion object.
 */
package com.d4.download.block

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import unnamed.BlockDao
import unnamed.BlockEntity

/**
 * 下载分块存入数据库
 */
@Database(entities = [BlockEntity::class],
  version = 1,
  exportSchema = false)
abstract class DataBase : RoomDatabase() {
  abstract fun getDao(): BlockDao

  companion object {
    @Volatile private var instance: DataBase? = null

    /**
     * 单例获取Db
     */
    fun getDatabase(context: Context): DataBase {
      // Double-checked locking: once the instance is built, the volatile read skips the lock, and
      // the second check inside the lock stops two threads from both building it.
      return instance ?: synchronized(DataBase::class.java) {
        // Built from the application context, so the shared instance does not keep the caller's
        // activity alive.
        instance ?: buildDatabase(context).also { instance = it }
      }
    }

    /**
     * 创建数据库
     */
    private fun buildDatabase(context: Context) =
      Room.databaseBuilder(context.applicationContext,
        DataBase::class.java,
        "com_d4_block.db")
        .build()
  }
}
