/*
 * Opens and checks the SQLite database behind DataBase, whose only table, Chunked, holds rows with
 * start_offset, current_offset, an optional content_length and tid. createOpenHelper wraps a
 * RoomOpenHelper delegate that creates or drops the table, runs the registered callbacks and
 * compares the on-disk layout with the expected columns. On open, the invalidation tracker takes
 * the connection and watches Chunked. getDao lazily builds one BlockDao_Impl that all callers
 * share, and clearAllTables empties the table off the main thread.
 */
package com.d4.download.block;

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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import unnamed.BlockDao;
import unnamed.BlockDao_Impl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DataBase_Impl extends DataBase {
  // Volatile so that a DAO published by one thread inside getDao is seen fully built by threads
  // that read it without the lock.
  private volatile BlockDao _blockDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Schema version 1 goes to the delegate. RoomOpenHelper compares the two hash strings passed
    // after it with the hash stored in room_master_table on open, so a file whose stored hash
    // matches neither is refused instead of used.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `Chunked` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `start_offset` INTEGER NOT NULL, `current_offset` INTEGER NOT NULL, `content_length` INTEGER, `tid` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash, which is the first string handed to RoomOpenHelper
        // below; INSERT OR REPLACE keeps it a single row on repeated creation.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '442f08937248796b66a9d27c86252e35')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Runs when a destructive migration resets the file. Callbacks hear onDestructiveMigration
        // only after the table is gone.
        db.execSQL("DROP TABLE IF EXISTS `Chunked`");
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
        // mDatabase has to be set and the invalidation tracker attached to this connection before
        // user onOpen callbacks run, so they see a fully ready database.
        mDatabase = db;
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
        // The expected layout mirrors the CREATE statement: id is primary-key position 1 and the
        // other columns are 0, and every column is NOT NULL except content_length.
        final HashMap<String, TableInfo.Column> _columnsChunked = new HashMap<String, TableInfo.Column>(5);
        _columnsChunked.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChunked.put("start_offset", new TableInfo.Column("start_offset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChunked.put("current_offset", new TableInfo.Column("current_offset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChunked.put("content_length", new TableInfo.Column("content_length", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChunked.put("tid", new TableInfo.Column("tid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChunked = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChunked = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChunked = new TableInfo("Chunked", _columnsChunked, _foreignKeysChunked, _indicesChunked);
        final TableInfo _existingChunked = TableInfo.read(db, "Chunked");
        // Any difference in columns, types, nullability, keys or indices fails validation, with a
        // message showing both layouts; for example, a content_length declared NOT NULL on disk
        // would not match the false given above.
        if (!_infoChunked.equals(_existingChunked)) {
          return new RoomOpenHelper.ValidationResult(false, "Chunked(unnamed.BlockEntity).\n"
                  + " Expected:\n" + _infoChunked + "\n"
                  + " Found:\n" + _existingChunked);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "442f08937248796b66a9d27c86252e35", "7920ba6b75e24916e97632ed0bafec4f");
    // The configuration supplies the file name and the factory that decides which SQLite helper
    // opens the file with this callback.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only Chunked is observed, with no shadow tables or views mapped to it, so queries reading
    // Chunked are invalidated by writes to that table alone.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Chunked");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since the DELETE, checkpoint and VACUUM below block
    // on disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The DELETE is kept only if setTransactionSuccessful is reached; if an exception comes
      // first, endTransaction in the finally block rolls it back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Chunked`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full checkpoint writes the log back into the database file before VACUUM rebuilds the
      // file to reclaim the freed pages.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller already had one
      // open around this call.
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
    _typeConvertersMap.put(BlockDao.class, BlockDao_Impl.getRequiredConverters());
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
  public BlockDao getDao() {
    // Double-checked locking: once the DAO is set, the volatile read skips the lock, and the
    // second check inside synchronized makes sure racing threads create only one BlockDao_Impl.
    if (_blockDao != null) {
      return _blockDao;
    } else {
      synchronized(this) {
        if(_blockDao == null) {
          _blockDao = new BlockDao_Impl(this);
        }
        return _blockDao;
      }
    }
  }
}
