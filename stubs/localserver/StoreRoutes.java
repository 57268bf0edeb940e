/*
 * Stand-in for the sticker store's servers (com.valnezo.store): the store API
 * (api.sticker-store.example:1443/api/v1, and api.stickers.example for the event upload), the
 * collection endpoints of the vendor API (apis.vendor.example/private/v2/user/collect/...), the
 * sticker images and package zips (media.sticker-store.example, sdk.static.example) and the
 * terms pages (www.emoji-sdk.example). Answers come from stubs/localserver/data/store/*.json;
 * images are small PNGs made on request; collections are kept in memory per openid.
 */
package localserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StoreRoutes implements LocalServer.Routes {

    public static final String STORE_HOST = "api.sticker-store.example";
    public static final String EVENT_HOST = "api.stickers.example";
    public static final String VENDOR_HOST = "apis.vendor.example";
    public static final String MEDIA_HOST = "media.sticker-store.example";
    public static final String ZIP_HOST = "sdk.static.example";
    public static final String TERMS_HOST = "www.emoji-sdk.example";
    static final String API = "/api/v1";
    /** The store signs with this base whatever host it calls (SignedApiClient.computeSignature). */
    static final String SIGN_BASE = "http://api.sticker-store.example:1443/api/v1";

    private LocalServer server;
    private final Map<String, JSONObject> packages = new LinkedHashMap<>();
    private final Map<String, JSONObject> emojisByCode = new HashMap<>();
    private JSONObject store;
    /** openid -> collection entries, newest first. */
    private final Map<String, List<JSONObject>> collections = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();

    @Override
    public void register(LocalServer server) {
        this.server = server;
        try {
            JSONArray list = new JSONArray(server.readData("store/packages.json"));
            for (int i = 0; i < list.length(); i++) {
                JSONObject pkg = list.getJSONObject(i);
                packages.put(pkg.getString("guid"), pkg);
                JSONArray emos = pkg.getJSONArray("emoticions");
                for (int j = 0; j < emos.length(); j++) {
                    emojisByCode.put(emos.getJSONObject(j).getString("emo_code"), emos.getJSONObject(j));
                }
            }
            store = new JSONObject(server.readData("store/store.json"));
        } catch (Exception e) {
            throw new IllegalStateException("store data missing", e);
        }
        server.route(STORE_HOST, API + "/", this::storeApi);
        server.route(EVENT_HOST, API + "/", this::storeApi);
        server.route(VENDOR_HOST, "/private/v2/user/collect/", this::collect);
        server.route(MEDIA_HOST, "/", request -> LocalServer.Reply.bytes("image/png", png(request.path)));
        server.route(ZIP_HOST, "/", this::zip);
        server.route(TERMS_HOST, "/pages/sdk/", request -> new LocalServer.Reply(200, "text/html;charset=UTF-8",
                ("<html><body><h1>Terms</h1><p>" + request.path + "</p></body></html>").getBytes(StandardCharsets.UTF_8)));
    }

    // ---- store API (envelope: error_code, message, data / data_list) ----

    private LocalServer.Reply storeApi(LocalServer.Request request) throws Exception {
        String path = request.path.substring(API.length());
        if (!signatureOk(path, request.query)) {
            return error(10003, "signature error");
        }
        if (path.equals("/token")) {
            if (request.param("appid") == null || request.param("openid") == null) {
                return error(10001, "missing appid or openid");
            }
            String token = LocalServer.md5Hex(request.param("appid") + request.param("openid") + System.nanoTime());
            tokens.put(token, request.param("openid"));
            return ok("data", new JSONObject().put("access_token", token).put("expires_in", 7200));
        }
        String token = request.param("access_token");
        if (token == null || !tokens.containsKey(token)) {
            return error(10002, "invalid access_token");
        }
        if (path.equals("/ad_banner/index")) {
            JSONObject banner = store.getJSONObject("banner");
            JSONObject data = copy(banner, "guid", "banner_name", "code", "isActive", "createtime", "updatetime");
            data.put("emoticion_packages", pkgList(banner.getJSONArray("packages"), false));
            return ok("data", data);
        }
        if (path.equals("/category")) {
            JSONArray out = new JSONArray();
            JSONArray cats = store.getJSONArray("categories");
            for (int i = 0; i < cats.length(); i++) {
                JSONObject c = cats.getJSONObject(i);
                JSONObject data = copy(c, "guid", "category_name", "code", "isActive", "region");
                data.put("emoticion_packages", pkgList(c.getJSONArray("packages"), false));
                out.put(data);
            }
            return ok("data_list", out);
        }
        if (path.startsWith("/category/code/")) {
            JSONArray out = new JSONArray();
            for (String code : path.substring("/category/code/".length()).split("\\$")) {
                if (store.has(code)) {
                    JSONObject c = store.getJSONObject(code);
                    JSONObject data = copy(c, "guid", "category_name", "code", "sdk_type");
                    data.put("isActive", true);
                    data.put("emoticion_packages", pkgList(c.getJSONArray("packages"), false));
                    out.put(data);
                }
            }
            return LocalServer.Reply.json(envelope("data_list", out).put("expires_in", 3600));
        }
        if (path.startsWith("/package/batch/")) {
            JSONArray ids = new JSONArray();
            for (String id : path.substring("/package/batch/".length()).split("\\$")) {
                ids.put(id);
            }
            return ok("data_list", pkgList(ids, true));
        }
        if (path.startsWith("/package/")) {
            JSONObject pkg = packages.get(path.substring("/package/".length()));
            return pkg == null ? error(404, "package not found") : ok("data", pkg);
        }
        if (path.startsWith("/emoji/code/")) {
            JSONObject emo = emojisByCode.get(path.substring("/emoji/code/".length()));
            return emo == null ? error(404, "emoji not found") : ok("data", emo);
        }
        if (path.equals("/emoji/codes")) {
            JSONArray codes = new JSONObject(request.bodyText()).getJSONArray("codes");
            JSONArray out = new JSONArray();
            for (int i = 0; i < codes.length(); i++) {
                JSONObject emo = emojisByCode.get(codes.getString(i));
                if (emo != null) {
                    out.put(emo);
                }
            }
            return ok("data_list", out);
        }
        if (path.equals("/checkpackage/new")) {
            return ok("data", new JSONObject().put("newEmojiCount", store.getInt("newEmojiCount"))
                    .put("newEmojiCountTimestamp", store.getString("newEmojiCountTimestamp")));
        }
        if (path.startsWith("/callback/package/")) {
            String guid = path.substring("/callback/package/".length());
            return packages.containsKey(guid) ? ok("data", request.param("action") + " recorded") : error(404, "package not found");
        }
        if (path.equals("/callback/emojis")) {
            JSONArray usages = new JSONObject(request.bodyText()).getJSONArray("usages");
            return ok("data", usages.length() + " usages recorded");
        }
        if (path.equals("/callback/events")) {
            JSONArray events = new JSONObject(request.bodyText()).optJSONArray("events");
            return ok("data", (events == null ? 0 : events.length()) + " events recorded");
        }
        return LocalServer.Reply.status(404);
    }

    /** UPPER(MD5(base + path + sorted k=v joined by &)), signature itself left out. */
    static boolean signatureOk(String path, Map<String, String> query) {
        String given = query.get("signature");
        if (given == null) {
            return false;
        }
        List<String> keys = new ArrayList<>(query.keySet());
        keys.remove("signature");
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder(SIGN_BASE).append(path);
        for (int i = 0; i < keys.size(); i++) {
            if (i > 0) {
                sb.append('&');
            }
            sb.append(keys.get(i)).append('=').append(query.get(keys.get(i)));
        }
        return LocalServer.md5Hex(sb.toString()).toUpperCase().equals(given);
    }

    private JSONArray pkgList(JSONArray ids, boolean withEmojis) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject pkg = packages.get(ids.getString(i));
            if (pkg == null) {
                continue;
            }
            JSONObject p = new JSONObject(pkg.toString());
            if (!withEmojis) {
                p.remove("emoticions");
            }
            out.put(p);
        }
        return out;
    }

    private static JSONObject copy(JSONObject src, String... keys) throws Exception {
        JSONObject out = new JSONObject();
        for (String k : keys) {
            if (src.has(k)) {
                out.put(k, src.get(k));
            }
        }
        return out;
    }

    private static LocalServer.Reply ok(String key, Object value) throws Exception {
        return LocalServer.Reply.json(envelope(key, value));
    }

    private static JSONObject envelope(String key, Object value) throws Exception {
        return new JSONObject().put("error_code", 0).put("message", "ok").put(key, value);
    }

    private static LocalServer.Reply error(int code, String message) throws Exception {
        return LocalServer.Reply.json(new JSONObject().put("error_code", code).put("message", message));
    }

    // ---- vendor collection API (envelope: status, msg, data) ----

    private synchronized LocalServer.Reply collect(LocalServer.Request request) throws Exception {
        String openId = request.param("openid");
        if (openId == null) {
            return vendor(401, "no openid", null);
        }
        List<JSONObject> list = collections.get(openId);
        if (list == null) {
            list = new ArrayList<>();
            JSONArray initial = new JSONArray(server.readData("store/collection.json"));
            for (int i = 0; i < initial.length(); i++) {
                list.add(initial.getJSONObject(i));
            }
            collections.put(openId, list);
        }
        String action = request.path.substring("/private/v2/user/collect/".length());
        switch (action) {
            case "list":
                return vendor(0, "ok", new JSONArray(list));
            case "add": {
                String type = request.param("emoji_type");
                String value = request.param("emoji_data");
                JSONObject entry = newEntry(type, value);
                if (entry == null) {
                    return vendor(404, "unknown " + type + " " + value, null);
                }
                list.add(0, entry);
                return vendor(0, "ok", entry);
            }
            case "del":
            case "top": {
                JSONArray codes = new JSONObject(request.bodyText()).getJSONArray("codes");
                List<JSONObject> hit = new ArrayList<>();
                for (int i = 0; i < codes.length(); i++) {
                    for (JSONObject e : list) {
                        if (entryId(e).equals(codes.getString(i)) && !hit.contains(e)) {
                            hit.add(e);
                        }
                    }
                }
                if (hit.isEmpty()) {
                    return vendor(404, "no such entries", null);
                }
                list.removeAll(hit);
                if (action.equals("top")) {
                    list.addAll(0, hit);
                }
                return vendor(0, "ok", "true");
            }
            default:
                return LocalServer.Reply.status(404);
        }
    }

    private JSONObject newEntry(String type, String value) throws Exception {
        if ("emoji".equals(type)) {
            JSONObject emo = emojisByCode.get(value);
            if (emo == null) {
                return null;
            }
            JSONObject e = new JSONObject().put("guid", emo.getString("guid")).put("thumb", emo.getString("thumbail"))
                    .put("main", emo.getString("main_image")).put("width", 120).put("height", 120).put("classify", "")
                    .put("fsize", "1024").put("text", emo.getString("emo_text")).put("code", value)
                    .put("package_id", emo.getString("package_id"));
            return new JSONObject().put("emoji_type", "emoji").put("emoji", e);
        }
        if ("gif".equals(type) && value != null && !value.isEmpty()) {
            String thumb = "https://" + MEDIA_HOST + "/img/" + LocalServer.md5Hex(value) + "_thumb.png";
            JSONObject e = new JSONObject().put("guid", value).put("thumb", thumb).put("main", value)
                    .put("width", 200).put("height", 150).put("classify", "").put("fsize", "2048").put("text", "")
                    .put("gif_thumb", thumb).put("md5", "").put("is_animated", "1");
            return new JSONObject().put("emoji_type", "gif").put("emoji", e);
        }
        return null;
    }

    /** The id the client matches on: a sticker's code, a GIF's guid. */
    private static String entryId(JSONObject entry) throws Exception {
        JSONObject e = entry.getJSONObject("emoji");
        return "emoji".equals(entry.getString("emoji_type")) ? e.getString("code") : e.getString("guid");
    }

    private static LocalServer.Reply vendor(int status, String msg, Object data) throws Exception {
        JSONObject json = new JSONObject().put("status", status).put("msg", msg);
        if (data != null) {
            json.put("data", data);
        }
        return LocalServer.Reply.json(json);
    }

    // ---- media ----

    /** A package zip holding the package's images, as ZipDownloadTask fetches it. */
    private LocalServer.Reply zip(LocalServer.Request request) throws Exception {
        String name = request.path.substring(1);
        JSONObject pkg = name.endsWith(".zip") ? packages.get(name.substring(0, name.length() - 4)) : null;
        if (pkg == null) {
            return LocalServer.Reply.status(404);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            JSONArray emos = pkg.getJSONArray("emoticions");
            for (int i = 0; i < emos.length(); i++) {
                String guid = emos.getJSONObject(i).getString("guid");
                zip.putNextEntry(new ZipEntry(guid + ".png"));
                zip.write(png(guid));
                zip.closeEntry();
            }
        }
        return LocalServer.Reply.bytes("application/zip", bytes.toByteArray());
    }

    /** A 16x16 PNG of one colour taken from the name, so different images differ. */
    static byte[] png(String name) {
        int rgb = LocalServer.md5Hex(name).hashCode() & 0xFFFFFF;
        int size = 16;
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < size; y++) {
                raw.write(0);
                for (int x = 0; x < size; x++) {
                    raw.write(rgb >> 16);
                    raw.write(rgb >> 8);
                    raw.write(rgb);
                }
            }
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(idat, new Deflater())) {
                z.write(raw.toByteArray());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            writeInt(ihdr, size);
            writeInt(ihdr, size);
            ihdr.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", idat.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
