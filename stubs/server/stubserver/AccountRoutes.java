package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** The stand-in server's account part: the paths of the app's AuthApi, and the upload the upload token names. */
class AccountRoutes {

    /** Profile fields a user may change through update_profile. */
    private static final String[] PROFILE_FIELDS = {"nick", "avatar", "name", "gender", "birth"};

    static void register(StubServer s) {
        Map<String, String> passwords = new ConcurrentHashMap<>();
        Set<String> uploadKeys = ConcurrentHashMap.newKeySet();

        // Code requests sign t, p, d and mobile the way AuthLogic does.
        s.route("usr/auth/send_signin_code", req -> sendCode(s, req, null));
        s.route("usr/auth/send_signup_code", req -> sendCode(s, req, false));
        s.route("usr/auth/send_recoverpwd_code", req -> sendCode(s, req, true));
        s.route("usr/auth/mobile_signin", req -> {
            s.checkCode(req.get("mobile"), req.get("vcode"));
            JsonObject user = s.userByMobile(req.get("mobile"), true);
            String token = req.get("weixinToken");
            if (token != null) {
                // The phone step after a WeChat sign-in: that WeChat user is linked to this account.
                String openId = s.wxTokens.remove(token);
                if (openId == null) throw new StubServer.ApiError("1", "微信授权已失效");
                link(s, openId, user);
            }
            return s.login(user);
        });
        s.route("usr/auth/resignin", req -> s.login(req.user()));
        s.route("usr/auth/cs_mobile", req -> {
            JsonObject cs = new JsonObject();
            cs.addProperty("mobile", s.seed.get("csMobile").getAsString());
            return cs;
        });
        s.route("usr/auth/signin", req -> {
            if (req.get("wx") != null) return wxSignin(s, req);
            JsonObject user = s.userByMobile(String.valueOf(req.get("username")), false);
            if (user == null || req.get("password") == null
                    || !req.get("password").equals(passwords.get(user.get("id").getAsString()))) {
                throw new StubServer.ApiError("1", "账号或密码错误");
            }
            return s.login(user);
        });
        s.route("usr/auth/new_signin", req -> wxSignin(s, req));
        s.route("usr/auth/wx_link", req -> {
            JsonObject user = req.user();
            String openId = s.wxUserOf(wxCode(req));
            JsonObject other = s.userByWx(openId);
            JsonObject resp = new JsonObject();
            resp.add("wxInfo", wxInfo(s, openId));
            if (other != null && other != user && !"1".equals(req.get("force"))) {
                resp.addProperty("ok", "0");
                resp.add("linkedUser", other);
                return resp;
            }
            link(s, openId, user);
            resp.addProperty("ok", "1");
            return resp;
        });
        s.route("usr/auth/wx_is_linked", req -> {
            JsonObject user = req.user();
            return user.has("wxOpenId") && !user.get("wxOpenId").getAsString().isEmpty() ? "1" : "0";
        });
        s.route("usr/auth/send_link_mobile_code", req -> {
            req.user();
            s.newCode(checkMobile(req.get("mobile")));
            return "";
        });
        s.route("usr/auth/link_mobile", req -> {
            JsonObject user = req.user();
            String mobile = checkMobile(req.get("mobile"));
            s.checkCode(mobile, req.get("vcode"));
            JsonObject owner = s.userByMobile(mobile, false);
            if (owner != null && owner != user) throw new StubServer.ApiError("1", "该手机号已绑定其他账号");
            user.addProperty("mobile", mobile);
            return "";
        });
        s.route("usr/auth/update_profile", req -> {
            JsonObject user = req.user();
            JsonObject kv = new JsonParser().parse(String.valueOf(req.get("kv"))).getAsJsonObject();
            for (String field : PROFILE_FIELDS) {
                if (kv.has(field)) user.add(field, kv.get(field));
            }
            return "1".equals(req.get("fetchUpdated")) ? user : "";
        });
        s.route("usr/auth/url_in_app", req -> {
            JsonObject urls = new JsonObject();
            urls.addProperty("home", s.url("files/home.html"));
            return urls;
        });
        s.route("usr/auth/signup", req -> {
            String mobile = checkMobile(req.get("mobile"));
            if (s.userByMobile(mobile, false) != null) throw new StubServer.ApiError("1", "该手机号已注册");
            if (req.get("password") == null || req.get("password").isEmpty()) throw new StubServer.ApiError("1", "请输入密码");
            s.checkCode(mobile, req.get("vcode"));
            JsonObject user = s.userByMobile(mobile, true);
            passwords.put(user.get("id").getAsString(), req.get("password"));
            return s.login(user);
        });
        s.route("usr/auth/recoverpwd_code", req -> {
            String code = s.codeFor(String.valueOf(req.get("mobile")));
            if (code == null || !code.equals(req.get("code"))) throw new StubServer.ApiError("1", "验证码错误");
            return "";
        });
        s.route("usr/auth/passwd", req -> {
            JsonObject user = s.userByMobile(String.valueOf(req.get("mobile")), false);
            if (user == null) throw new StubServer.ApiError("1", "该手机号未注册");
            if (req.get("password") == null || req.get("password").isEmpty()) throw new StubServer.ApiError("1", "请输入密码");
            s.checkCode(req.get("mobile"), req.get("vcode"));
            passwords.put(user.get("id").getAsString(), req.get("password"));
            return "";
        });
        s.route("usr/oss/upload_token", req -> {
            JsonObject user = req.user();
            String name = String.valueOf(req.get("name"));
            if (!String.valueOf(req.get("size")).matches("[1-9]\\d*")) throw new StubServer.ApiError("1", "文件为空");
            String key = "uploads/" + user.get("id").getAsString() + "/" + UUID.randomUUID()
                    + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
            uploadKeys.add(key);
            JsonObject ticket = new JsonObject();
            ticket.addProperty("host", s.url("usr/oss/upload"));
            ticket.addProperty("key", key);
            ticket.addProperty("url", s.url(key));
            return ticket;
        });
        // The upload address of a ticket: a multipart form with "key" and "file"; the file is then served at the ticket's url.
        s.route("usr/oss/upload", req -> {
            Map<String, byte[]> parts = multipart(req);
            String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : null;
            if (key == null || !uploadKeys.remove(key) || !parts.containsKey("file")) {
                throw new StubServer.ApiError("1", "上传凭证无效");
            }
            s.files.put(key, parts.get("file"));
            return "";
        });
    }

