/*
 * Declares the Room database at schema version 1, with PushMsg as its only entity and PushMsgDao
 * as its access object.
 */
package com.cz.wakkaa.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.cz.wakkaa.db.msg.PushMsg;
import com.cz.wakkaa.db.msg.PushMsgDao;

@Database(version = 1, entities = {PushMsg.class}, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract PushMsgDao pushMsgDao();
}
