/*
 * Implements PushMsgDao against a RoomDatabase using SQLite statements whose parameters are bound
 * by hand. The constructor prepares an insertion adapter, a delete-by-id adapter and three
 * reusable update or delete statements. Writes run inside a database transaction that commits only
 * if no exception escapes. Reads bind a pooled RoomSQLiteQuery, copy each cursor row into a new
 * PushMsg, and then close the cursor and release the query. The insert's column order must match
 * the bind indices 1 to 5.
 */
package com.cz.wakkaa.db.msg;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class PushMsgDao_Impl implements PushMsgDao {
    private final RoomDatabase db;
    private final EntityInsertionAdapter insertionAdapterOfPushMsg;
    private final EntityDeletionOrUpdateAdapter deletionAdapterOfPushMsg;
    /**
     * Serves readMsg by type, while the field ending in 1 serves readMsg by id, so the two
     * overloads never share a compiled statement.
     */
    private final SharedSQLiteStatement preparedStmtOfReadMsg;

    private final SharedSQLiteStatement preparedStmtOfReadMsg1;
    private final SharedSQLiteStatement preparedStmtOfClearMsg;
    public PushMsgDao_Impl(RoomDatabase db) {
        super();
        this.db = db;
        this.insertionAdapterOfPushMsg = new EntityInsertionAdapter<PushMsg>(db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, and SQLite then assigns a fresh key, so
                // a new PushMsg must keep id 0. For example, id 0 is stored as a new row under the
                // next key. Id 7 is stored as 7, and if row 7 already exists, the OR ABORT
                // conflict throws.
                return "INSERT OR ABORT INTO `push_msg`(`id`,`type`,`read`,`time`,`content`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PushMsg value) {
                // Indices follow the column list above: 1 id, 2 type, 3 read, 4 time, 5 content.
                // Null strings are bound as SQL NULL.
                stmt.bindLong(1, value.id);
                if (value.type == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.type);
                }
                stmt.bindLong(3, value.read);
                stmt.bindLong(4, value.time);
                if (value.content == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.content);
                }
            }
        };
        this.deletionAdapterOfPushMsg = new EntityDeletionOrUpdateAdapter<PushMsg>(db) {
            @Override
            public String createQuery() {
                // Matches on id alone, so only the id of the PushMsg passed in matters; an id with
                // no row deletes nothing.
                return "DELETE FROM `push_msg` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PushMsg value) {
                stmt.bindLong(1, value.id);
            }
        };
        this.preparedStmtOfReadMsg = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE push_msg SET read = ? WHERE type = ?";
                return _query;
            }
        };

        this.preparedStmtOfReadMsg1 = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE push_msg SET read = ? WHERE id = ?";
                return _query;
            }
        };
        this.preparedStmtOfClearMsg = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM push_msg WHERE type = ?";
                return _query;
            }
        };
    }
    @Override
    public void addMsg(List<PushMsg> msgs) {
        // The whole list is inserted in one transaction. If any row fails,
        // setTransactionSuccessful is skipped and endTransaction rolls back the rows this call
        // already inserted.
        this.db.beginTransaction();
        try {
            this.insertionAdapterOfPushMsg.insert(msgs);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void addMsg(PushMsg... msg) {
        this.db.beginTransaction();
        try {
            this.insertionAdapterOfPushMsg.insert(msg);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }
    @Override
    public void delete(PushMsg msg) {
        this.db.beginTransaction();
        try {
            this.deletionAdapterOfPushMsg.handle(msg);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }
    @Override
    public void delete(List<PushMsg> msgs) {
        this.db.beginTransaction();
        try {
            // handleMultiple binds and runs the delete once per element, all inside this single
            // transaction.
            this.deletionAdapterOfPushMsg.handleMultiple(msgs);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }
    @Override
    public void readMsg(String type, int read) {
        // The shared statement is acquired before the transaction and released in finally after
        // endTransaction, so it goes back for reuse even when the update throws.
        final SupportSQLiteStatement _stmt = this.preparedStmtOfReadMsg.acquire();
        this.db.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, read);
            _argIndex = 2;
            // A null type binds NULL, and type = NULL is never true in SQL, so no rows change.
            if (type == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, type);
            }
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.preparedStmtOfReadMsg.release(_stmt);
        }
    }

    @Override
    public void readMsg(int id, int read) {
        final SupportSQLiteStatement _stmt = this.preparedStmtOfReadMsg1.acquire();
        this.db.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, read);
            _argIndex = 2;
            _stmt.bindLong(_argIndex, id);
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.preparedStmtOfReadMsg1.release(_stmt);
        }
    }


    @Override
    public void clearMsg(String type) {
        final SupportSQLiteStatement _stmt = this.preparedStmtOfClearMsg.acquire();
        this.db.beginTransaction();
        try {
            int _argIndex = 1;
            // As in readMsg, a null type matches no rows, so nothing is deleted.
            if (type == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, type);
            }
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.preparedStmtOfClearMsg.release(_stmt);
        }
    }
    @Override
    public List<PushMsg> findMsgs(String type, long marker, int limit) {
        // Keyset paging, newest first: only rows strictly older than marker are returned. For
        // example, with times 10, 20, 30 and 40, marker 35 and limit 2 return 30 then 20. Passing
        // the last time, 20, as the next marker returns 10. A row whose time equals the marker is
        // excluded.
        final String _sql = "SELECT * FROM push_msg WHERE type = ? AND time < ? ORDER BY time DESC LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, marker);
        _argIndex = 3;
        // SQLite treats a negative LIMIT as no limit, so limit -1 returns every older row of the
        // type.
        _statement.bindLong(_argIndex, limit);
        // Reads run without a transaction. The cursor is closed and the query released in finally,
        // even when mapping throws.
        final Cursor _cursor = this.db.query(_statement);
        try {
            // Column positions are resolved once, before the loop. getColumnIndexOrThrow throws if
            // a column is absent from the result.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfRead = _cursor.getColumnIndexOrThrow("read");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            // getCount sizes the list to the exact row count before the rows are copied.
            final List<PushMsg> _result = new ArrayList<PushMsg>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final PushMsg _item;
                _item = new PushMsg();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.type = _cursor.getString(_cursorIndexOfType);
                _item.read = _cursor.getInt(_cursorIndexOfRead);
                _item.time = _cursor.getLong(_cursorIndexOfTime);
                _item.content = _cursor.getString(_cursorIndexOfContent);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<PushMsg> findMsgs(String type) {
        // Unlike the paged overload, this returns every row of the type, oldest first; a null type
        // yields an empty list.
        final String _sql = "SELECT * FROM push_msg WHERE type = ? ORDER BY time";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type);
        }
        final Cursor _cursor = this.db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfRead = _cursor.getColumnIndexOrThrow("read");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            final List<PushMsg> _result = new ArrayList<PushMsg>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final PushMsg _item;
                _item = new PushMsg();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.type = _cursor.getString(_cursorIndexOfType);
                _item.read = _cursor.getInt(_cursorIndexOfRead);
                _item.time = _cursor.getLong(_cursorIndexOfTime);
                _item.content = _cursor.getString(_cursorIndexOfContent);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
    @Override
    public int unreadMsgNum(String type) {
        final String _sql = "SELECT COUNT(*) FROM push_msg WHERE type = ? AND read = 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type);
        }
        final Cursor _cursor = this.db.query(_statement);
        try {
            final int _result;
            // COUNT(*) yields one row even when nothing matches, so 0 is read from it. The else
            // branch covers a cursor that has no row at all.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
