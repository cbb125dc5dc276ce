package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The stand-in server's app part: splash, pages and update check (MyApi). */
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
        s.route("usr/shop/home_url", req -> s.url("files/home.html"));
    }
}
