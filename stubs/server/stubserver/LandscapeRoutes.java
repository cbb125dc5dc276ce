package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * The stand-in server's part for the landscape room: message history by kind (teacher, all, questions),
 * sending questions, replies and materials, unread answers, deleting, the ask quota, materials and
 * muting the whole room. Messages are the room's stored frames (LiveRoom.msgs); a question is a text
 * of role 0 with ask 1, its answer a text of role 1 with replyTo, and the question then carries reply.
 */
class LandscapeRoutes {

    static void register(StubServer s) {
        s.route("usr/live/find_teacher_msgs", req -> history(s, req, m -> role(m) == 1));
        s.route("usr/live/find_all_msgs", req -> history(s, req, m -> true));
        s.route("usr/live/find_ask_msgs", req -> history(s, req, LandscapeRoutes::isQuestion));
        s.route("usr/live/find_adminable_asks", req -> {
            if (!LiveRoutes.isAdmin(s.live.room(req.get("liveId")), req.user())) throw new StubServer.ApiError("1", "没有权限");
            return history(s, req, m -> isQuestion(m) && !m.has("reply"));
        });
        s.route("usr/live/find_my_asks", req -> {
            int me = req.user().get("id").getAsInt();
            return history(s, req, m -> isQuestion(m) && m.getAsJsonObject("sender").get("uid").getAsInt() == me);
        });
        s.route("usr/live/send_msg", req -> send(s, req));
        s.route("usr/live/read_answers", req -> {
            String me = req.user().get("id").getAsString();
            s.live.room(req.get("liveId")).unreadAnswers.remove(me);
            return "success";
        });
        s.route("usr/live/count_unread_answers", req -> {
            String me = req.user().get("id").getAsString();
            return s.live.room(req.get("liveId")).unreadAnswers.getOrDefault(me, 0);
        });
        s.route("usr/live/count_unanswered", req -> {
            req.user();
            int n = 0;
            for (JsonObject m : s.live.room(req.get("liveId")).msgs) if (isQuestion(m) && !m.has("reply")) n++;
            return n;
        });
        s.route("usr/live/delete_msg", req -> {
            JsonObject user = req.user();
            int id;
            try {
                id = Integer.parseInt(req.get("msgId"));
            } catch (NumberFormatException | NullPointerException e) {
                throw new StubServer.ApiError("1", "消息不存在");
            }
            LiveRoom room = s.live.room(String.valueOf(id / 10000));
            JsonObject msg = null;
            for (JsonObject m : room.msgs) if (m.get("id").getAsInt() == id) msg = m;
            if (msg == null) throw new StubServer.ApiError("1", "消息不存在");
            String sender = msg.getAsJsonObject("sender").get("uid").getAsString();
            if (!LiveRoutes.isAdmin(room, user) && !sender.equals(user.get("id").getAsString())) {
                throw new StubServer.ApiError("1", "没有权限");
            }
            s.live.revoke(room.id, id);
            if ("true".equals(req.get("mute"))) s.live.mute(room.id, sender, true);
            return "success";
        });
        s.route("usr/live/get_ask_quota", req -> quota(s.live.room(req.get("liveId")), req.user().get("id").getAsString()));
        s.route("usr/live/buy_ask_quota", req -> {
            JsonObject user = req.user();
            LiveRoom room = s.live.room(req.get("liveId"));
            JsonObject ask = room.live.getAsJsonObject("askSettings");
            if (!ask.get("purchasable").getAsBoolean()) throw new StubServer.ApiError("1", "不可购买提问机会");
            int cents = (int) Math.round(ask.get("price").getAsDouble() * 100);
            JsonObject input = req.get("tradeInput") == null ? new JsonObject()
                    : new JsonParser().parse(req.get("tradeInput")).getAsJsonObject();
            boolean useBalance = input.has("useBalance") && input.getAsJsonObject("useBalance").has("useBasic")
                    && input.getAsJsonObject("useBalance").get("useBasic").getAsBoolean();
            return s.shop.pay(user, useBalance, cents, "ask", room.id, null, null);
        });
        s.route("usr/live/find_materials", req -> {
            LiveRoom room = s.live.room(req.get("liveId"));
            if (!LiveRoutes.isAdmin(room, req.user())) throw new StubServer.ApiError("1", "没有权限");
            String type = req.get("type");
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : StubServer.array(s.seed, "materials")) {
                JsonObject m = e.getAsJsonObject();
                if (room.id.equals(m.get("liveId").getAsString()) && m.has(type)) all.add(materialOut(s, m));
            }
            all.sort((a, b) -> b.get("priority").getAsInt() - a.get("priority").getAsInt());
            int from = req.get("marker") == null || req.get("marker").isEmpty() ? 0 : Integer.parseInt(req.get("marker"));
            int to = Math.min(all.size(), from + limit(req));
            JsonArray list = new JsonArray();
            for (int i = from; i < to; i++) list.add(all.get(i));
            JsonObject resp = new JsonObject();
            resp.addProperty("hasMore", to < all.size());
            resp.addProperty("marker", to < all.size() ? String.valueOf(to) : "");
            resp.add("list", list);
            return resp;
        });
        s.route("usr/live/global_mute", req -> globalMute(s, req, true));
        s.route("usr/live/global_unmute", req -> globalMute(s, req, false));
    }

    static int role(JsonObject m) {
        return m.get("role").getAsInt();
    }

    static boolean isQuestion(JsonObject m) {
        return m.has("ask") && m.get("ask").getAsInt() == 1;
    }

    static int limit(StubServer.Req req) {
        return req.get("limit") == null ? 20 : Integer.parseInt(req.get("limit"));
    }

    /**
     * A page of the room's messages that pass the filter: backwards (the default) from the newest,
     * or before the message the marker names, newest first; forwards after the marker, oldest first.
     */
    static JsonObject history(StubServer s, StubServer.Req req, Predicate<JsonObject> filter) {
        req.user();
        LiveRoom room = s.live.room(req.get("liveId"));
        boolean backwards = !"false".equals(req.get("backwards"));
        String marker = req.get("marker");
        int after = marker == null || marker.isEmpty() ? (backwards ? Integer.MAX_VALUE : 0) : Integer.parseInt(marker);
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject m : room.msgs) {
            int id = m.get("id").getAsInt();
            if (filter.test(m) && (backwards ? id < after : id > after)) matching.add(m);
        }
        if (backwards) java.util.Collections.reverse(matching);
        int limit = limit(req);
        JsonArray list = new JsonArray();
        for (int i = 0; i < matching.size() && i < limit; i++) list.add(matching.get(i));
        boolean more = matching.size() > limit;
        JsonObject resp = new JsonObject();
        resp.addProperty("marker", more ? list.get(list.size() - 1).getAsJsonObject().get("id").getAsString() : "");
        resp.addProperty("hasMore", more);
        resp.add("list", list);
        return resp;
    }

    /** A question, a reply to one, a material or a line, from the JSON content; stored and pushed. */
    static Object send(StubServer s, StubServer.Req req) {
        JsonObject user = req.user();
        LiveRoom room = s.live.room(req.get("liveId"));
        String me = user.get("id").getAsString();
        boolean admin = LiveRoutes.isAdmin(room, user);
        JsonObject c;
        try {
            c = new JsonParser().parse(req.get("content")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new StubServer.ApiError("1", "内容格式错误");
        }
        String text = LiveRooms.str(c, "text", "").trim();
        int replyTo = c.has("replyToId") ? c.get("replyToId").getAsInt() : 0;
        int material = c.has("imgMaterialId") ? c.get("imgMaterialId").getAsInt() : 0;
        if (material == 0 && c.has("videoMaterialId")) material = c.get("videoMaterialId").getAsInt();
        boolean ask = c.has("ask") && c.get("ask").getAsBoolean();
        if (!admin && room.isMuted(me)) throw new StubServer.ApiError("1", "您已被禁言");
        JsonObject sender = s.live.sender(user);

        if (material != 0) {
            if (!admin) throw new StubServer.ApiError("1", "没有权限");
            JsonObject m = material(s, room, material);
            if (m.has("img") || m.has("video")) {
                JsonObject media = m.getAsJsonObject(m.has("img") ? "img" : "video");
                JsonObject p = LiveRooms.payload("name", LiveRooms.str(m, "title", ""), "url", s.url(media.get("url").getAsString()));
                if (media.has("poster")) p.addProperty("poster", s.url(media.get("poster").getAsString()));
                s.live.store(room, 1, s.live.frame(m.has("img") ? "img" : "video", sender, p));
                return "success";
            }
            text = m.get("text").getAsString();
        }
        if (text.isEmpty()) throw new StubServer.ApiError("1", "内容不能为空");
        JsonObject frame = s.live.frame("text", sender, LiveRooms.payload("text", text));
        if (replyTo != 0) {
            if (!admin) throw new StubServer.ApiError("1", "没有权限");
            JsonObject question = null;
            for (JsonObject m : room.msgs) if (m.get("id").getAsInt() == replyTo && isQuestion(m)) question = m;
            if (question == null) throw new StubServer.ApiError("1", "提问不存在");
            JsonObject quoted = question.deepCopy();
            quoted.remove("reply");
            frame.add("replyTo", quoted);
            s.live.store(room, 1, frame);
            JsonObject answer = frame.deepCopy();
            answer.remove("replyTo");
            question.add("reply", answer);
            room.unreadAnswers.merge(question.getAsJsonObject("sender").get("uid").getAsString(), 1, Integer::sum);
            return "success";
        }
        if (ask) {
            JsonObject settings = room.live.getAsJsonObject("askSettings");
            if (!settings.get("enabled").getAsBoolean()) throw new StubServer.ApiError("1", "本场直播未开启提问");
            if (settings.get("pay").getAsBoolean()) {
                if (quota(room, me).get("remainingNum").getAsInt() <= 0) throw new StubServer.ApiError("1", "提问机会已用完");
                room.asksUsed.merge(me, 1, Integer::sum);
            }
            frame.addProperty("ask", 1);
            s.live.store(room, 0, frame);
            return "success";
        }
        s.live.store(room, admin ? 1 : 2, frame);
        return "success";
    }

    /** AskQuota: questions bought plus earned by invitations, how many are left, invitations still needed. */
    static JsonObject quota(LiveRoom room, String me) {
        JsonObject ask = room.live.getAsJsonObject("askSettings");
        int invited = room.shareClicks.getOrDefault(me, 0);
        int perInvite = ask.get("inviteUsersNum").getAsInt();
        boolean invite = ask.get("invite").getAsBoolean() && perInvite > 0;
        int num = room.askBought.getOrDefault(me, 0) + (invite ? invited / perInvite * ask.get("inviteAskNum").getAsInt() : 0);
        JsonObject q = new JsonObject();
        q.addProperty("num", num);
        q.addProperty("inviteNum", invited);
        q.addProperty("remainingNum", Math.max(0, num - room.asksUsed.getOrDefault(me, 0)));
        q.addProperty("remainingInviteNum", invite ? perInvite - invited % perInvite : 0);
        q.addProperty("requireInviteNum", invite ? perInvite - invited % perInvite : 0);
        return q;
    }

    static JsonObject material(StubServer s, LiveRoom room, int id) {
        for (JsonElement e : StubServer.array(s.seed, "materials")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("id").getAsInt() == id && room.id.equals(m.get("liveId").getAsString())) return m;
        }
        throw new StubServer.ApiError("1", "素材不存在");
    }

    static JsonObject materialOut(StubServer s, JsonObject m) {
        JsonObject out = m.deepCopy();
        out.remove("liveId");
        for (String kind : new String[]{"img", "video"}) {
            if (!out.has(kind)) continue;
            JsonObject media = out.getAsJsonObject(kind);
            media.addProperty("url", s.url(media.get("url").getAsString()));
            if (media.has("poster")) media.addProperty("poster", s.url(media.get("poster").getAsString()));
        }
        return out;
    }

    static Object globalMute(StubServer s, StubServer.Req req, boolean mute) {
        LiveRoom room = s.live.room(req.get("liveId"));
        if (!LiveRoutes.isAdmin(room, req.user())) throw new StubServer.ApiError("1", "没有权限");
        s.live.muteAll(room.id, mute);
        return "success";
    }
}
