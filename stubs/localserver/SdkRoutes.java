/*
 * Part of the local server stand-in (see LocalServer): the routes of the emoji/GIF SDK
 * (com.valnezo.sdk2.ValnezoSdk) - the platform API under https://apis.vendor.example/private/v2,
 * the promotion config of api.stickers.example, the event upload of apis.zenith.example, a
 * third-party ad slot that always answers "no ad", and the media files (GIF/PNG) the data names.
 * Answers from stubs/localserver/data/sdk; checks the request signature and the openid it issued.
 */
package localserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class SdkRoutes implements LocalServer.Routes {

    public static final String VENDOR_HOST = "apis.vendor.example";
    public static final String VENDOR_BASE = "/private/v2";
    public static final String CONFIG_HOST = "api.stickers.example";
    public static final String EVENT_HOST = "apis.zenith.example";
    public static final String AD_HOST = "ads.platform.example";
    public static final String MEDIA_HOST = "media.stickers.example";
    public static final String MEDIA = "https://" + MEDIA_HOST;

    /** openid -> app id, as issued by /user/auth. */
    private static final Map<String, String> OPEN_IDS = new ConcurrentHashMap<>();
    /** Events received by the event upload, in order. */
    public static final List<JSONObject> EVENTS = Collections.synchronizedList(new ArrayList<JSONObject>());

    private LocalServer server;

    @Override
    public void register(LocalServer server) {
        this.server = server;
        server.route(VENDOR_HOST, VENDOR_BASE + "/user/auth", this::auth);
        server.route(VENDOR_HOST, VENDOR_BASE + "/gifs/search/promotion", r -> signed(r, () -> gifs(r, r.param("q"))));
        server.route(VENDOR_HOST, VENDOR_BASE + "/gifs/trending/promotion", r -> signed(r, () -> gifs(r, null)));
        server.route(VENDOR_HOST, VENDOR_BASE + "/hot/keyword", r -> signed(r, () -> ok(new JSONArray(data("hot_keywords.json")))));
        server.route(VENDOR_HOST, VENDOR_BASE + "/whitelist/check", r -> signed(r, () -> whitelist(r)));
        server.route(VENDOR_HOST, VENDOR_BASE + "/new/promotion/codes", r -> signed(r, () -> promotionCodes(r)));
        server.route(VENDOR_HOST, VENDOR_BASE + "/emoji/promotion/emo/codes", r -> signed(r, () -> emojiCodes(r)));
        server.route(VENDOR_HOST, VENDOR_BASE + "/ad/platform/promotion/config", r -> signed(r, () -> adConfig()));
        server.route(VENDOR_HOST, VENDOR_BASE + "/ad/platform/event/callback", r -> signed(r, () -> ok("ok")));
        // The config and the event upload are signed as "/event/callback" by the SDK (PlatformApi.signEventCallback).
        server.route(CONFIG_HOST, VENDOR_BASE + "/promotion/config", r -> signedAs(r, "/event/callback",
                () -> ok(resolve(new JSONObject(data("promotion_config.json"))))));
        server.route(EVENT_HOST, VENDOR_BASE + "/event/callback", r -> signedAs(r, "/event/callback", () -> events(r)));
        // Third-party ad slot: the plain "no ad" stand-in.
        server.route(AD_HOST, "/", r -> LocalServer.Reply.json(new JSONObject().put("code", "1").put("desc", "no ad")));
        server.route(MEDIA_HOST, "/", this::media);
    }

    // ---- signature and identity ----

    /** A reply that tells the code the request was refused, or null when the signature is right. */
    public static LocalServer.Reply checkSignature(LocalServer.Request r, String signPath) {
        String appId = r.param("app_id");
        String secret = appId == null ? null : appSecret(appId);
        if (secret == null) {
            return error(40003, "unknown app_id");
        }
        List<String> keys = new ArrayList<>(r.query.keySet());
        keys.remove("signature");
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder(signPath).append(secret);
        for (int i = 0; i < keys.size(); i++) {
            if (i > 0) {
                sb.append('&');
            }
            sb.append(keys.get(i)).append('=').append(r.query.get(keys.get(i)));
        }
        String expected = LocalServer.md5Hex(sb.toString()).toUpperCase(Locale.ROOT);
        if (!expected.equals(r.param("signature"))) {
            return error(40001, "signature error");
        }
        return null;
    }

    /**
     * Guard for a signed platform API request (also for other areas' routes under the same base):
     * the signature over the path below /private/v2, and an openid that /user/auth issued.
     */
    public static LocalServer.Reply vendorGuard(LocalServer.Request r) {
        String path = r.path.startsWith(VENDOR_BASE) ? r.path.substring(VENDOR_BASE.length()) : r.path;
        LocalServer.Reply refused = checkSignature(r, path);
        if (refused != null) {
            return refused;
        }
        String openId = r.param("openid");
        if (openId == null || !r.param("app_id").equals(OPEN_IDS.get(openId))) {
            return error(40101, "invalid openid");
        }
        return null;
    }

    private interface Body {
        LocalServer.Reply get() throws Exception;
    }

    private LocalServer.Reply signed(LocalServer.Request r, Body body) throws Exception {
        LocalServer.Reply refused = vendorGuard(r);
        return refused != null ? refused : body.get();
    }

    private LocalServer.Reply signedAs(LocalServer.Request r, String signPath, Body body) throws Exception {
        LocalServer.Reply refused = checkSignature(r, signPath);
        return refused != null ? refused : body.get();
    }

    private LocalServer.Reply auth(LocalServer.Request r) throws Exception {
        LocalServer.Reply refused = checkSignature(r, "/user/auth");
        if (refused != null) {
            return refused;
        }
        String appId = r.param("app_id");
        String who = r.param("third_key") != null ? r.param("third_key") : r.param("device_no");
        String openId = "oid-" + LocalServer.md5Hex(appId + "/" + who).substring(0, 16);
        OPEN_IDS.put(openId, appId);
        return ok(new JSONObject().put("openid", openId));
    }

    // ---- envelopes ----

    /** The platform API envelope {"status":0,"msg","data"}. */
    public static LocalServer.Reply ok(Object data) {
        try {
            return LocalServer.Reply.json(new JSONObject().put("status", 0).put("msg", "ok").put("data", data));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The platform API envelope of a refused request (HTTP 200, status != 0). */
    public static LocalServer.Reply error(int status, String msg) {
        try {
            return LocalServer.Reply.json(new JSONObject().put("status", status).put("msg", msg));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String appSecret(String appId) {
        try {
            return new JSONObject(LocalServer.get().readData("sdk/apps.json")).optString(appId, null);
        } catch (Exception e) {
            return null;
        }
    }

    private String data(String name) throws Exception {
        return server.readData("sdk/" + name);
    }

    /** Replaces every "promotion_info": "<id>" by that promotion of promotions.json. */
    private Object resolve(Object value) throws Exception {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            JSONObject promotions = new JSONObject(data("promotions.json"));
            Iterator<String> keys = object.keys();
            List<String> names = new ArrayList<>();
            while (keys.hasNext()) {
                names.add(keys.next());
            }
            for (String key : names) {
                Object v = object.get(key);
                if (key.equals("promotion_info") && v instanceof String) {
                    object.put(key, promotions.getJSONObject((String) v));
                } else {
                    object.put(key, resolve(v));
                }
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                array.put(i, resolve(array.get(i)));
            }
        }
        return value;
    }

    // ---- GIFs ----

    private JSONObject image(JSONObject gif) throws Exception {
        String guid = gif.getString("guid");
        JSONObject image = new JSONObject()
                .put("image_type", gif.optInt("image_type", 0))
                .put("guid", guid)
                .put("text", gif.getString("text"))
                .put("thumb", MEDIA + "/thumbs/" + guid + ".png")
                .put("gif_thumb", MEDIA + "/gifs/" + guid + ".gif")
                .put("main", MEDIA + "/gifs/" + guid + ".gif")
                .put("width", gif.getInt("width"))
                .put("height", gif.getInt("height"))
                .put("md5", LocalServer.md5Hex(guid))
                .put("classify", gif.getInt("classify"))
                .put("is_animated", gif.optInt("frames", 1) > 1 ? "1" : "0")
                .put("fsize", gif.optInt("frames", 1) * 1000);
        if (gif.has("promotion_info")) {
            image.put("promotion_info", gif.getString("promotion_info"));
        }
        return (JSONObject) resolve(image);
    }

    /** Search (q given: keyword or text match) or trending (all), 1-based page p of size. */
    private LocalServer.Reply gifs(LocalServer.Request r, String q) throws Exception {
        int page = Math.max(1, parseInt(r.param("p"), 1));
        int size = Math.max(1, parseInt(r.param("size"), 30));
        JSONArray all = new JSONArray(data("gifs.json"));
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject gif = all.getJSONObject(i);
            if (q == null || matches(gif, q)) {
                found.add(gif);
            }
        }
        JSONArray list = new JSONArray();
        int from = (page - 1) * size;
        for (int i = from; i < Math.min(found.size(), from + size); i++) {
            list.put(image(found.get(i)));
        }
        JSONObject reply = new JSONObject().put("status", 0).put("msg", "ok").put("data", list)
                .put("pagination", new JSONObject().put("count", list.length()).put("total_count", found.size()).put("offset", from));
        return LocalServer.Reply.json(reply);
    }

    private static boolean matches(JSONObject gif, String q) {
        String query = q.trim().toLowerCase(Locale.ROOT);
        if (query.isEmpty()) {
            return false;
        }
        JSONArray keywords = gif.optJSONArray("keywords");
        for (int i = 0; keywords != null && i < keywords.length(); i++) {
            if (keywords.optString(i).toLowerCase(Locale.ROOT).equals(query)) {
                return true;
            }
        }
        return gif.optString("text").toLowerCase(Locale.ROOT).contains(query);
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return fallback;
        }
    }

    /** The ad space configs, all on one page (the SDK reads "pagination" with them). */
    private LocalServer.Reply adConfig() throws Exception {
        JSONArray list = new JSONArray(data("ad_platform_config.json"));
        return LocalServer.Reply.json(new JSONObject().put("status", 0).put("msg", "ok").put("data", list)
                .put("pagination", new JSONObject().put("count", list.length()).put("total_count", list.length()).put("offset", 0)));
    }

    // ---- whitelist, promotion codes ----

    private LocalServer.Reply whitelist(LocalServer.Request r) throws Exception {
        JSONObject wl = new JSONObject(data("whitelist.json"));
        int version = wl.getInt("version");
        int have = parseInt(r.param("version"), 0);
        if (have >= version) {
            return ok(new JSONObject().put("version", have).put("reset", false).put("list", new JSONArray()));
        }
        return ok(new JSONObject().put("version", version).put("reset", true).put("list", wl.getJSONArray("list")));
    }

    private LocalServer.Reply promotionCodes(LocalServer.Request r) throws Exception {
        JSONArray codes = new JSONObject(r.bodyText()).getJSONArray("codes");
        JSONObject known = new JSONObject(data("promotion_codes.json")).getJSONObject("codes");
        JSONArray list = new JSONArray();
        for (int i = 0; i < codes.length(); i++) {
            JSONObject item = codes.getJSONObject(i);
            String code = item.getString("code");
            JSONObject entry = known.optJSONObject(item.getInt("type") + "/" + code);
            JSONObject out = new JSONObject().put("code", code).put("image_type", entry != null ? entry.getInt("image_type") : 0);
            if (entry != null && entry.has("promotion_info")) {
                out.put("promotion_info", entry.getString("promotion_info"));
            }
            list.put(resolve(out));
        }
        return ok(list);
    }

    private LocalServer.Reply emojiCodes(LocalServer.Request r) throws Exception {
        JSONArray codes = new JSONObject(r.bodyText()).getJSONArray("codes");
        JSONObject known = new JSONObject(data("promotion_codes.json")).getJSONObject("emoji");
        JSONArray list = new JSONArray();
        for (int i = 0; i < codes.length(); i++) {
            String code = codes.getString(i);
            if (known.has(code)) {
                list.put(resolve(new JSONObject().put("code", code).put("image_type", 1).put("promotion_info", known.getString(code))));
            }
        }
        return ok(list);
    }

    // ---- events ----

    private LocalServer.Reply events(LocalServer.Request r) throws Exception {
        JSONObject body = new JSONObject(r.bodyText());
        if (!body.optString("app_id").equals(r.param("app_id"))) {
            return error(40002, "app_id mismatch");
        }
        JSONArray list = body.getJSONArray("event_list");
        for (int i = 0; i < list.length(); i++) {
            EVENTS.add(list.getJSONObject(i));
        }
        return LocalServer.Reply.json(new JSONObject().put("status", 0));
    }

    /** Titles of the events received so far. */
    public static Set<String> eventTitles() {
        Set<String> titles = new HashSet<>();
        synchronized (EVENTS) {
            for (JSONObject e : EVENTS) {
                titles.add(e.optString("event_title"));
            }
        }
        return titles;
    }

    // ---- media ----

    private LocalServer.Reply media(LocalServer.Request r) throws Exception {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        String id = dot > 0 ? name.substring(0, dot) : name;
        if (r.path.startsWith("/gifs/") && name.endsWith(".gif")) {
            JSONObject gif = findGif(id);
            if (gif == null) {
                return LocalServer.Reply.status(404);
            }
            int frames = gif.optInt("frames", 1);
            int[] colors = new int[frames];
            for (int i = 0; i < frames; i++) {
                colors[i] = Media.colorOf(id + "#" + i) & 0xffffff;
            }
            return LocalServer.Reply.bytes("image/gif", Media.gif(gif.getInt("width") / 2, gif.getInt("height") / 2, colors, 10));
        }
        if (r.path.startsWith("/thumbs/") && name.endsWith(".png")) {
            return LocalServer.Reply.bytes("image/png", Media.png(24, 24, Media.colorOf(id)));
        }
        return LocalServer.Reply.status(404);
    }

    private JSONObject findGif(String guid) throws Exception {
        JSONArray all = new JSONArray(data("gifs.json"));
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("guid").equals(guid)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }
}
