package com.valnezo.sdk.codec;

import com.valnezo.data.JsonObjectReader;
import com.valnezo.data.JsonObjectWriter;
import com.valnezo.sdk.codec.tripledes.TripleDesUtil;

import java.util.Locale;

import org.json.JSONObject;

public class SessionToken {
    private final String prefix;
    private final String sessionId;
    private final boolean temporary;

    public SessionToken(String prefix, String sessionId, boolean temporary) {
        this.prefix = prefix;
        this.sessionId = sessionId;
        this.temporary = temporary;
    }

    public static SessionToken parse(String encoded) {
        SessionToken token = null;
        if (encoded != null) {
            // 以 http:// 或 https:// 开头的是遗留格式，整个字符串即为前缀，不用解析
            if (encoded.startsWith("http://")
                    || encoded.startsWith("https://")) {
                token = new SessionToken(encoded, "legacy session id", false);
            } else {
                try {
                    String sessionText = TripleDesUtil.decrypt(encoded);
                    // The first three characters give the prefix length in hex. For example, "00A"
                    // gives 10, so the prefix is characters 3 to 12 and the JSON starts at
                    // character 13.
                    int intValue = Integer.parseInt(sessionText.substring(0, 3), 16);
                    String prefix = sessionText.substring(3, intValue + 3);
                    JsonObjectReader json = JsonObjectReader.parseJson(sessionText.substring(intValue + 3));
                    String sessionId = null;
                    boolean isTemp = false;
                    // When parseJson returns null, the token keeps the prefix with a null ID and a
                    // false temporary flag.
                    if (json != null) {
                        sessionId = json.getString("session_id");
                        isTemp = json.getInt("is_tmp_adgif", 0) != 0;
                    }
                    token = new SessionToken(prefix, sessionId, isTemp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return token;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getSessionId() {
        return sessionId;
    }

    private JSONObject buildJson() {
        JsonObjectWriter json = new JsonObjectWriter();
        json.putValue("session_id", sessionId);
        json.putInt("is_tmp_adgif", temporary ? 1 : 0);
        return json.json;
    }

    public String encode() {
        try {
            // %03X writes at least three uppercase hex digits, which parse reads back as exactly
            // three, so this layout holds for prefixes up to 4095 characters. A null prefix is
            // written as length 0 followed by an empty prefix.
            return TripleDesUtil.encrypt(
                    String.format(Locale.ENGLISH, "%03X%s%s",
                            prefix == null ? 0 : prefix.length(),
                            prefix == null ? "" : prefix,
                            buildJson()
                    )
            );
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
