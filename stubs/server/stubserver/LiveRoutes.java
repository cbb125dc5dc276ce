/*
 * Answers the app's live paths against the in-memory rooms of LiveRooms: register binds each path
 * on StubServer to a handler that looks up the room (an unknown id raises the "直播不存在" ApiError),
 * then reads or changes that LiveRoom or calls LiveRooms, which pushes the frames. Muting goes
 * through setMute, which accepts only the room's trainer or a user whose mobile is listed in the
 * room's admins. visit builds the details from a copy of the room's live entry without
 * SERVER_KEYS, adds the trainer and the user's mute flag, and names the same socket URL twice. It
 * gives the playback URL only once the recording is generated and either free or bought, else an
 * empty string. is_admin looks in the seed entry, not the room's changed copy.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

/** The stand-in server's live part: the paths of the app's LiveApi. State and frames: LiveRooms. */
class LiveRoutes {

    /** Keys of a seed live entry that are the server's own, not live details. */
    static final List<String> SERVER_KEYS = Arrays.asList("admins", "playUrls", "playback", "products",
            "rewardPrices", "lottery", "chatEnabled", "displayLottery", "trainerId", "rtcAppId");

    static void register(StubServer s) {
        s.route("usr/live/is_admin", req -> {
            String mobile = req.user().get("mobile").getAsString();
            for (JsonElement admin : StubServer.array(live(s, req.get("liveId")), "admins")) {
                if (admin.getAsString().equals(mobile)) return "1";
            }
            return "0";
        });
        s.route("usr/live/vlive", req -> visit(s, s.live.room(req.get("liveId")), req.user()));
        s.route("usr/live/vlive_msgs", req -> {
            req.user();
            LiveRoom room = s.live.room(req.get("liveId"));
            JsonArray list = new JsonArray();
            for (int i = room.msgs.size() - 1; i >= 0 && list.size() < 50; i--) list.add(room.msgs.get(i));
            return list;
        });
        s.route("usr/live/vlive_mutable", req -> {
            req.user();
            LiveRoom room = s.live.room(req.get("liveId"));
            JsonObject m = new JsonObject();
            m.addProperty("buyNum", room.flag("buyNum"));
            m.addProperty("rewardAmount", room.rewardTotal() / 100.0);
            m.add("rewardRank", s.live.rewardRank(room, 10));
            return m;
        });
        s.route("usr/live/audience_info", req -> {
            req.user();
            LiveRoom room = s.live.room(req.get("liveId"));
            String userId = req.get("userId");
            JsonObject info = new JsonObject();
            info.add("user", s.live.userInfo(s.live.user(userId)));
            info.addProperty("shareClickNum", room.shareClicks.getOrDefault(userId, 0));
            info.addProperty("mute", room.muted.contains(userId) ? 1 : 0);
            info.addProperty("rewardAmount", room.rewards.getOrDefault(userId, 0) / 100.0);
            return info;
        });
        s.route("usr/live/vlive_send_msg", req -> {
            String text = req.get("text");
            if (text == null || text.trim().isEmpty()) throw new StubServer.ApiError("1", "内容不能为空");
            s.live.say(s.live.room(req.get("liveId")), req.user(), text);
            return "success";
        });
        s.route("usr/live/mute", req -> setMute(s, req, true));
        s.route("usr/live/unmute", req -> setMute(s, req, false));
        s.route("usr/live/is_mute", req -> {
            String me = req.user().get("id").getAsString();
            return s.live.room(req.get("liveId")).isMuted(me) ? 1 : 0;
        });
        s.route("usr/live/vlive_rtc_request", req -> {
            String me = req.user().get("id").getAsString();
            LiveRoom room = s.live.room(req.get("liveId"));
            if (room.flag("rtcEnabled") != 1) throw new StubServer.ApiError("1", "本场直播未开启连麦");
            if (!room.rtcRequests.contains(me)) room.rtcRequests.add(me);
            return "success";
        });
        s.route("usr/live/vlive_rtc_reject", req -> {
            String me = req.user().get("id").getAsString();
            LiveRoom room = s.live.room(req.get("liveId"));
            room.rtcInvited.remove(me);
            room.rtcRequests.remove(me);
            room.rtcRejects.put(me, req.get("reason"));
            return "success";
        });
        s.route("usr/live/share", req -> {
            req.user();
            LiveRoom room = s.live.room(req.get("liveId"));
            JsonObject share = new JsonObject();
            share.addProperty("title", LiveRooms.str(room.live, "title", ""));
            share.addProperty("intro", LiveRooms.str(room.live, "intro", ""));
            share.addProperty("desc", LiveRooms.str(room.live, "intro", ""));
            share.addProperty("img", s.url("files/splash.png"));
            share.addProperty("url", s.url("files/home.html") + "?liveId=" + room.id);
            return share;
        });
        s.route("usr/live/remind_playback", req -> {
            String me = req.user().get("id").getAsString();
            s.live.room(req.get("liveId")).playbackReminded.add(me);
            return "success";
        });
        s.route("usr/live/buy_playback", req -> {
            JsonObject user = req.user();
            LiveRoom room = s.live.room(req.get("liveId"));
            int cents = (int) Math.round(room.live.get("playbackPrice").getAsDouble() * 100);
            return s.shop.pay(user, true, cents, "playback", room.id, null, null);
        });
    }

