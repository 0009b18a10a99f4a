/*
 * Holds a Room database with the TaskRecord and DownloadRecord tables at schema version 3 and
 * hands out one lazily built instance per process. getDatabase builds it on the first call through
 * buildDatabase, which registers two migrations so Room can step an older file from 1 to 2 to 3.
 * The 1-to-2 migration, in one transaction, rebuilds tasks from the old DownloadedRecord and
 * DownloadingRecord tables. It adds a TaskRecord per old row, links each unfinished row from a new
 * DownloadRecord table and tags every file name with a type marker, and it renames the files on
 * disk after all SQL has run. The 2-to-3 migration only adds two columns.
 */
package com.d4.videodownloader.database

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.d4.videodownloader.DownloaderApp
import java.io.File
import unnamed.AppStorage
import unnamed.DownloadRecord
import unnamed.DownloadRecordDao
import unnamed.StringUtils
import unnamed.TaskRecord
import unnamed.TaskRecordDao

/**
 * Room checks this version against the file on open and looks for registered migrations covering
 * any older version it finds.
 */
@Database(entities = [TaskRecord::class, DownloadRecord::class], version = 3, exportSchema = false)
abstract class DownloadRecordDB : RoomDatabase() {

    abstract fun getTaskRecordDao(): TaskRecordDao

    abstract fun getDownloadRecordDao(): DownloadRecordDao

