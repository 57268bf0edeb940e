/*
 * Contract for turning an HTTP response stream into a typed result, with a shared String parser
 * and a parser that reads the body into a JSONObject.
 */
package com.valnezo.net.request;

import com.valnezo.data.StreamUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;

public interface ResponseParser<C> {

    C handleResponseStream(InputStream inputStream) throws IOException, JSONException;

    ResponseParser<String> STRING_PARSER = new StringResponseParser();

    class JsonResponseParser implements ResponseParser {

        @Override
        public Object handleResponseStream(InputStream inputStream) throws IOException, JSONException {
            return parseJson(inputStream);
        }

        public JSONObject parseJson(InputStream inputStream) throws IOException, JSONException {
            // The whole body is read first; text that is not a JSON object throws JSONException.
            return new JSONObject(StreamUtil.readString(inputStream));
        }
    }
}
