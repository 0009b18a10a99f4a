/*
 * Opens and checks the SQLite database behind DownloadRecordDB at schema version 3. It has two
 * tables: TaskRecord, with one row per task, and DownloadRecord, whose rows point through rid to a
 * TaskRecord id. createOpenHelper wraps a RoomOpenHelper delegate that creates or drops both
 * tables, switches on foreign keys at every open and compares the on-disk layout of both tables
 * with the expected one. The invalidation tracker watches both tables, both DAOs are made lazily
 * with one instance each, and clearAllTables empties both tables in a single transaction.
 */
package com.d4.videodownloader.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import unnamed.DownloadRecordDao;
import unnamed.DownloadRecordDao_Impl;
import unnamed.TaskRecordDao;
import unnamed.TaskRecordDao_Impl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadRecordDB_Impl extends DownloadRecordDB {
  // Both DAO fields are volatile, so a DAO published inside the synchronized block is seen fully
  // built by threads that read it without the lock.
  private volatile TaskRecordDao _taskRecordDao;

  private volatile DownloadRecordDao _downloadRecordDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The schema version 3 and the two hashes after the delegate let RoomOpenHelper refuse a file
    // whose stored hash in room_master_table matches neither string.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `TaskRecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `thumbnail` TEXT, `url` TEXT NOT NULL, `pathName` TEXT, `title` TEXT NOT NULL, `size` INTEGER NOT NULL, `duration` REAL NOT NULL, `abr` REAL, `headers` TEXT, `time` INTEGER NOT NULL, `state` INTEGER NOT NULL, `type` INTEGER NOT NULL, `spendTime` INTEGER NOT NULL)");
        // Deleting a TaskRecord removes its DownloadRecord rows, and changing its id rewrites
        // their rid. For example, deleting task 7 removes every row with rid 7, and changing id 7
        // to 9 turns those rids into 9. Both happen only while foreign keys are enabled.
        db.execSQL("CREATE TABLE IF NOT EXISTS `DownloadRecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT NOT NULL, `pathName` TEXT NOT NULL, `formatId` TEXT, `rid` INTEGER NOT NULL, FOREIGN KEY(`rid`) REFERENCES `TaskRecord`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // The index on rid keeps the cascade lookups and queries by task from scanning the whole
        // DownloadRecord table.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_DownloadingRecord_rid` ON `DownloadRecord` (`rid`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the same identity hash as the first string given to RoomOpenHelper below.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '268e6e43b5b382b99839f907e97cd727')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `TaskRecord`");
        // Callbacks hear onDestructiveMigration only after both tables have been dropped.
        db.execSQL("DROP TABLE IF EXISTS `DownloadRecord`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        mDatabase = db;
        // SQLite leaves foreign-key enforcement off on each new connection, so it is switched on
        // at every open; without it the cascades on rid would not run.
        db.execSQL("PRAGMA foreign_keys = ON");
        // mDatabase and the tracker are ready before user onOpen callbacks run.
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // The expected TaskRecord layout mirrors its CREATE statement: 13 columns, id as
        // primary-key position 1, and thumbnail, pathName, abr and headers as the only nullable
        // ones.
        final HashMap<String, TableInfo.Column> _columnsTaskRecord = new HashMap<String, TableInfo.Column>(13);
        _columnsTaskRecord.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskRecord.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskRecord.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskRecord.put("pathName", new TableInfo.Column("pathName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskRecord.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskRecord.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskRecord.put("duration", new TableInfo.Column("duration", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskRecord.put("abr", new TableInfo.Column("abr", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskRecord.put("headers", new TableInfo.Column("headers", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskRecord.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskRecord.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskRecord.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaskRecord.put("spendTime", new TableInfo.Column("spendTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTaskRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTaskRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTaskRecord = new TableInfo("TaskRecord", _columnsTaskRecord, _foreignKeysTaskRecord, _indicesTaskRecord);
        final TableInfo _existingTaskRecord = TableInfo.read(db, "TaskRecord");
        // TaskRecord is checked first, and a mismatch there returns at once, so DownloadRecord is
        // compared only when TaskRecord already matches.
        if (!_infoTaskRecord.equals(_existingTaskRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "TaskRecord(unnamed.TaskRecord).\n"
                  + " Expected:\n" + _infoTaskRecord + "\n"
                  + " Found:\n" + _existingTaskRecord);
        }
        final HashMap<String, TableInfo.Column> _columnsDownloadRecord = new HashMap<String, TableInfo.Column>(5);
        _columnsDownloadRecord.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadRecord.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadRecord.put("pathName", new TableInfo.Column("pathName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadRecord.put("formatId", new TableInfo.Column("formatId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadRecord.put("rid", new TableInfo.Column("rid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadRecord = new HashSet<TableInfo.ForeignKey>(1);
        // The arguments are the parent table, the delete action, the update action, the child
        // columns and the parent columns, so rid refers to TaskRecord.id with cascade on both
        // delete and update.
        _foreignKeysDownloadRecord.add(new TableInfo.ForeignKey("TaskRecord", "CASCADE", "CASCADE", Arrays.asList("rid"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesDownloadRecord = new HashSet<TableInfo.Index>(1);
        // The index is expected under the name used in the CREATE INDEX statement, as non-unique
        // and ascending on rid; an index with another name on disk fails validation.
        _indicesDownloadRecord.add(new TableInfo.Index("index_DownloadingRecord_rid", false, Arrays.asList("rid"), Arrays.asList("ASC")));
        final TableInfo _infoDownloadRecord = new TableInfo("DownloadRecord", _columnsDownloadRecord, _foreignKeysDownloadRecord, _indicesDownloadRecord);
        final TableInfo _existingDownloadRecord = TableInfo.read(db, "DownloadRecord");
        // Columns, nullability, the foreign key and the index must all match; for example, a file
        // whose rid lacked the cascade rule would fail here with both layouts in the message.
        if (!_infoDownloadRecord.equals(_existingDownloadRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "DownloadRecord(unnamed.DownloadRecord).\n"
                  + " Expected:\n" + _infoDownloadRecord + "\n"
                  + " Found:\n" + _existingDownloadRecord);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "268e6e43b5b382b99839f907e97cd727", "abe48c303aa5a6f825395c145d4aef87");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Both tables are observed by name with no shadow tables or views, so a write to either one
    // invalidates queries that read it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "TaskRecord","DownloadRecord");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since the deletes, checkpoint and VACUUM block on
    // disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // On API 21 and up, foreign-key checks are deferred to commit inside the transaction. On older
    // versions, enforcement is switched off before the transaction starts, because SQLite ignores
    // a foreign_keys change made inside one.
    final boolean _supportsDeferForeignKeys = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // TaskRecord is emptied first; with enforcement on, its cascade already removes the linked
      // DownloadRecord rows, and the second DELETE clears whatever remains.
      _db.execSQL("DELETE FROM `TaskRecord`");
      _db.execSQL("DELETE FROM `DownloadRecord`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction rolls both deletes back if setTransactionSuccessful was not reached; on
      // older versions enforcement is turned back on even when the deletes fail.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A full checkpoint writes the log into the database file before VACUUM rebuilds it. VACUUM
      // is skipped when the caller still holds an outer transaction, since it cannot run inside
      // one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps each DAO class to the converter classes it needs, so the database can check at build
    // time that they were supplied.
    _typeConvertersMap.put(TaskRecordDao.class, TaskRecordDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DownloadRecordDao.class, DownloadRecordDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migrations are declared, so this set and the migration list below are always empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public TaskRecordDao getTaskRecordDao() {
    // Double-checked locking: once the DAO is set, the volatile read skips the lock, and the
    // second check inside synchronized makes sure racing threads create only one instance.
    if (_taskRecordDao != null) {
      return _taskRecordDao;
    } else {
      synchronized(this) {
        if(_taskRecordDao == null) {
          _taskRecordDao = new TaskRecordDao_Impl(this);
        }
        return _taskRecordDao;
      }
    }
  }

  @Override
  public DownloadRecordDao getDownloadRecordDao() {
    // Same pattern as getTaskRecordDao, locking on the same database object, so the two DAOs are
    // never created at the same moment.
    if (_downloadRecordDao != null) {
      return _downloadRecordDao;
    } else {
      synchronized(this) {
        if(_downloadRecordDao == null) {
          _downloadRecordDao = new DownloadRecordDao_Impl(this);
        }
        return _downloadRecordDao;
      }
    }
  }
}