    companion object {
        /**
         * Volatile so the unlocked null check in getDatabase sees an instance that another thread
         * fully published.
         */
        @Volatile
        private var instance: DownloadRecordDB? = null

        /**
         * Silences the lint check on passing getColumnIndex results, which can be -1, straight
         * into the cursor getters below.
         */
        @SuppressLint("Range")
        private val migration1To2 = object : Migration(1, 2) { override fun migrate(database: SupportSQLiteDatabase) {
            // Every drop, create and insert below commits or rolls back together; the only commit
            // point is setTransactionSuccessful near the end, after the old tables are dropped and
            // the files renamed.
            database.beginTransaction()
            try {
                // The old TaskRecord contents are discarded, and the table is recreated with the
                // new column set before any rows are copied.
                database.execSQL("DROP TABLE TaskRecord")
                database.execSQL(
                    "CREATE TABLE TaskRecord(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, thumbnail TEXT, url TEXT NOT NULL, pathName TEXT, title TEXT NOT NULL, size INTEGER NOT NULL, duration REAL NOT NULL, abr REAL, headers TEXT, time INTEGER NOT NULL, state INTEGER NOT NULL, type INTEGER NOT NULL)"
                )
                // Built under a temporary name because the old DownloadingRecord is still read
                // below; it takes the final name once the old table is dropped. Deleting or
                // re-keying a TaskRecord cascades to the rows that point at it.
                database.execSQL(
                    "CREATE TABLE DownloadingRecord_new(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, url TEXT NOT NULL, pathName TEXT NOT NULL, rid INTEGER NOT NULL, FOREIGN KEY (rid) REFERENCES TaskRecord(id) ON DELETE CASCADE ON UPDATE CASCADE)"
                )
                // In SQLite an index stays with its table through a rename, so this index ends up
                // on DownloadRecord.
                database.execSQL("CREATE INDEX index_DownloadingRecord_rid on DownloadingRecord_new(rid);")

                // One builder serves every row of both loops and is emptied after each row, so
                // each name starts from scratch.
                val newPathName = StringBuilder(50)
                // The files are renamed only once every row is in, so a failed migration leaves
                // them under the names its rolled-back rows still hold.
                val renames = ArrayList<Pair<File, File>>()
                // Finished downloads: each row becomes a TaskRecord with state 4 and gets no
                // DownloadRecord row.
                database.query("SELECT * FROM DownloadedRecord").use { cursor ->
                    while (cursor.moveToNext()) {
                        val thumbnail = cursor.getColumnIndex("thumbnail").let {
                            if (cursor.isNull(it)) null else cursor.getString(it)
                        }
                        val url = cursor.getString(cursor.getColumnIndex("url"))
                        val pathName = cursor.getString(cursor.getColumnIndex("pathName"))
                        val title = cursor.getString(cursor.getColumnIndex("title"))
                        val size = cursor.getLong(cursor.getColumnIndex("size"))
                        val duration = cursor.getColumnIndex("duration").let {
                            if (cursor.isNull(it)) null else cursor.getFloat(it)
                        }
                        val abr = cursor.getColumnIndex("abr").let {
                            if (cursor.isNull(it)) null else cursor.getFloat(it)
                        }
                        val time = cursor.getLong(cursor.getColumnIndex("time"))

                        // 构建数据 sql
                        newPathName.append(pathName)
                        // The presence of abr picks the kind: null gives type 1 and marker "[1]",
                        // and any value gives type 2 and marker "[2]" with abr stored too.
                        if (abr == null) {
                            // Splice the marker in at character offset 33 of pathName. For example, a
                            // 40-character name gets "[1]" between its 33rd and 34th characters. A
                            // name shorter than 33 characters gets the marker at its end.
                            newPathName.insert(minOf(33, newPathName.length), "[1]")
                            // The id column is left to autoincrement, and headers stays NULL for
                            // finished rows.
                            database.execSQL(
                                "INSERT INTO TaskRecord(thumbnail, url, pathName, title, size, duration, time, state, type) VALUES(?, ?, ?, ?, ?, ?, ?, 4, 1)",
                                arrayOf(thumbnail, url, newPathName.toString(), title, size, duration, time)
                            )
                        } else {
                            newPathName.insert(minOf(33, newPathName.length), "[2]")
                            database.execSQL(
                                "INSERT INTO TaskRecord(thumbnail, url, pathName, title, size, duration, abr, time, state, type) VALUES(?, ?, ?, ?, ?, ?, ?, ?, 4, 2)",
                                arrayOf(thumbnail, url, newPathName.toString(), title, size, duration, abr, time)
                            )
                        }

                        // 重命名文件
                        // renameTo returns false rather than throwing, and its result is ignored. A
                        // missing file still leaves its row pointing at the new name.
                        renames.add(File(AppStorage.getDownloadDir(), pathName) to
                            File(
                                AppStorage.getDownloadDir(),
                                newPathName.toString()
                            )
                        )

                        StringUtils.resetBuilder(newPathName)
                    }
                }

                // Unfinished downloads: each becomes a TaskRecord with state 2 plus a
                // DownloadRecord row whose rid holds the new task id.
                database.query("SELECT * FROM DownloadingRecord").use { cursor2 ->
                    while (cursor2.moveToNext()) {
                        val thumbnail = cursor2.getColumnIndex("thumbnail").let {
                            if (cursor2.isNull(it)) null else cursor2.getString(it)
                        }
                        val url = cursor2.getString(cursor2.getColumnIndex("url"))
                        val pathName = cursor2.getString(cursor2.getColumnIndex("pathName"))
                        val title = cursor2.getString(cursor2.getColumnIndex("title"))
                        val size = cursor2.getLong(cursor2.getColumnIndex("size"))
                        val duration = cursor2.getColumnIndex("duration").let {
                            if (cursor2.isNull(it)) null else cursor2.getFloat(it)
                        }
                        val abr = cursor2.getColumnIndex("abr").let {
                            if (cursor2.isNull(it)) null else cursor2.getFloat(it)
                        }
                        val time = cursor2.getLong(cursor2.getColumnIndex("time"))
                        // The old pageUrl column is carried into the new headers column.
                        val headers = cursor2.getColumnIndex("pageUrl").let {
                            if (cursor2.isNull(it)) null else cursor2.getString(it)
                        }

                        // 构建数据 sql 插入
                        val cv = ContentValues()
                        cv.put("thumbnail", thumbnail)
                        cv.put("url", url)
                        // This TaskRecord keeps the unmarked pathName; only the DownloadRecord row
                        // inserted below gets the marked name.
                        cv.put("pathName", pathName)
                        cv.put("title", title)
                        cv.put("size", size)
                        cv.put("duration", duration)
                        cv.put("headers", headers)
                        cv.put("time", time)
                        cv.put("state", 2)
                        newPathName.append(pathName)
                        if (abr == null) {
                            cv.put("type", 1)
                            newPathName.insert(minOf(33, newPathName.length), "[1]")
                            // The returned row id becomes the rid of the DownloadRecord row, which
                            // ties the two inserts together.
                            val id = database.insert("TaskRecord", SQLiteDatabase.CONFLICT_NONE, cv)
                            database.execSQL(
                                "INSERT INTO DownloadingRecord_new(url, pathName, rid) VALUES(?, ?, ?)",
                                arrayOf(url, newPathName.toString(), id)
                            )
                        } else {
                            // Here abr goes into the ContentValues only for type 2, so type 1 rows
                            // get NULL.
                            cv.put("abr", abr)
                            cv.put("type", 2)
                            newPathName.insert(minOf(33, newPathName.length), "[2]")
                            val id = database.insert("TaskRecord", SQLiteDatabase.CONFLICT_NONE, cv)
                            database.execSQL(
                                "INSERT INTO DownloadingRecord_new(url, pathName, rid) VALUES(?, ?, ?)",
                                arrayOf(url, newPathName.toString(), id)
                            )
                        }

                        // 重命名文件
                        renames.add(File(AppStorage.getDownloadDir(), pathName) to
                            File(
                                AppStorage.getDownloadDir(),
                                newPathName.toString()
                            )
                        )

                        StringUtils.resetBuilder(newPathName)
                    }
                }

                // 删掉旧表 重命名新表 设置事务为成功
                database.execSQL("DROP TABLE DownloadingRecord")
                // Both old tables are dropped only after both cursors have been read through.
                database.execSQL("DROP TABLE DownloadedRecord")
                // The new table takes the name DownloadRecord, which the 2-to-3 migration then
                // alters.
                database.execSQL("ALTER TABLE DownloadingRecord_new RENAME TO DownloadRecord")

                // Each pair moves a file in the download directory from its old name to its marked
                // name, in the order the rows were read.
                renames.forEach { it.first.renameTo(it.second) }
                database.setTransactionSuccessful()
            } catch (e: Exception) {
                // Logged and passed on, so Room does not take the migration as done.
                DownloaderApp.appLogger?.logError(e)
                throw e
            } finally {
                // Commits if the transaction was marked successful above, otherwise rolls back
                // every statement since beginTransaction.
                database.endTransaction()
            }
        } }

        /**
         * spendTime is NOT NULL, so it needs the default of 0 to fill existing rows; formatId is
         * nullable and existing rows get NULL.
         */
        private val migration2To3 = object : Migration(2, 3) { override fun migrate(database: SupportSQLiteDatabase) {
            // 新加的下载耗时字段
            database.execSQL("ALTER TABLE TaskRecord ADD COLUMN spendTime INTEGER NOT NULL DEFAULT 0")
            // 新加的格式标识字段 在下载记录
            database.execSQL("ALTER TABLE DownloadRecord ADD COLUMN formatId TEXT")
        } }

        /**
         * Double-checked locking: the second null check inside the lock stops two threads that
         * both saw null from each building a database.
         */
        fun getDatabase(): DownloadRecordDB {
            if (instance == null) {
                synchronized(DownloadRecordDB::class.java) {
                    if (instance == null)
                        instance = buildDatabase(DownloaderApp.instance)
                }
            }
            // Non-null here, because this call or an earlier one assigned it under the lock.
            return instance!!
        }

        /**
         * Uses the application context so the singleton holds no shorter-lived context. Room
         * applies the registered migrations in sequence, so a version-1 file runs 1-to-2 and then
         * 2-to-3.
         */
        private fun buildDatabase(context: Context): DownloadRecordDB {
            return Room.databaseBuilder(
                context.applicationContext,
                DownloadRecordDB::class.java,
                "d4_video.db"
            )
                .addMigrations(migration1To2)
                .addMigrations(migration2To3)
                .build()
        }
    }
}
