package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The stand-in server's live part: the paths of the app's LiveApi. */
class LiveRoutes {

    static void register(StubServer s) {
        s.route("usr/live/is_admin", req -> {
            String mobile = req.user().get("mobile").getAsString();
            for (JsonElement admin : StubServer.array(live(s, req.get("liveId")), "admins")) {
                if (admin.getAsString().equals(mobile)) return "1";
            }
            return "0";
        });
    }

    static JsonObject live(StubServer s, String id) {
        for (JsonElement live : StubServer.array(s.seed, "lives")) {
            if (live.getAsJsonObject().get("id").getAsString().equals(id)) return live.getAsJsonObject();
        }
        throw new StubServer.ApiError("1", "直播不存在");
    }
}
