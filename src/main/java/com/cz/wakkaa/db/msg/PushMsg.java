package com.cz.wakkaa.db.msg;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "push_msg")
public class PushMsg {

    /**
     * An id of 0 is inserted as NULL through nullif, so SQLite picks the next free id.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;  // 该字段在新增的时候需要设置为 0
    public String type;
    public int read;  // 0 未读，1 已读
    public long time;
    public String content;

    @Override
    public String toString() {
        return "PushMsg{" +
                "id=" + id +
                ", type='" + type + '\'' +
                ", read=" + read +
                ", time=" + time +
                ", content='" + content + '\'' +
                '}';
    }
}