    static Object setMute(StubServer s, StubServer.Req req, boolean mute) {
        LiveRoom room = s.live.room(req.get("liveId"));
        if (!isAdmin(room, req.user())) throw new StubServer.ApiError("1", "没有权限");
        s.live.mute(room.id, req.get("userId"), mute);
        return "success";
    }

    static boolean isAdmin(LiveRoom room, JsonObject user) {
        if (user.get("id").getAsString().equals(LiveRooms.str(room.live, "trainerId", ""))) return true;
        for (JsonElement admin : StubServer.array(room.live, "admins")) {
            if (admin.getAsString().equals(LiveRooms.str(user, "mobile", ""))) return true;
        }
        return false;
    }

    /** Live details for a user (LiveVisitResp): details, play URLs, the room socket, playback. */
    static JsonObject visit(StubServer s, LiveRoom room, JsonObject user) {
        String me = user.get("id").getAsString();
        JsonObject detail = room.live.deepCopy();
        for (String key : SERVER_KEYS) detail.remove(key);
        JsonObject trainer = s.live.trainer(room);
        JsonObject t = new JsonObject();
        t.addProperty("id", trainer.get("id").getAsInt());
        t.addProperty("name", LiveRooms.str(trainer, "nick", ""));
        t.addProperty("avatar", LiveRooms.str(trainer, "avatar", ""));
        detail.add("trainer", t);
        detail.addProperty("mute", room.isMuted(me) ? 1 : 0);

        JsonObject resp = new JsonObject();
        resp.add("live", detail);
        JsonArray urls = new JsonArray();
        for (JsonElement e : StubServer.array(room.live, "playUrls")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            u.addProperty("url", s.url(u.get("url").getAsString()));
            urls.add(u);
        }
        resp.add("playUrls", urls);
        resp.addProperty("playUrl", urls.size() > 0 ? urls.get(0).getAsJsonObject().get("url").getAsString() : "");
        JsonArray sockets = new JsonArray();
        sockets.add(s.live.socketUrl());
        sockets.add(s.live.socketUrl());
        resp.add("websockets", sockets);
        resp.addProperty("chatEnabled", room.flag("chatEnabled"));
        resp.addProperty("displayLottery", room.flag("displayLottery"));
        // Whole yuan: the app reads the visit's rewardAmount as an int (LiveVisitResp).
        resp.addProperty("rewardAmount", room.rewardTotal() / 100);
        if (room.live.has("playback")) {
            JsonObject pb = room.live.getAsJsonObject("playback").deepCopy();
            boolean generated = pb.has("generated") && pb.get("generated").getAsBoolean();
            double price = room.live.has("playbackPrice") ? room.live.get("playbackPrice").getAsDouble() : 0;
            boolean open = generated && (price == 0 || room.playbackBought.contains(me));
            pb.addProperty("url", open ? s.url(pb.get("url").getAsString()) : "");
            pb.addProperty("reminded", room.playbackReminded.contains(me));
            resp.add("playback", pb);
        }
        return resp;
    }

    static JsonObject live(StubServer s, String id) {
        for (JsonElement live : StubServer.array(s.seed, "lives")) {
            if (live.getAsJsonObject().get("id").getAsString().equals(id)) return live.getAsJsonObject();
        }
        throw new StubServer.ApiError("1", "直播不存在");
    }
}
