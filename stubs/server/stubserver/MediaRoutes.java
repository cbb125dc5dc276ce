package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in server's media part: watch reports of course videos (LiveApi.watchAudioVideo) and
 * the update check (MyApi.checkUpdate) with the app files it names. Uploads are in AccountRoutes.
 */
public class MediaRoutes {

    private final StubServer s;
    /** Every watch record received, in order: {userId, courseId, visitToken, drag, duration, t1, t2, time}. */
    private final List<JsonObject> watches = new ArrayList<>();
    /** The newest published release ({version, notes, force, url, file:{url}}), or null. */
    private JsonObject release;

    MediaRoutes(StubServer s) {
        this.s = s;
        // watches is one record ({drag,duration,t1,t2,time}) or a JSON array of them.
        s.route("usr/course/watch_audiovideo", req -> {
            JsonObject user = req.user();
            String courseId = req.get("courseId");
            if (courseId == null || courseId.isEmpty()) throw new StubServer.ApiError("1", "课程不存在");
            JsonElement sent;
            try {
                sent = new JsonParser().parse(String.valueOf(req.get("watches")));
            } catch (RuntimeException e) {
                throw new StubServer.ApiError("1", "观看记录无效");
            }
            List<JsonElement> records = new ArrayList<>();
            if (sent.isJsonArray()) sent.getAsJsonArray().forEach(records::add);
            else records.add(sent);
            synchronized (watches) {
                for (JsonElement r : records) {
                    if (!r.isJsonObject()) throw new StubServer.ApiError("1", "观看记录无效");
                    JsonObject w = r.getAsJsonObject().deepCopy();
                    w.add("userId", user.get("id"));
                    w.addProperty("courseId", courseId);
                    w.addProperty("visitToken", req.get("visitToken"));
                    watches.add(w);
                }
            }
            return "";
        });
        // The published release when it is newer than the version the app sends, else an empty version.
        s.route("usr/app/check_update", req -> {
            if (!"1013".equals(req.get("appId"))) throw new StubServer.ApiError("1", "应用不存在");
            JsonObject latest = release;
            if (latest == null || compare(latest.get("version").getAsString(), req.get("version")) <= 0) {
                JsonObject none = new JsonObject();
                none.addProperty("version", "");
                return none;
            }
            return latest;
        });
    }

    /** The watch records received so far for a course. */
    public List<JsonObject> watches(String courseId) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (watches) {
            for (JsonObject w : watches) if (courseId.equals(w.get("courseId").getAsString())) out.add(w);
        }
        return out;
    }

    /** Publishes a release whose package the server serves from now on; force 1 makes it compulsory. Answers its URL. */
    public String publish(String version, String notes, int force, byte[] apk) {
        String path = "files/wakkaa-" + version + ".apk";
        s.putFile(path, apk);
        JsonObject r = new JsonObject();
        r.addProperty("version", version);
        r.addProperty("notes", notes);
        r.addProperty("force", force);
        r.addProperty("url", s.url(path));
        JsonObject file = new JsonObject();
        file.addProperty("url", s.url(path));
        r.add("file", file);
        release = r;
        return s.url(path);
    }

    /** Takes the published release back: no update is offered any more. */
    public void withdraw() {
        release = null;
    }

    /** Compares dotted versions part by part as numbers; a missing or empty version is older than any. */
    static int compare(String a, String b) {
        String[] x = a == null || a.isEmpty() ? new String[0] : a.split("\\.");
        String[] y = b == null || b.isEmpty() ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : -1;
            int q = i < y.length ? num(y[i]) : -1;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int num(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
