/*
 * Shows a GIF in a DTImageView for a session token. If the token parses, it records a viewGIF
 * count with the session and GIF ids, starts the view's load, and requests trending data for the
 * GIF. The result goes to a ViewLoadCallback carrying the request id taken before the load. An
 * unparseable token does nothing.
 */
package com.valnezo.sdk.image3;

import com.valnezo.sdk2.DTGifKeyboard;
import com.valnezo.sdk.codec.SessionToken;
import com.valnezo.sdk.visible.DTOutcomeListener;
import com.valnezo.sdk.widget.DTImageView;

import java.util.HashMap;

public class GifViewLoader {
    public static void showGif(String sessionToken, String gifId, DTImageView imageView, int width, int height, DTOutcomeListener listener) {
        SessionToken token = SessionToken.parse(sessionToken);

        if (token != null) {
            String sessionId = token.getSessionId();
            HashMap<String, Object> params = new HashMap<>(2);
            params.put("session_id", sessionId);
            params.put("gif_id", gifId);
            DTGifKeyboard.trackCount("viewGIF", params);
            int requestId = imageView.nextRequestId();
            imageView.load(sessionId, token.getPrefix(), gifId, width, height, listener);
            DTGifKeyboard.requestTrending(gifId, new ViewLoadCallback(imageView, requestId));
        }
    }
}
