/*
 * Builds a DTImage from a GifRequest, attaching a SessionToken encoded from the request's prefix,
 * the user ID and the temporary flag.
 */
package com.valnezo.sdk.image;

import com.valnezo.data.model.GifRequest;
import com.valnezo.sdk.codec.SessionToken;
import com.valnezo.sdk.model.DTImage;

public class ImageFactory {
    public static DTImage createImage(String userId, GifRequest request) {
        String sessionToken = null;
        // Without a prefix the token stays null. encode can also return null when it fails.
        if (request.getPrefix() != null) {
            sessionToken = new SessionToken(
                    request.getPrefix(), userId, request.isTemporary()
            ).encode();
        }
        return new DTImage(
                request.getUrl(), request.getFileName(), sessionToken,
                request.getWidth(), request.getHeight(), request.getKey()
        );
    }
}