    /** WeChat sign-in by the code WeChat handed out: a session when that WeChat user has an account, else a token for the phone step. */
    private static Object wxSignin(StubServer s, StubServer.Req req) {
        String openId = s.wxUserOf(wxCode(req));
        JsonObject user = s.userByWx(openId);
        JsonObject resp = user != null ? s.login(user) : new JsonObject();
        resp.add("weixin", wxInfo(s, openId));
        if (user == null) {
            String token = "wxt-" + UUID.randomUUID();
            s.wxTokens.put(token, openId);
            resp.addProperty("weixinToken", token);
        }
        return resp;
    }

    /** The code inside the "wx" field ({"appId","code"}); the app id is not compared. */
    private static String wxCode(StubServer.Req req) {
        try {
            return new JsonParser().parse(req.get("wx")).getAsJsonObject().get("code").getAsString();
        } catch (RuntimeException e) {
            throw new StubServer.ApiError("1", "微信授权已失效");
        }
    }

    private static JsonObject wxInfo(StubServer s, String openId) {
        JsonObject info = new JsonObject();
        info.addProperty("openId", openId);
        info.addProperty("nick", s.wxNicks.getOrDefault(openId, openId));
        return info;
    }

    /** Links a WeChat user to an account, taking it from any account it was linked to before. */
    private static void link(StubServer s, String openId, JsonObject user) {
        JsonObject before = s.userByWx(openId);
        if (before != null) before.remove("wxOpenId");
        user.addProperty("wxOpenId", openId);
    }

    private static String checkMobile(String mobile) {
        if (mobile == null || !mobile.matches("\\d+-\\d+")) throw new StubServer.ApiError("1", "请输入正确的手机号");
        return mobile;
    }

    /** The mobile of a code request whose v is md5(len(t) t len(p) p len(d) d mobile). */
    private static String signedMobile(StubServer.Req req) {
        String t = req.get("t"), p = req.get("p"), d = req.get("d"), mobile = req.get("mobile");
        if (t == null || p == null || d == null || mobile == null
                || !StubServer.md5(t.length() + t + p.length() + p + d.length() + d + mobile).equals(req.get("v"))) {
            throw new StubServer.ApiError("1", "签名错误");
        }
        return checkMobile(mobile);
    }

    /** Sends a fresh code to a signed mobile; registered says whether the mobile must (true) or must not (false) have an account. */
    private static String sendCode(StubServer s, StubServer.Req req, Boolean registered) {
        String mobile = signedMobile(req);
        boolean known = s.userByMobile(mobile, false) != null;
        if (Boolean.FALSE.equals(registered) && known) throw new StubServer.ApiError("1", "该手机号已注册");
        if (Boolean.TRUE.equals(registered) && !known) throw new StubServer.ApiError("1", "该手机号未注册");
        s.newCode(mobile);
        return "";
    }

    /** The parts of a multipart/form-data body, by name. */
    private static Map<String, byte[]> multipart(StubServer.Req req) {
        Map<String, byte[]> parts = new ConcurrentHashMap<>();
        String type = req.contentType;
        if (type == null || !type.contains("boundary=") || req.body == null) return parts;
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String body = new String(req.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) continue;
            String partName = part.substring(name + 6, part.indexOf('"', name + 6));
            String content = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            parts.put(partName, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
