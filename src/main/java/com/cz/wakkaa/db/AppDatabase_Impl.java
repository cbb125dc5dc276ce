/*
 * Builds the SQLite open helper for the single push_msg table and hands out one shared PushMsgDao.
 * createOpenHelper wraps a RoomOpenHelper delegate whose callbacks create, drop, validate and open
 * the schema at version 1. onOpen keeps the database and starts the invalidation tracker, which
 * watches push_msg so that observers of that table hear of writes. Registered database callbacks
 * are forwarded on create, open and destructive migration, and clearAllTables empties the table
 * off the main thread and then compacts the file.
 */
package com.cz.wakkaa.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.cz.wakkaa.db.msg.PushMsgDao;
import com.cz.wakkaa.db.msg.PushMsgDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room implementation of AppDatabase, found by Room.databaseBuilder under this name. The table
 * below must match the PushMsg columns that PushMsgDao_Impl reads and writes. The identity hash
 * is stored in room_master_table on creation and checked on every open, so a changed schema
 * needs a new hash together with a raised version in AppDatabase.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
    // Passed to RoomOpenHelper as both the current and the legacy identity hash.
    private static final String IDENTITY_HASH = "bf44de82cd7a312a3d6324768421cc93";

    // Volatile so the unlocked read in pushMsgDao sees a fully built DAO.
    private volatile PushMsgDao _pushMsgDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 1 here is compared with the version stored in the database file to decide
        // whether a migration runs.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // id is an auto-incremented key; read and time are required integers, while type
                // and content may be null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `push_msg` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT, `read` INTEGER NOT NULL, `time` INTEGER NOT NULL, `content` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed id 42 with INSERT OR REPLACE keeps room_master_table at a single row.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, ?)", new Object[]{IDENTITY_HASH});
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Runs for a destructive migration: the data is dropped first, then each callback
                // is told.
                _db.execSQL("DROP TABLE IF EXISTS `push_msg`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database is stored before the tracker and callbacks run, so they can already
                // reach it through the database object.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsPushMsg = new HashMap<String, TableInfo.Column>(5);
                // Arguments are name, type, notNull and primary-key position; only id has position
                // 1, and 0 means not part of the key.
                _columnsPushMsg.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPushMsg.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPushMsg.put("read", new TableInfo.Column("read", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPushMsg.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPushMsg.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPushMsg = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPushMsg = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPushMsg = new TableInfo("push_msg", _columnsPushMsg, _foreignKeysPushMsg, _indicesPushMsg);
                final TableInfo _existingPushMsg = TableInfo.read(_db, "push_msg");
                // Any difference, such as a column whose NOT NULL flag changed, returns an invalid
                // result carrying both descriptions, and the open then fails.
                if (!_infoPushMsg.equals(_existingPushMsg)) {
                    return new RoomOpenHelper.ValidationResult(false, "push_msg(com.cz.wakkaa.db.msg.PushMsg).\n"
                            + " Expected:\n" + _infoPushMsg + "\n"
                            + " Found:\n" + _existingPushMsg);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        // The file name comes from the configuration, and the factory it carries builds the actual
        // helper around this callback.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only push_msg is tracked; there are no shadow tables and no views.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "push_msg");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `push_msg`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint runs after the transaction has ended so the write-ahead log is
            // flushed; VACUUM cannot run inside a transaction, hence the check before it.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public PushMsgDao pushMsgDao() {
        // Fast path without the lock; the second check inside synchronized stops two threads from
        // each building a DAO.
        if (_pushMsgDao != null) {
            return _pushMsgDao;
        } else {
            synchronized (this) {
                if (_pushMsgDao == null) {
                    _pushMsgDao = new PushMsgDao_Impl(this);
                }
                return _pushMsgDao;
            }
        }
    }
}
