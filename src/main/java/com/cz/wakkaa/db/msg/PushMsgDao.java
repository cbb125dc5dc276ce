package com.cz.wakkaa.db.msg;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface PushMsgDao {

    @Insert
    void addMsg(PushMsg... msg);

    @Insert
    void addMsg(List<PushMsg> msgs);

    /**
     * Updates every message of the type at once. A null type matches no row, because NULL never
     * equals NULL in SQL.
     */
    @Query("UPDATE push_msg SET read = :read WHERE type = :type")
    void readMsg(String type, int read);

    @Query("UPDATE push_msg SET read = :read WHERE id = :id")
    void readMsg(int id, int read);

    @Query("DELETE FROM push_msg WHERE type = :type")
    void clearMsg(String type);

    /**
     * 查询某个 type 下的消息
     * @param type 消息类型
     * @param marker 位置标记
     * @param limit 限制个数
     */
    @Query("SELECT * FROM push_msg WHERE type = :type AND time < :marker ORDER BY time DESC LIMIT :limit")
    List<PushMsg> findMsgs(String type, long marker, int limit);

    /**
     * 根据 type 获取所有消息
     * @param type 消息类型
     */
    @Query("SELECT * FROM push_msg WHERE type = :type ORDER BY time")
    List<PushMsg> findMsgs(String type);

    /**
     * Rows are matched on id only, so the other fields of the passed object are ignored.
     */
    @Delete
    void delete(PushMsg msg);

    @Delete
    void delete(List<PushMsg> msgs);

    /**
     * 查询某个 type 下面的未读消息的总个数
     * @param type 消息类型
     */
    @Query("SELECT COUNT(*) FROM push_msg WHERE type = :type AND read = 0")
    int unreadMsgNum(String type);
}
