package stubserver;

/** The stand-in server's app part: splash, pages and update check (MyApi). */
class AppRoutes {

    static void register(StubServer s) {
        s.route("usr/splash/items", req -> s.seed.get("splash"));
    }
}
