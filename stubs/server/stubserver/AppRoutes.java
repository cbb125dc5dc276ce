package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/** The stand-in server's app part: splash and pages (MyApi); the update check is in MediaRoutes. */
class AppRoutes {

    static void register(StubServer s) {
        s.route("usr/splash/items", req -> {
            JsonObject splash = s.seed.getAsJsonObject("splash").deepCopy();
            for (JsonElement item : splash.getAsJsonArray("items")) {
                JsonObject o = item.getAsJsonObject();
                o.addProperty("img", s.url(o.get("img").getAsString()));
            }
            return splash;
        });
        s.route("usr/shop/home_url", req -> {
            if (!s.files.containsKey("files/home.html")) throw new StubServer.ApiError("1", "首页暂未开放");
            return s.url("files/home.html");
        });
        s.route("usr/im/msgs_url", req -> {
            req.user();
            return s.url("files/msgs.html");
        });
        s.route("usr/app/aboutus", req -> page(s, "files/aboutus.html"));
        s.route("usr/app/terms", req -> page(s, "files/terms.html"));
    }

    /** A served HTML fragment as text, its files/ links made absolute. */
    private static String page(StubServer s, String path) {
        return new String(s.files.get(path), StandardCharsets.UTF_8).replace("\"files/", "\"" + s.url("files/"));
    }
}
