/*
 * Implements the TaskRecordDao operations on a Room database for the TaskRecord table and its
 * child DownloadRecord rows. Writes go through insertion, deletion and update adapters, or through
 * reusable single-statement SQL objects built once in the constructor. Each write runs in its own
 * transaction on the shared database, so an exception rolls it back. Reads bind arguments to a
 * pooled query, walk a cursor and build TaskRecord objects column by column, closing the cursor
 * and releasing the query in finally blocks. The two methods returning TaskRecordWithList read
 * parent rows first, then load matching DownloadRecord rows with one IN query per 999 ids and
 * attach them by their rid column.
 */
package unnamed;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Concrete subclass of TaskRecordDao. Every field is final and set once in the constructor, and
 * each method below only uses those fields plus local state.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TaskRecordDao_Impl extends TaskRecordDao {
  // Database that every adapter and shared statement below is bound to. All transactions in this
  // class begin and end on it.
  public final RoomDatabase __db;

  // Inserts full TaskRecord rows and reports the row id. Its column binding is defined in the
  // constructor.
  public final EntityInsertionAdapter<TaskRecord> __insertionAdapterOfTaskRecord;

  // Inserts DownloadRecord child rows for insertDownload.
  public final EntityInsertionAdapter<DownloadRecord> __insertionAdapterOfDownloadRecord;

  // Deletes a TaskRecord by matching its id only, so the other fields of the passed object do not
  // affect which row goes.
  public final EntityDeletionOrUpdateAdapter<TaskRecord> __deletionAdapterOfTaskRecord;

  // Rewrites every column of the row whose id equals the passed object's id.
  public final EntityDeletionOrUpdateAdapter<TaskRecord> __updateAdapterOfTaskRecord;

  // Reusable statement that empties the TaskRecord table. It is acquired before use and released
  // after, as deleteAllTasks shows.
  public final SharedSQLiteStatement __preparedStmtOfDeleteAllTasks;

  // Reusable delete of one task row by id. The id is bound on each call in deleteTaskById.
  public final SharedSQLiteStatement __preparedStmtOfDeleteTaskById;

  // Reusable delete of every task row whose state is 1 or 2.
  public final SharedSQLiteStatement __preparedStmtOfDeletePausedAndDownloadingTasks;

  // Reusable single-row state update: argument 1 is the new state and argument 2 is the id.
  public final SharedSQLiteStatement __preparedStmtOfUpdateState;

  // Reusable single-row type update, with the same argument layout as the state update: new value
  // first, id second.
  public final SharedSQLiteStatement __preparedStmtOfUpdateType;

  // Reusable bulk state change: argument 1 is the new state and argument 2 is the state to match.
  public final SharedSQLiteStatement __preparedStmtOfUpdateStateWhere;

  // Builds every adapter and shared statement against the given database. The SQL text of each one
  // is supplied through its createQuery override when the statement is first compiled.
  public TaskRecordDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // Binds the 13 TaskRecord columns in the order of the INSERT column list, so positions here
    // must stay in step with that list.
    this.__insertionAdapterOfTaskRecord = new EntityInsertionAdapter<TaskRecord>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, which lets SQLite choose the key for a rowid
        // primary key. OR ABORT makes a conflicting id throw, which rolls back the caller's
        // transaction.
        return "INSERT OR ABORT INTO `TaskRecord` (`id`,`thumbnail`,`url`,`pathName`,`title`,`size`,`duration`,`abr`,`headers`,`time`,`state`,`type`,`spendTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskRecord value) {
        // The id is bound even when it is 0, because the nullif in the SQL handles that case.
        // Example: id 0 reaches the table as NULL, while id 7 stays 7.
        stmt.bindLong(1, value.getId());
        // Nullable strings are bound as SQL NULL, because Android's bindString rejects a null
        // value.
        if (value.getThumbnail() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getThumbnail());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUrl());
        }
        if (value.getPathName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPathName());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        stmt.bindLong(6, value.getSize());
        // duration is widened to double for binding and read back with getFloat, so only float
        // precision survives a round trip.
        stmt.bindDouble(7, (double) value.getDuration());
        // abr is a boxed number, so a null value is stored as NULL and stays distinct from 0.0,
        // unlike the primitive duration.
        if (value.getAbr() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.getAbr());
        }
        if (value.getHeaders() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getHeaders());
        }
        // The remaining numeric fields are bound without null checks, so every insert stores a
        // value for them.
        stmt.bindLong(10, value.getTime());
        stmt.bindLong(11, value.getState());
        stmt.bindLong(12, value.getType());
        stmt.bindLong(13, value.getSpendTime());
      }
    };
    // Uses the same scheme for DownloadRecord: five columns, id passed through nullif, and strings
    // bound as NULL when null.
    this.__insertionAdapterOfDownloadRecord = new EntityInsertionAdapter<DownloadRecord>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `DownloadRecord` (`id`,`url`,`pathName`,`formatId`,`rid`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadRecord value) {
        stmt.bindLong(1, value.getId());
        if (value.getUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUrl());
        }
        if (value.getPathName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPathName());
        }
        if (value.getFormatId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFormatId());
        }
        // rid holds the id of the owning TaskRecord, and __fetchRelationshipDownloadRecord groups
        // downloads by this column.
        stmt.bindLong(5, value.getRid());
      }
    };
    // Only the key is bound here, so a stale copy of a task still deletes the stored row with the
    // same id.
    this.__deletionAdapterOfTaskRecord = new EntityDeletionOrUpdateAdapter<TaskRecord>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `TaskRecord` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskRecord value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Used by updateTask. The object's id appears twice: once in the SET list and once in the
    // WHERE clause.
    this.__updateAdapterOfTaskRecord = new EntityDeletionOrUpdateAdapter<TaskRecord>(__db) {
      @Override
      public String createQuery() {
        // There are fourteen placeholders: 1 to 13 set the columns and 14 selects the row. Because
        // both id slots come from the same getter, this update never changes a row's id.
        return "UPDATE OR ABORT `TaskRecord` SET `id` = ?,`thumbnail` = ?,`url` = ?,`pathName` = ?,`title` = ?,`size` = ?,`duration` = ?,`abr` = ?,`headers` = ?,`time` = ?,`state` = ?,`type` = ?,`spendTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskRecord value) {
        stmt.bindLong(1, value.getId());
        if (value.getThumbnail() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getThumbnail());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUrl());
        }
        if (value.getPathName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPathName());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        stmt.bindLong(6, value.getSize());
        stmt.bindDouble(7, (double) value.getDuration());
        if (value.getAbr() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.getAbr());
        }
        if (value.getHeaders() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getHeaders());
        }
        stmt.bindLong(10, value.getTime());
        stmt.bindLong(11, value.getState());
        stmt.bindLong(12, value.getType());
        stmt.bindLong(13, value.getSpendTime());
        // Parameter 14 is the WHERE id. An object whose id matches no row updates nothing and
        // raises no error.
        stmt.bindLong(14, value.getId());
      }
    };
    // The statements below bind nothing themselves. Each calling method binds its arguments right
    // after acquire.
    this.__preparedStmtOfDeleteAllTasks = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TaskRecord";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteTaskById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TaskRecord WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeletePausedAndDownloadingTasks = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes, in one statement, every task whose state is 1 or 2.
        final String _query = "DELETE FROM TaskRecord WHERE state IN (1, 2)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Targets one row by id. An unknown id leaves the table unchanged.
        final String _query = "UPDATE TaskRecord SET state=? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE TaskRecord SET type=? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStateWhere = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on the old state rather than an id, so one execution can change many rows.
        final String _query = "UPDATE TaskRecord SET state=? WHERE state = ?";
        return _query;
      }
    };
  }

  // Lists the converter classes these queries depend on. The list is empty because every column is
  // bound and read as a plain string or number.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Returns the row id SQLite stored, so a caller learns the key chosen for an id of 0. A
  // conflicting id throws from insertAndReturnId, setTransactionSuccessful is skipped, and
  // endTransaction rolls back.
  @Override
  public long insertTask(final TaskRecord task) {
    // Throws when the calling thread is inside a suspending Room transaction, so this blocking
    // call is not mixed into one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfTaskRecord.insertAndReturnId(task);
      // Marking success before returning lets endTransaction in the finally block commit. An
      // exception before this line leaves the mark unset, so the insert is undone.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts one child row in its own transaction and returns its row id. An id of 0 gets a key
  // from SQLite, as with insertTask.
  @Override
  public long insertDownload(final DownloadRecord download) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfDownloadRecord.insertAndReturnId(download);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes by the record's id in its own transaction. A record whose id is absent deletes nothing
  // and does not throw.
  @Override
  public void deleteTask(final TaskRecord record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds only the id and executes the DELETE. Its row count is not passed back to the
      // caller.
      __deletionAdapterOfTaskRecord.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns how many task rows were removed, taken from executeUpdateDelete. An already empty
  // table gives 0.
  @Override
  public int deleteAllTasks() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after it ends, so
    // the shared compiled statement is returned for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllTasks.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllTasks.release(_stmt);
    }
  }

  // Returns the number of rows removed: 1 when a task with that id existed and 0 when it did not,
  // since id is the entity key.
  @Override
  public int deleteTaskById(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTaskById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTaskById.release(_stmt);
    }
  }

  // Runs the superclass's multi-step method inside one transaction, so everything it writes
  // commits together or, on any exception, not at all. The int result is passed through unchanged.
  @Override
  public int insertTaskWithUrls(TaskRecord task, String[] urls, String[] filenames,
      String[] formatIds) {
    // If the superclass calls insertTask or insertDownload, their transactions nest inside this
    // one. SQLite then commits only when this outer transaction ends with success marked.
    __db.beginTransaction();
    try {
      final int _result = super.insertTaskWithUrls(task, urls, filenames, formatIds);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Overwrites all columns of the row with the task's id in its own transaction. No row is added
  // when the id is unknown.
  @Override
  public void updateTask(final TaskRecord task) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTaskRecord.handle(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Changes the state of one task. The row count is discarded, so an unknown id fails silently.
  // Example: updateState(7, 3) binds 3 to position 1 and 7 to position 2.
  @Override
  public void updateState(final int id, final int state) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateState.acquire();
    int _argIndex = 1;
    // The SQL lists state before id, so the arguments are bound in the reverse of the parameter
    // order. Swapping them would update the wrong row.
    _stmt.bindLong(_argIndex, state);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateState.release(_stmt);
    }
  }

  // Example: updateStateWhere(2, 4) binds 4 and then 2, running SET state=4 WHERE state=2, so
  // every task in state 2 ends in state 4. When both values are equal, the rows keep the same
  // state.
  @Override
  public void updateStateWhere(final int fromState, final int toState) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStateWhere.acquire();
    int _argIndex = 1;
    // toState goes to placeholder 1 and fromState to placeholder 2, the reverse of the parameter
    // order.
    _stmt.bindLong(_argIndex, toState);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, fromState);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStateWhere.release(_stmt);
    }
  }

  // Changes the type of one task. As with updateState, the new value is bound first and the id
  // second, and the row count is discarded.
  @Override
  public void updateType(final int id, final int type) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateType.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, type);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateType.release(_stmt);
    }
  }

  // Returns tasks whose pathName starts with the given text, using LIKE ? || '%'. Example: the
  // prefix movies/a matches movies/a/x.mp4 and also movies/ab.mp4, because no separator is added.
  // A % or _ inside the prefix acts as a wildcard, and SQLite's LIKE ignores ASCII case by
  // default.
  @Override
  public List<TaskRecord> getTasksByPathPrefix(final String pathPrefix) {
    final String _sql = "SELECT * FROM TaskRecord WHERE pathName LIKE ? || '%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null prefix is bound as NULL. NULL || '%' is NULL, so LIKE matches nothing and the method
    // returns an empty list.
    if (pathPrefix == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pathPrefix);
    }
    // This runs after binding but before the cursor opens. Plain reads here use no explicit
    // transaction.
    __db.assertNotSuspendingTransaction();
    // false means the cursor is used as returned, without a copy, because it is read once from
    // front to back.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. A missing column throws
      // instead of reading the wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfPathName = CursorUtil.getColumnIndexOrThrow(_cursor, "pathName");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfAbr = CursorUtil.getColumnIndexOrThrow(_cursor, "abr");
      final int _cursorIndexOfHeaders = CursorUtil.getColumnIndexOrThrow(_cursor, "headers");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfSpentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "spendTime");
      // The list is sized from getCount so it does not regrow. Zero rows give an empty list, never
      // null.
      final List<TaskRecord> _result = new ArrayList<TaskRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TaskRecord _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpThumbnail;
        // Each nullable text column is checked with isNull first, so a NULL becomes a Java null.
        if (_cursor.isNull(_cursorIndexOfThumbnail)) {
          _tmpThumbnail = null;
        } else {
          _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpPathName;
        if (_cursor.isNull(_cursorIndexOfPathName)) {
          _tmpPathName = null;
        } else {
          _tmpPathName = _cursor.getString(_cursorIndexOfPathName);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        final float _tmpDuration;
        _tmpDuration = _cursor.getFloat(_cursorIndexOfDuration);
        // abr stays a boxed Float so a NULL column comes back as null. duration is a primitive and
        // has no such case.
        final Float _tmpAbr;
        if (_cursor.isNull(_cursorIndexOfAbr)) {
          _tmpAbr = null;
        } else {
          _tmpAbr = _cursor.getFloat(_cursorIndexOfAbr);
        }
        final String _tmpHeaders;
        if (_cursor.isNull(_cursorIndexOfHeaders)) {
          _tmpHeaders = null;
        } else {
          _tmpHeaders = _cursor.getString(_cursorIndexOfHeaders);
        }
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final int _tmpSpentTime;
        // spendTime is written with bindLong but read with getInt, so it comes back as an int.
        _tmpSpentTime = _cursor.getInt(_cursorIndexOfSpentTime);
        // The arguments follow the same column order as the INSERT list and the lookups above.
        _item = new TaskRecord(_tmpId,_tmpThumbnail,_tmpUrl,_tmpPathName,_tmpTitle,_tmpSize,_tmpDuration,_tmpAbr,_tmpHeaders,_tmpTime,_tmpState,_tmpType,_tmpSpentTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query both happen in finally, even when a
      // column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the task with that id, or null when none exists, so callers must handle null.
  @Override
  public TaskRecord getTaskById(final int id) {
    final String _sql = "SELECT * FROM TaskRecord WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfPathName = CursorUtil.getColumnIndexOrThrow(_cursor, "pathName");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfAbr = CursorUtil.getColumnIndexOrThrow(_cursor, "abr");
      final int _cursorIndexOfHeaders = CursorUtil.getColumnIndexOrThrow(_cursor, "headers");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfSpentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "spendTime");
      final TaskRecord _result;
      // moveToFirst returns false on an empty result, which leads to the null branch.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpThumbnail;
        if (_cursor.isNull(_cursorIndexOfThumbnail)) {
          _tmpThumbnail = null;
        } else {
          _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpPathName;
        if (_cursor.isNull(_cursorIndexOfPathName)) {
          _tmpPathName = null;
        } else {
          _tmpPathName = _cursor.getString(_cursorIndexOfPathName);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        final float _tmpDuration;
        _tmpDuration = _cursor.getFloat(_cursorIndexOfDuration);
        final Float _tmpAbr;
        if (_cursor.isNull(_cursorIndexOfAbr)) {
          _tmpAbr = null;
        } else {
          _tmpAbr = _cursor.getFloat(_cursorIndexOfAbr);
        }
        final String _tmpHeaders;
        if (_cursor.isNull(_cursorIndexOfHeaders)) {
          _tmpHeaders = null;
        } else {
          _tmpHeaders = _cursor.getString(_cursorIndexOfHeaders);
        }
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final int _tmpSpentTime;
        _tmpSpentTime = _cursor.getInt(_cursorIndexOfSpentTime);
        _result = new TaskRecord(_tmpId,_tmpThumbnail,_tmpUrl,_tmpPathName,_tmpTitle,_tmpSize,_tmpDuration,_tmpAbr,_tmpHeaders,_tmpTime,_tmpState,_tmpType,_tmpSpentTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Loads the whole table. There is no ORDER BY, so the list follows whatever row order SQLite
  // returns.
  @Override
  public List<TaskRecord> getAllTasks() {
    final String _sql = "SELECT * FROM TaskRecord";
    // The query has no placeholders, so it takes 0 bind arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfPathName = CursorUtil.getColumnIndexOrThrow(_cursor, "pathName");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfAbr = CursorUtil.getColumnIndexOrThrow(_cursor, "abr");
      final int _cursorIndexOfHeaders = CursorUtil.getColumnIndexOrThrow(_cursor, "headers");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfSpentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "spendTime");
      final List<TaskRecord> _result = new ArrayList<TaskRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TaskRecord _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpThumbnail;
        if (_cursor.isNull(_cursorIndexOfThumbnail)) {
          _tmpThumbnail = null;
        } else {
          _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpPathName;
        if (_cursor.isNull(_cursorIndexOfPathName)) {
          _tmpPathName = null;
        } else {
          _tmpPathName = _cursor.getString(_cursorIndexOfPathName);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        final float _tmpDuration;
        _tmpDuration = _cursor.getFloat(_cursorIndexOfDuration);
        final Float _tmpAbr;
        if (_cursor.isNull(_cursorIndexOfAbr)) {
          _tmpAbr = null;
        } else {
          _tmpAbr = _cursor.getFloat(_cursorIndexOfAbr);
        }
        final String _tmpHeaders;
        if (_cursor.isNull(_cursorIndexOfHeaders)) {
          _tmpHeaders = null;
        } else {
          _tmpHeaders = _cursor.getString(_cursorIndexOfHeaders);
        }
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final int _tmpSpentTime;
        _tmpSpentTime = _cursor.getInt(_cursorIndexOfSpentTime);
        _item = new TaskRecord(_tmpId,_tmpThumbnail,_tmpUrl,_tmpPathName,_tmpTitle,_tmpSize,_tmpDuration,_tmpAbr,_tmpHeaders,_tmpTime,_tmpState,_tmpType,_tmpSpentTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every task in one state, or an empty list when none match. Example: getTasksByState(2)
  // returns each row whose state is 2.
  @Override
  public List<TaskRecord> getTasksByState(final int state) {
    final String _sql = "SELECT * FROM TaskRecord WHERE state = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, state);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfPathName = CursorUtil.getColumnIndexOrThrow(_cursor, "pathName");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfAbr = CursorUtil.getColumnIndexOrThrow(_cursor, "abr");
      final int _cursorIndexOfHeaders = CursorUtil.getColumnIndexOrThrow(_cursor, "headers");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfSpentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "spendTime");
      final List<TaskRecord> _result = new ArrayList<TaskRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TaskRecord _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpThumbnail;
        if (_cursor.isNull(_cursorIndexOfThumbnail)) {
          _tmpThumbnail = null;
        } else {
          _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpPathName;
        if (_cursor.isNull(_cursorIndexOfPathName)) {
          _tmpPathName = null;
        } else {
          _tmpPathName = _cursor.getString(_cursorIndexOfPathName);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        final float _tmpDuration;
        _tmpDuration = _cursor.getFloat(_cursorIndexOfDuration);
        final Float _tmpAbr;
        if (_cursor.isNull(_cursorIndexOfAbr)) {
          _tmpAbr = null;
        } else {
          _tmpAbr = _cursor.getFloat(_cursorIndexOfAbr);
        }
        final String _tmpHeaders;
        if (_cursor.isNull(_cursorIndexOfHeaders)) {
          _tmpHeaders = null;
        } else {
          _tmpHeaders = _cursor.getString(_cursorIndexOfHeaders);
        }
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final int _tmpSpentTime;
        _tmpSpentTime = _cursor.getInt(_cursorIndexOfSpentTime);
        _item = new TaskRecord(_tmpId,_tmpThumbnail,_tmpUrl,_tmpPathName,_tmpTitle,_tmpSize,_tmpDuration,_tmpAbr,_tmpHeaders,_tmpTime,_tmpState,_tmpType,_tmpSpentTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns one task with its DownloadRecord rows, or null when no task has that id. The parent
  // row and its children are read inside one transaction, so both come from the same database
  // state. The cursor is walked twice: first to collect ids, then, after the children are fetched,
  // to build the result.
  @Override
  public TaskRecordWithList getTaskWithDownloads(final int id) {
    final String _sql = "SELECT * FROM TaskRecord WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // This transaction covers both the parent query and the child query run by
    // __fetchRelationshipDownloadRecord.
    __db.beginTransaction();
    try {
      // Unlike the single-pass reads, this passes true so DBUtil may copy the rows, because the
      // cursor is walked more than once below.
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
        final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
        final int _cursorIndexOfPathName = CursorUtil.getColumnIndexOrThrow(_cursor, "pathName");
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
        final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
        final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
        final int _cursorIndexOfAbr = CursorUtil.getColumnIndexOrThrow(_cursor, "abr");
        final int _cursorIndexOfHeaders = CursorUtil.getColumnIndexOrThrow(_cursor, "headers");
        final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
        final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfSpentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "spendTime");
        // Maps each parent id to the list its downloads will be appended to. The lists start empty
        // and are filled in place by the relation loader.
        final LongSparseArray<ArrayList<DownloadRecord>> _collectionDownloads = new LongSparseArray<ArrayList<DownloadRecord>>();
        while (_cursor.moveToNext()) {
          final long _tmpKey;
          // The id is read as a long for the map key, even though TaskRecord holds it as an int.
          _tmpKey = _cursor.getLong(_cursorIndexOfId);
          ArrayList<DownloadRecord> _tmpDownloadsCollection = _collectionDownloads.get(_tmpKey);
          // A repeated id reuses its existing list instead of getting a second one.
          if (_tmpDownloadsCollection == null) {
            _tmpDownloadsCollection = new ArrayList<DownloadRecord>();
            _collectionDownloads.put(_tmpKey, _tmpDownloadsCollection);
          }
        }
        // Rewinds to before the first row, so the later moveToFirst or moveToNext starts again at
        // row 0.
        _cursor.moveToPosition(-1);
        // After this call, each list in the map holds the downloads whose rid equals its key. Ids
        // with no downloads keep an empty list.
        __fetchRelationshipDownloadRecord(_collectionDownloads);
        final TaskRecordWithList _result;
        if(_cursor.moveToFirst()) {
          final TaskRecord _tmpTask;
          // The task is null only when every one of the 13 columns is NULL. If any column has a
          // value, a TaskRecord is built.
          if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfThumbnail) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfPathName) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfSize) && _cursor.isNull(_cursorIndexOfDuration) && _cursor.isNull(_cursorIndexOfAbr) && _cursor.isNull(_cursorIndexOfHeaders) && _cursor.isNull(_cursorIndexOfTime) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfSpentTime)) {
            _tmpTask = null;
          } else {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpThumbnail;
            if (_cursor.isNull(_cursorIndexOfThumbnail)) {
              _tmpThumbnail = null;
            } else {
              _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
            }
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpPathName;
            if (_cursor.isNull(_cursorIndexOfPathName)) {
              _tmpPathName = null;
            } else {
              _tmpPathName = _cursor.getString(_cursorIndexOfPathName);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            final float _tmpDuration;
            _tmpDuration = _cursor.getFloat(_cursorIndexOfDuration);
            final Float _tmpAbr;
            if (_cursor.isNull(_cursorIndexOfAbr)) {
              _tmpAbr = null;
            } else {
              _tmpAbr = _cursor.getFloat(_cursorIndexOfAbr);
            }
            final String _tmpHeaders;
            if (_cursor.isNull(_cursorIndexOfHeaders)) {
              _tmpHeaders = null;
            } else {
              _tmpHeaders = _cursor.getString(_cursorIndexOfHeaders);
            }
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final int _tmpSpentTime;
            _tmpSpentTime = _cursor.getInt(_cursorIndexOfSpentTime);
            _tmpTask = new TaskRecord(_tmpId,_tmpThumbnail,_tmpUrl,_tmpPathName,_tmpTitle,_tmpSize,_tmpDuration,_tmpAbr,_tmpHeaders,_tmpTime,_tmpState,_tmpType,_tmpSpentTime);
          }
          // The list is found by the same id key used in the first pass. The fallback gives an
          // empty list rather than null.
          ArrayList<DownloadRecord> _tmpDownloadsCollection_1 = _collectionDownloads.get(_cursor.getLong(_cursorIndexOfId));
          if (_tmpDownloadsCollection_1 == null) {
            _tmpDownloadsCollection_1 = new ArrayList<DownloadRecord>();
          }
          _result = new TaskRecordWithList(_tmpTask,_tmpDownloadsCollection_1);
        } else {
          _result = null;
        }
        // Success is marked only after the result is built. The transaction holds no writes, so a
        // rollback on failure only ends it.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The inner finally closes the cursor and releases the query before the outer finally ends
        // the transaction.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Uses the same two-pass scheme as getTaskWithDownloads for every task whose state is 1, 2 or 5,
  // and returns a list. Example: tasks 3 and 8 each get their own list, and both lists are filled
  // by a single IN query over keys 3 and 8.
  @Override
  public List<TaskRecordWithList> getActiveTasksWithDownloads() {
    final String _sql = "SELECT * FROM TaskRecord WHERE state IN (1, 2, 5)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
        final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
        final int _cursorIndexOfPathName = CursorUtil.getColumnIndexOrThrow(_cursor, "pathName");
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
        final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
        final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
        final int _cursorIndexOfAbr = CursorUtil.getColumnIndexOrThrow(_cursor, "abr");
        final int _cursorIndexOfHeaders = CursorUtil.getColumnIndexOrThrow(_cursor, "headers");
        final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
        final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfSpentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "spendTime");
        // One entry is kept per distinct task id across all matching rows. It is filled by one
        // relation load, not one query per task.
        final LongSparseArray<ArrayList<DownloadRecord>> _collectionDownloads = new LongSparseArray<ArrayList<DownloadRecord>>();
        while (_cursor.moveToNext()) {
          final long _tmpKey;
          _tmpKey = _cursor.getLong(_cursorIndexOfId);
          ArrayList<DownloadRecord> _tmpDownloadsCollection = _collectionDownloads.get(_tmpKey);
          if (_tmpDownloadsCollection == null) {
            _tmpDownloadsCollection = new ArrayList<DownloadRecord>();
            _collectionDownloads.put(_tmpKey, _tmpDownloadsCollection);
          }
        }
        // Rewinds the cursor so the build loop below revisits every row from the start.
        _cursor.moveToPosition(-1);
        __fetchRelationshipDownloadRecord(_collectionDownloads);
        // Results are built in cursor row order. No match gives an empty list.
        final List<TaskRecordWithList> _result = new ArrayList<TaskRecordWithList>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final TaskRecordWithList _item;
          final TaskRecord _tmpTask;
          // As in the single-task read, the task is null only when all 13 columns are NULL.
          if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfThumbnail) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfPathName) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfSize) && _cursor.isNull(_cursorIndexOfDuration) && _cursor.isNull(_cursorIndexOfAbr) && _cursor.isNull(_cursorIndexOfHeaders) && _cursor.isNull(_cursorIndexOfTime) && _cursor.isNull(_cursorIndexOfState) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfSpentTime)) {
            _tmpTask = null;
          } else {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpThumbnail;
            if (_cursor.isNull(_cursorIndexOfThumbnail)) {
              _tmpThumbnail = null;
            } else {
              _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
            }
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpPathName;
            if (_cursor.isNull(_cursorIndexOfPathName)) {
              _tmpPathName = null;
            } else {
              _tmpPathName = _cursor.getString(_cursorIndexOfPathName);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            final float _tmpDuration;
            _tmpDuration = _cursor.getFloat(_cursorIndexOfDuration);
            final Float _tmpAbr;
            if (_cursor.isNull(_cursorIndexOfAbr)) {
              _tmpAbr = null;
            } else {
              _tmpAbr = _cursor.getFloat(_cursorIndexOfAbr);
            }
            final String _tmpHeaders;
            if (_cursor.isNull(_cursorIndexOfHeaders)) {
              _tmpHeaders = null;
            } else {
              _tmpHeaders = _cursor.getString(_cursorIndexOfHeaders);
            }
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final int _tmpSpentTime;
            _tmpSpentTime = _cursor.getInt(_cursorIndexOfSpentTime);
            _tmpTask = new TaskRecord(_tmpId,_tmpThumbnail,_tmpUrl,_tmpPathName,_tmpTitle,_tmpSize,_tmpDuration,_tmpAbr,_tmpHeaders,_tmpTime,_tmpState,_tmpType,_tmpSpentTime);
          }
          // Each row looks up its own list by id. Rows with no downloads get an empty list instead
          // of null.
          ArrayList<DownloadRecord> _tmpDownloadsCollection_1 = _collectionDownloads.get(_cursor.getLong(_cursorIndexOfId));
          if (_tmpDownloadsCollection_1 == null) {
            _tmpDownloadsCollection_1 = new ArrayList<DownloadRecord>();
          }
          _item = new TaskRecordWithList(_tmpTask,_tmpDownloadsCollection_1);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Fills each list in _map with the DownloadRecord rows whose rid equals that list's key. It
  // opens no transaction itself, and both callers run it inside theirs. The lists are changed in
  // place, so callers see the rows through their own map.
  public final void __fetchRelationshipDownloadRecord(
      final LongSparseArray<ArrayList<DownloadRecord>> _map) {
    // With no keys there is nothing to look up, so the method returns before building a query.
    if (_map.isEmpty()) {
      return;
    }
    // 999 matches SQLite's traditional default limit on bound parameters in one statement.
    if (_map.size() > 999) {
      // Too many keys for one query: look them up in chunks of 999
      LongSparseArray<ArrayList<DownloadRecord>> _tmpInnerMap = new LongSparseArray<ArrayList<DownloadRecord>>(999);
      final int _limit = _map.size();
      int _mapIndex = 0;
      int _tmpIndex = 0;
      while (_mapIndex < _limit) {
        // Only references are copied: the inner map holds the same ArrayList objects, so rows
        // added during the recursive call land in the caller's lists.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full chunk is sent, and a fresh inner map is started so keys already queried are not
        // sent again.
        if (_tmpIndex == 999) {
          __fetchRelationshipDownloadRecord(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<DownloadRecord>>(999);
          _tmpIndex = 0;
        }
      }
      // Sends the final partial chunk. This is skipped when the key count is an exact multiple of
      // 999; for example, 1998 keys leave nothing over.
      if (_tmpIndex > 0) {
        __fetchRelationshipDownloadRecord(_tmpInnerMap);
      }
      return;
    }
    // Builds a SELECT with an IN list holding one placeholder per key. Example: 3 keys give IN
    // (?,?,?).
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`url`,`pathName`,`formatId`,`rid` FROM `DownloadRecord` WHERE `rid` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // There is one bound argument per key and no other parameters.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in the map's index order, at positions 1 through n.
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // false, because this cursor is read once and needs no copy.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // getColumnIndex returns -1 instead of throwing. In that case the lists stay as they were
      // and the method returns.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "rid");
      if (_itemKeyIndex == -1) {
        return;
      }
      // These fixed positions match the explicit column list in the SELECT, so these columns need
      // no name lookup.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfUrl = 1;
      final int _cursorIndexOfPathName = 2;
      final int _cursorIndexOfFormatId = 3;
      final int _cursorIndexOfRid = 4;
      while (_cursor.moveToNext()) {
        final long _tmpKey = _cursor.getLong(_itemKeyIndex);
        // A rid not among the requested keys yields no list and is skipped.
        final ArrayList<DownloadRecord> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final DownloadRecord _item_1;
          final int _tmpId;
          _tmpId = _cursor.getInt(_cursorIndexOfId);
          final String _tmpUrl;
          if (_cursor.isNull(_cursorIndexOfUrl)) {
            _tmpUrl = null;
          } else {
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
          }
          final String _tmpPathName;
          if (_cursor.isNull(_cursorIndexOfPathName)) {
            _tmpPathName = null;
          } else {
            _tmpPathName = _cursor.getString(_cursorIndexOfPathName);
          }
          final String _tmpFormatId;
          if (_cursor.isNull(_cursorIndexOfFormatId)) {
            _tmpFormatId = null;
          } else {
            _tmpFormatId = _cursor.getString(_cursorIndexOfFormatId);
          }
          final int _tmpRid;
          // rid is read as an int for the model, although it was matched above as a long key.
          _tmpRid = _cursor.getInt(_cursorIndexOfRid);
          _item_1 = new DownloadRecord(_tmpId,_tmpUrl,_tmpPathName,_tmpFormatId,_tmpRid);
          // Rows are appended in cursor order. With no ORDER BY, the SQL does not fix that order.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      // The cursor is closed in finally, so an exception while building a row does not leave it
      // open.
      _cursor.close();
    }
  }
}
