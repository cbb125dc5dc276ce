package stubserver;

import com.google.gson.JsonObject;

/** The stand-in server's account part: the paths of the app's AuthApi. */
class AccountRoutes {

    static void register(StubServer s) {
        StubServer.Route sendCode = req -> {
            String t = req.get("t"), p = req.get("p"), d = req.get("d"), mobile = req.get("mobile");
            if (t == null || p == null || d == null || mobile == null
                    || !StubServer.md5(t.length() + t + p.length() + p + d.length() + d + mobile).equals(req.get("v"))) {
                throw new StubServer.ApiError("1", "签名错误");
            }
            s.newCode(mobile);
            return "";
        };
        s.route("usr/auth/send_signin_code", sendCode);
        s.route("usr/auth/send_signup_code", sendCode);
        s.route("usr/auth/send_recoverpwd_code", sendCode);
        s.route("usr/auth/mobile_signin", req -> {
            s.checkCode(req.get("mobile"), req.get("vcode"));
            return s.login(s.userByMobile(req.get("mobile"), true));
        });
        s.route("usr/auth/resignin", req -> s.login(req.user()));
        s.route("usr/auth/cs_mobile", req -> {
            JsonObject cs = new JsonObject();
            cs.addProperty("mobile", s.seed.get("csMobile").getAsString());
            return cs;
        });
    }
}
