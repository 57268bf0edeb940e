/*
 * Turns a GIF search response into PromotionImage results for an ImageCallback. A body that parses
 * into an array is passed on, an unparseable body is reported as error 500 with a fixed message,
 * and network failures are forwarded with their own code and message.
 */
package com.valnezo.sdk2;

import com.valnezo.common.api.ImageCallback;
import com.valnezo.ads.core.ResponseParser;
import com.valnezo.net.request.HttpRequest;
import com.valnezo.api.model.promotion.PromotionImage;
import com.valnezo.net.parse.JsonArrayConstructor;
import com.valnezo.task.AsyncCallback;

final class GifSearchCallback extends HttpRequest.Callback {

    final ImageCallback callback;

    GifSearchCallback(AsyncCallback.ExecType type, ImageCallback callback) {
        super(type);
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object rawMessage) {
        handleSearchResponse((String)rawMessage);
    }

    public void handleSearchResponse(String apiResponse) {
        ResponseParser<PromotionImage[]> parser = new ResponseParser<>(apiResponse,
                new JsonArrayConstructor());
        PromotionImage[] newImages = parser.getData();
        // An empty array is not null, so it is delivered as a success with no images.
        if (newImages != null) {
            callback.onSuccess(newImages);
        } else {
            callback.onFailure(500, "Server response error.");
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        callback.onFailure(errorCode, errorMessage);
    }
}
