package stubserver;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the stand-in server (see StubServer), standing in for the backend's live rooms: one live
 * room's state in memory. {@code live} is a copy of the room's seed entry, changed in place
 * (liveState, selling, talking, endAt...); the rest is what happened in the room since the start.
 * User ids are strings, as in the seed.
 */
public class LiveRoom {
    public final String id;
    public final JsonObject live;
    /** Stored messages (as the frames pushed for them), oldest first. */
    public final List<JsonObject> msgs = new CopyOnWriteArrayList<>();
    public final Set<String> muted = ConcurrentHashMap.newKeySet();
    public volatile boolean muteAll;
    /** While set, the room's socket answers no pings, as a stalled server, and keeps its connections. */
    public volatile boolean silent;
    /** Users who asked to link mic, in order; invited users; last refusal reason per user. */
    public final List<String> rtcRequests = new CopyOnWriteArrayList<>();
    public final Set<String> rtcInvited = ConcurrentHashMap.newKeySet();
    public final Map<String, String> rtcRejects = new ConcurrentHashMap<>();
    /** Rewards per user, in cents. */
    public final Map<String, Integer> rewards = new ConcurrentHashMap<>();
    public final Map<String, Integer> shareClicks = new ConcurrentHashMap<>();
    /** Lottery rounds drawn: {round, users, losers}. */
    public final List<JsonObject> lotteryRounds = new CopyOnWriteArrayList<>();
    public final Set<String> playbackBought = ConcurrentHashMap.newKeySet();
    public final Set<String> playbackReminded = ConcurrentHashMap.newKeySet();
    /** Questions bought and asked per user, and answers a user has not read yet (landscape room). */
    public final Map<String, Integer> askBought = new ConcurrentHashMap<>();
    public final Map<String, Integer> asksUsed = new ConcurrentHashMap<>();
    public final Map<String, Integer> unreadAnswers = new ConcurrentHashMap<>();
    private int nextMsgId = 1;

    LiveRoom(JsonObject seedEntry) {
        live = seedEntry.deepCopy();
        id = live.get("id").getAsString();
        if (state() == 2 && !live.has("realStartAt")) live.addProperty("realStartAt", System.currentTimeMillis());
    }

    public int state() {
        return live.has("liveState") ? live.get("liveState").getAsInt() : 1;
    }

    public int flag(String name) {
        return live.has(name) ? live.get(name).getAsInt() : 0;
    }

    synchronized int newMsgId() {
        return Integer.parseInt(id) * 10000 + nextMsgId++;
    }

    public int rewardTotal() {
        int sum = 0;
        for (int cents : rewards.values()) sum += cents;
        return sum;
    }

    public boolean isMuted(String userId) {
        return muteAll || muted.contains(userId);
    }
}
