/*
 * Stores and reads BlockEntity rows in the `Chunked` table for a RoomDatabase, keyed by an id and
 * grouped by a tid. The constructor prepares one insertion adapter, one update adapter, one
 * deletion adapter and a shared delete-by-tid statement, each bound to the same database. Each
 * write method opens a transaction, marks it successful only after the statement returns, and ends
 * it in finally, so an exception rolls it back. Every public method first asserts it is not
 * running inside a suspending transaction.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BlockDao_Impl implements BlockDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<BlockEntity> __insertionAdapterOfBlockEntity;

    public final EntityDeletionOrUpdateAdapter<BlockEntity> __deletionAdapterOfBlockEntity;

    public final EntityDeletionOrUpdateAdapter<BlockEntity> __updateAdapterOfBlockEntity;

    public final SharedSQLiteStatement __preparedStmtOfDeleteByTid;

    public BlockDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfBlockEntity = new EntityInsertionAdapter<BlockEntity>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so an entity with id 0 is inserted with
                // a NULL id, while id 7 is inserted as 7. OR ABORT makes a constraint conflict
                // fail this statement.
                return "INSERT OR ABORT INTO `Chunked` (`id`,`start_offset`,`current_offset`,`content_length`,`tid`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BlockEntity value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getStartOffset());
                stmt.bindLong(3, value.getCurrentOffset());
                // Content length is a nullable Long, so null is written as SQL NULL rather than
                // unboxed, which would throw.
                if (value.getContentLength() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, value.getContentLength());
                }
                stmt.bindLong(5, value.getTid());
            }
        };
        this.__deletionAdapterOfBlockEntity = new EntityDeletionOrUpdateAdapter<BlockEntity>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Chunked` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BlockEntity value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfBlockEntity = new EntityDeletionOrUpdateAdapter<BlockEntity>(__db) {
            @Override
            public String createQuery() {
                // The id appears both in SET and in WHERE, so the row is found by the entity's own
                // id and its id is rewritten to the same value.
                return "UPDATE OR ABORT `Chunked` SET `id` = ?,`start_offset` = ?,`current_offset` = ?,`content_length` = ?,`tid` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BlockEntity value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getStartOffset());
                stmt.bindLong(3, value.getCurrentOffset());
                if (value.getContentLength() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, value.getContentLength());
                }
                stmt.bindLong(5, value.getTid());
                // Parameter 6 is the WHERE key. An entity whose id matches no row updates nothing.
                stmt.bindLong(6, value.getId());
            }
        };
        this.__preparedStmtOfDeleteByTid = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // SQLite table names ignore case, so `chunked` here names the same `Chunked` table
                // the adapters use.
                final String _query = "delete from chunked where tid = ? ";
                return _query;
            }
        };
    }

    @Override
    public long[] insertAndReturnIds(List<BlockEntity> chunks) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the new row ids in the order of the input list. Because the whole batch
            // shares one transaction, one aborted insert rolls back the earlier ones in the list.
            final long[] _result = __insertionAdapterOfBlockEntity.insertAndReturnIdsArray(chunks);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<BlockEntity> getByTid(final int tid) {
        final String _sql = "select * from chunked where tid = ? ";
        // The query comes from a pool and holds one argument. It is released in finally, so it
        // goes back to the pool even when mapping throws.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, tid);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfStartOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "start_offset");
            final int _cursorIndexOfCurrentOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "current_offset");
            final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "content_length");
            final int _cursorIndexOfTid = CursorUtil.getColumnIndexOrThrow(_cursor, "tid");
            // Sized from the row count. A tid with no rows yields an empty list, not null.
            final List<BlockEntity> _result = new ArrayList<BlockEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final BlockEntity _item;
                final int _tmpId;
                // Ids and tids are read back as int even though they are bound as long.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final long _tmpStartOffset;
                _tmpStartOffset = _cursor.getLong(_cursorIndexOfStartOffset);
                final long _tmpCurrentOffset;
                _tmpCurrentOffset = _cursor.getLong(_cursorIndexOfCurrentOffset);
                final Long _tmpContentLength;
                // Checking isNull keeps a stored NULL content length distinct from 0, which
                // getLong would return for NULL.
                if (_cursor.isNull(_cursorIndexOfContentLength)) {
                    _tmpContentLength = null;
                } else {
                    _tmpContentLength = _cursor.getLong(_cursorIndexOfContentLength);
                }
                final int _tmpTid;
                _tmpTid = _cursor.getInt(_cursorIndexOfTid);
                _item = new BlockEntity(_tmpId,_tmpStartOffset,_tmpCurrentOffset,_tmpContentLength,_tmpTid);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the statement is released, so the pooled query is not
            // reused while the cursor still reads from it.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void update(final BlockEntity chunk) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Any row count the adapter returns is dropped, so callers can't tell whether a row
            // matched.
            __updateAdapterOfBlockEntity.handle(chunk);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteByTid(final int tid) {
        __db.assertNotSuspendingTransaction();
        // The shared statement is acquired and bound before the transaction opens. Releasing it in
        // finally lets later calls reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTid.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, tid);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByTid.release(_stmt);
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        // No type converters are needed, because every column maps to a long, an int or a nullable
        // Long.
        return Collections.emptyList();
    }
}
