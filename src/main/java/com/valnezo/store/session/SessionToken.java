/*
 * Holds a content string and an optional session id, and converts them to and from an
 * "@@"-prefixed, triple-DES encrypted form. The decrypted text is three hex digits giving the
 * content length, then the content, then a JSON object holding session_id. For content "abc", that
 * text is "003abc" followed by the JSON.
 */
package com.valnezo.store.session;

import com.valnezo.data.JsonObjectReader;
import com.valnezo.sdk.codec.tripledes.TripleDesUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionToken {

  /**
   * source must not be null. Text without the prefix, or text that fails to decrypt or parse,
   * becomes the content with no session id.
   */
  public static SessionToken parse(String source) {
    if (source.startsWith("@@")) {
      try {
        String decoded = TripleDesUtil.decrypt(source.substring(2));

        int length = Integer.parseInt(decoded.substring(0, 3), 16);
        int offset = 3 + length;
        String content = decoded.substring(3, offset);

        JsonObjectReader sessionJson = JsonObjectReader.parseJson(decoded.substring(offset));
        if (sessionJson != null) {
          return new SessionToken(content, sessionJson.getString("session_id"));
        } else {
          return new SessionToken(content, null);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return new SessionToken(source, null);
  }

  public final String content;
  public final String sessionId;

  public SessionToken(String content, String sessionId) {
    this.content = content;
    this.sessionId = sessionId;
  }

  private JSONObject buildSessionJson() {
    JSONObject session = new JSONObject();
    try {
      session.put("session_id", sessionId);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return session;
  }

  public String encode() {
    try {
      // %03X writes the length as three hex digits, which covers lengths up to 4095.
      return "@@"
          + TripleDesUtil.encrypt(
              String.format(
                  Locale.ENGLISH,
                  "%03X%s%s",
                  content.length(),
                  content,
                  buildSessionJson()));
    } catch (Exception e) {
      e.printStackTrace();
    }
    // If encryption fails, the plain content is returned without the prefix.
    return content;
  }
}
