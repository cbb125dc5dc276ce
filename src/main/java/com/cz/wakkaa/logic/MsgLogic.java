package com.cz.wakkaa.logic;

import android.content.Context;

import androidx.room.Room;

import com.cz.wakkaa.AppDroid;
import com.cz.wakkaa.R;
import com.cz.wakkaa.base.InfoResult;
import com.cz.wakkaa.base.WKBaseLogic;
import com.cz.wakkaa.db.AppDatabase;
import com.cz.wakkaa.db.msg.MsgAllItem;
import com.cz.wakkaa.db.msg.MsgsInfo;
import com.cz.wakkaa.db.msg.PushMsg;
import com.cz.wakkaa.db.msg.PushMsgDao;
import com.cz.wakkaa.utils.JsonUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The local message pools the web page keeps through the bridge. Each call runs on the request
 * thread of sendRequest and answers the host like a server request, always successfully. The
 * add, read and clear calls answer {"key":<pool key>}.
 */
public class MsgLogic extends WKBaseLogic {

    private static final String DB_NAME = "wakkaa_msg.db";

    private static AppDatabase database;
    private static Context databaseContext;

    public MsgLogic(Object host) {
        super(host);
    }

    /**
     * One database per application instance, opened on first use.
     */
    private static synchronized PushMsgDao dao() {
        Context context = AppDroid.getContext();
        if (database == null || databaseContext != context) {
            database = Room.databaseBuilder(context, AppDatabase.class, DB_NAME).build();
            databaseContext = context;
        }
        return database.pushMsgDao();
    }

    /**
     * Every pool of the given types, in the given order.
     */
    public void findAll(List<String> types) {
        send(() -> {
            PushMsgDao dao = dao();
            List<MsgAllItem> items = new ArrayList<>();
            for (String type : types) {
                MsgAllItem item = new MsgAllItem();
                item.type = type;
                item.msgs = dao.findMsgs(type);
                item.unread = dao.unreadMsgNum(type) > 0;
                items.add(item);
            }
            return items;
        }, R.id.msg_find_all);
    }

    /**
     * Up to limit messages of the type older than marker, newest first. With an empty page the
     * marker stays as given.
     */
    public void findMsgs(String type, long marker, int limit) {
        send(() -> {
            PushMsgDao dao = dao();
            MsgsInfo info = new MsgsInfo();
            info.msgs = dao.findMsgs(type, marker, limit);
            if (info.msgs.isEmpty()) {
                info.marker = marker;
                info.hasMore = false;
            } else {
                info.marker = info.msgs.get(info.msgs.size() - 1).time;
                info.hasMore = !dao.findMsgs(type, info.marker, 1).isEmpty();
            }
            return info;
        }, R.id.msg_find_msgs);
    }

    public void addMsg(PushMsg msg) {
        send(() -> {
            dao().addMsg(msg);
            return keyJson(msg.type);
        }, R.id.msg_add);
    }

    /**
     * Marks every message of the type with the given read state (1 read, 0 unread).
     */
    public void readMsg(String type, int read) {
        send(() -> {
            dao().readMsg(type, read);
            return keyJson(type);
        }, R.id.msg_read);
    }

    public void clearMsg(String type) {
        send(() -> {
            dao().clearMsg(type);
            return keyJson(type);
        }, R.id.msg_clear);
    }

    private static String keyJson(String type) {
        Map<String, Object> map = new HashMap<>();
        map.put("key", type);
        return JsonUtils.mapToJsonStr(map);
    }

    private <T> void send(Callable<T> work, int what) {
        sendRequest(Observable.fromCallable(() -> {
            InfoResult<T> result = new InfoResult<>("0");
            result.setResult(work.call());
            return result;
        }), what);
    }
}
