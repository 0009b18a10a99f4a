/*
 * Room's concrete DownloadRecordDao. Each write opens a transaction on __db and passes the entity
 * to a prepared adapter, which binds its fields into fixed INSERT, UPDATE or DELETE SQL.
 * getRecordsByTaskId binds rid into a pooled query and maps each cursor row back into a
 * DownloadRecord.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadRecordDao_Impl implements DownloadRecordDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<DownloadRecord> __insertionAdapterOfDownloadRecord;

  public final EntityDeletionOrUpdateAdapter<DownloadRecord> __deletionAdapterOfDownloadRecord;

  public final EntityDeletionOrUpdateAdapter<DownloadRecord> __updateAdapterOfDownloadRecord;

  public DownloadRecordDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownloadRecord = new EntityInsertionAdapter<DownloadRecord>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `DownloadRecord` (`id`,`url`,`pathName`,`formatId`,`rid`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadRecord value) {
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getUrl());
        stmt.bindString(3, value.getPathName());
        // formatId is the only nullable column, so it is bound as NULL rather than as a string.
        if (value.getFormatId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFormatId());
        }
        stmt.bindLong(5, value.getRid());
      }
    };
    this.__deletionAdapterOfDownloadRecord = new EntityDeletionOrUpdateAdapter<DownloadRecord>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `DownloadRecord` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadRecord value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfDownloadRecord = new EntityDeletionOrUpdateAdapter<DownloadRecord>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten, id included. Parameter 6 matches the row by the same id, so
        // the key itself never changes, and an id with no row updates nothing.
        return "UPDATE OR ABORT `DownloadRecord` SET `id` = ?,`url` = ?,`pathName` = ?,`formatId` = ?,`rid` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadRecord value) {
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getUrl());
        stmt.bindString(3, value.getPathName());
        if (value.getFormatId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFormatId());
        }
        stmt.bindLong(5, value.getRid());
        stmt.bindLong(6, value.getId());
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAll(final List<DownloadRecord> records) {
    __db.assertNotSuspendingTransaction();
    // The whole list goes in one transaction. If any row fails, endTransaction runs without
    // setTransactionSuccessful and none of the rows are kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDownloadRecord.insert(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteRecord(final DownloadRecord record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes by id only; a record whose id matches no row changes nothing.
      __deletionAdapterOfDownloadRecord.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateRecord(final DownloadRecord record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfDownloadRecord.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<DownloadRecord> getRecordsByTaskId(final int rid) {
    final String _sql = "SELECT * FROM DownloadRecord WHERE rid = ?";
    // The query object comes from Room's pool with one bind slot. It is released in the finally
    // block along with the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, rid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfPathName = CursorUtil.getColumnIndexOrThrow(_cursor, "pathName");
      final int _cursorIndexOfFormatId = CursorUtil.getColumnIndexOrThrow(_cursor, "formatId");
      final int _cursorIndexOfRid = CursorUtil.getColumnIndexOrThrow(_cursor, "rid");
      // Sized from the cursor's row count. A rid with no rows yields an empty list, never null.
      final List<DownloadRecord> _result = new ArrayList<DownloadRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DownloadRecord _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpPathName;
        _tmpPathName = _cursor.getString(_cursorIndexOfPathName);
        final String _tmpFormatId;
        // A NULL formatId column is read back as null rather than through getString.
        if (_cursor.isNull(_cursorIndexOfFormatId)) {
          _tmpFormatId = null;
        } else {
          _tmpFormatId = _cursor.getString(_cursorIndexOfFormatId);
        }
        final int _tmpRid;
        _tmpRid = _cursor.getInt(_cursorIndexOfRid);
        _item = new DownloadRecord(_tmpId,_tmpUrl,_tmpPathName,_tmpFormatId,_tmpRid);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
