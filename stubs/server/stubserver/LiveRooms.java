package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the stand-in server (see StubServer), standing in for the backend's live service and its
 * room pushes. The server's live part: the rooms' state, their socket, and the teacher's side of a
 * room as plain public methods (post a line, start, suspend, resume and end the live, talk, mute,
 * link-mic, selling, lottery, playback). Routes (LiveRoutes) and these methods change the same state and push the same
 * frames: {"id","role","type","ask","sender":{uid,nick,avatar,role},"payload":{...},"createdAt"}.
 */
public class LiveRooms {
    final StubServer server;
    private final Map<String, LiveRoom> rooms = new ConcurrentHashMap<>();
    private RoomSocket socket;

    LiveRooms(StubServer server) {
        this.server = server;
        for (JsonElement live : StubServer.array(server.seed, "lives")) {
            LiveRoom room = new LiveRoom(live.getAsJsonObject());
            rooms.put(room.id, room);
        }
    }

    void start() throws IOException {
        socket = new RoomSocket(this);
        socket.startAndWait();
    }

    void stop() {
        try {
            if (socket != null) socket.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The room socket's address, as live details name it. */
    public String socketUrl() {
        return socket.url();
    }

    public LiveRoom room(String id) {
        LiveRoom room = id == null ? null : rooms.get(id);
        if (room == null) throw new StubServer.ApiError("1", "直播不存在");
        return room;
    }

    JsonObject user(String id) {
        JsonObject user = server.users.get(Integer.parseInt(id));
        if (user == null) throw new StubServer.ApiError("1", "用户不存在");
        return user;
    }

    static String str(JsonObject o, String name, String dflt) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : dflt;
    }

    // ---- frames ----

    JsonObject frame(String type, JsonObject sender, JsonObject payload) {
        JsonObject f = new JsonObject();
        f.addProperty("id", 0);
        f.addProperty("role", 0);
        f.addProperty("type", type);
        f.addProperty("ask", 0);
        if (sender != null) f.add("sender", sender);
        if (payload != null) f.add("payload", payload);
        f.addProperty("createdAt", System.currentTimeMillis());
        return f;
    }

    JsonObject sender(JsonObject user) {
        JsonObject s = new JsonObject();
        s.addProperty("uid", user.get("id").getAsInt());
        s.addProperty("nick", str(user, "nick", ""));
        s.addProperty("avatar", str(user, "avatar", ""));
        s.addProperty("role", "trainer".equals(str(user, "role", "")) ? "trainer" : "user");
        return s;
    }

    public JsonObject trainer(LiveRoom room) {
        return user(str(room.live, "trainerId", "1"));
    }

    static JsonObject payload(Object... kv) {
        JsonObject p = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof Number) p.addProperty((String) kv[i], (Number) v);
            else if (v instanceof JsonElement) p.add((String) kv[i], (JsonElement) v);
            else p.addProperty((String) kv[i], String.valueOf(v));
        }
        return p;
    }

    void push(LiveRoom room, JsonObject frame) {
        if (socket != null) socket.push(room.id, null, frame);
    }

    /** Keeps a message (a numbered frame) in the room's history and pushes it. */
    JsonObject store(LiveRoom room, int role, JsonObject frame) {
        frame.addProperty("id", room.newMsgId());
        frame.addProperty("role", role);
        room.msgs.add(frame);
        push(room, frame);
        return frame;
    }

    /** A chat line of a viewer; refused while the viewer or the room is muted. */
    JsonObject say(LiveRoom room, JsonObject user, String text) {
        if (room.isMuted(user.get("id").getAsString())) throw new StubServer.ApiError("1", "您已被禁言");
        return store(room, 2, frame("text", sender(user), payload("text", text)));
    }

    void joined(String liveId, String userId) {
        JsonObject user = user(userId);
        push(room(liveId), frame("joined", sender(user),
                payload("id", userId, "nick", str(user, "nick", ""), "avatar", str(user, "avatar", ""))));
    }

    /** The room's reward ranking: {marker, hasMore, list:[{user, amount (yuan), num, count, ranking}]}. */
    public JsonObject rewardRank(LiveRoom room, int limit) {
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(room.rewards.entrySet());
        entries.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray list = new JsonArray();
        for (int i = 0; i < entries.size() && i < limit; i++) {
            JsonObject row = new JsonObject();
            row.add("user", userInfo(user(entries.get(i).getKey())));
            row.addProperty("amount", entries.get(i).getValue() / 100.0);
            row.addProperty("num", 0);
            row.addProperty("count", 0);
            row.addProperty("ranking", i + 1);
            list.add(row);
        }
        JsonObject rank = new JsonObject();
        rank.addProperty("marker", "");
        rank.addProperty("hasMore", entries.size() > limit);
        rank.add("list", list);
        return rank;
    }

    JsonObject userInfo(JsonObject user) {
        JsonObject u = new JsonObject();
        u.addProperty("id", user.get("id").getAsString());
        u.addProperty("nick", str(user, "nick", ""));
        u.addProperty("avatar", str(user, "avatar", ""));
        u.addProperty("role", str(user, "role", "user"));
        return u;
    }

    // ---- the teacher's side ----

    /** The teacher says a line in the room. */
    public JsonObject post(String liveId, String text) {
        LiveRoom room = room(liveId);
        return store(room, 1, frame("text", sender(trainer(room)), payload("text", text)));
    }

    /** Removes a message from the history and tells the room. */
    public void revoke(String liveId, int msgId) {
        LiveRoom room = room(liveId);
        room.msgs.removeIf(m -> m.get("id").getAsInt() == msgId);
        push(room, frame("revoke", sender(trainer(room)), payload("id", String.valueOf(msgId))));
    }

    public void start(String liveId) {
        LiveRoom room = room(liveId);
        room.live.addProperty("liveState", 2);
        room.live.addProperty("realStartAt", System.currentTimeMillis());
        push(room, frame("start", sender(trainer(room)), payload("text", "直播开始了")));
    }

    public void suspend(String liveId) {
        LiveRoom room = room(liveId);
        room.live.addProperty("liveState", 4);
        push(room, frame("suspend", null, null));
    }

    public void resume(String liveId) {
        LiveRoom room = room(liveId);
        room.live.addProperty("liveState", 2);
        push(room, frame("resume", null, null));
    }

    public void end(String liveId) {
        LiveRoom room = room(liveId);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        room.live.addProperty("liveState", 6);
        room.live.addProperty("endAt", iso.format(new Date(System.currentTimeMillis())));
        push(room, frame("end", null, null));
    }

    /** Shows (subject non-null) or hides the talk banner. */
    public void talk(String liveId, String subject) {
        LiveRoom room = room(liveId);
        room.live.addProperty("talking", subject == null ? 0 : 1);
        if (subject != null) room.live.addProperty("talkSubject", subject);
        push(room, frame(subject == null ? "talk_off" : "talk_on", null, null));
    }

    /** Mutes (true) or unmutes one user of the room. */
    public void mute(String liveId, String userId, boolean mute) {
        LiveRoom room = room(liveId);
        JsonObject user = user(userId);
        if (mute) room.muted.add(userId);
        else room.muted.remove(userId);
        push(room, frame(mute ? "mute" : "unmute", sender(trainer(room)),
                payload("id", userId, "nick", str(user, "nick", ""))));
    }

    public void muteAll(String liveId, boolean mute) {
        LiveRoom room = room(liveId);
        room.muteAll = mute;
        room.live.addProperty("mute", mute ? 1 : 0);
        push(room, frame(mute ? "mute_g" : "unmute_g", sender(trainer(room)), null));
    }

    /** Invites a user to link mic: the user's connections get rtc_connect with the call's ids. */
    public void inviteRtc(String liveId, String userId) {
        LiveRoom room = room(liveId);
        room.rtcInvited.add(userId);
        room.rtcRejects.remove(userId);
        String appId = str(room.live, "rtcAppId", "1400000001");
        socket.push(room.id, userId, frame("rtc_connect", sender(trainer(room)), payload(
                "rtcAppId", appId, "appId", appId, "bizid", 1,
                "userSig", StubServer.md5(appId + "/u-" + userId + "/" + room.id),
                "privateMapKey", StubServer.md5("room/" + room.id + "/u-" + userId))));
    }

    /** Puts the room's products on sale (true) or sells them out. */
    public void sell(String liveId, boolean on) {
        LiveRoom room = room(liveId);
        room.live.addProperty("selling", on ? 1 : 0);
        push(room, frame(on ? "sell" : "sellout", null, null));
    }

    /** Draws a round among the users joined on the room's socket (the trainer aside). */
    public JsonObject drawLottery(String liveId) {
        LiveRoom room = room(liveId);
        JsonObject trainer = trainer(room);
        List<String> ids = new ArrayList<>(socket.joinedUsers(room.id));
        ids.remove(trainer.get("id").getAsString());
        int round = room.lotteryRounds.size() + 1;
        Collections.shuffle(ids, new Random(round));
        JsonObject lottery = room.live.has("lottery") ? room.live.getAsJsonObject("lottery") : new JsonObject();
        int count = lottery.has("winners") ? lottery.get("winners").getAsInt() : 1;
        JsonArray users = new JsonArray();
        JsonArray losers = new JsonArray();
        for (int i = 0; i < ids.size(); i++) (i < count ? users : losers).add(userInfo(user(ids.get(i))));
        JsonObject drawn = payload("round", round, "users", users, "losers", losers,
                "prize", str(lottery, "prize", ""));
        room.lotteryRounds.add(drawn);
        push(room, frame("lottery", sender(trainer), drawn));
        return drawn;
    }

    /** The recording is made: playback.generated, with its file. */
    public void playbackReady(String liveId) {
        LiveRoom room = room(liveId);
        room.live.getAsJsonObject("playback").addProperty("generated", true);
    }

    // ---- other viewers' events, for the reward and purchase parts ----

    /** A paid reward of a user: kept in the ranking and the history, pushed to the room. */
    public void rewarded(String liveId, String userId, int cents) {
        LiveRoom room = room(liveId);
        room.rewards.merge(userId, cents, Integer::sum);
        store(room, 2, frame("reward", sender(user(userId)), payload("amount", cents, "amt", cents / 100.0)));
    }

    /** A purchase of a user in the room, pushed as a shopping row. */
    public void bought(String liveId, String userId, String prodName) {
        LiveRoom room = room(liveId);
        room.live.addProperty("buyNum", room.flag("buyNum") + 1);
        push(room, frame("shopping", sender(user(userId)), payload("prodName", prodName, "text", prodName)));
    }

    /** Another viewer says a line in the room. */
    public JsonObject say(String liveId, String userId, String text) {
        return say(room(liveId), user(userId), text);
    }

    // ---- what tests look at ----

    /** Puts a room back to its seed state (its socket connections stay). */
    public void reset(String liveId) {
        for (JsonElement live : StubServer.array(server.seed, "lives")) {
            if (live.getAsJsonObject().get("id").getAsString().equals(liveId)) {
                rooms.put(liveId, new LiveRoom(live.getAsJsonObject()));
            }
        }
    }

    /** Users with a joined socket connection in a room. */
    public List<String> joinedUsers(String liveId) {
        return socket.joinedUsers(room(liveId).id);
    }

    /** A user's open socket connections, joined to a room or not. */
    public long connections(String userId) {
        return socket.conns.values().stream().filter(c -> c.userId.equals(userId)).count();
    }

    /** Closes the room's socket connections, as a dropped network would. */
    public void dropSockets(String liveId) {
        socket.drop(room(liveId).id);
    }
}
