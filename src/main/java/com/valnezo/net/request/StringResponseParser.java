/*
 * Reads the entire response body into a String; this is the instance behind
 * ResponseParser.STRING_PARSER used by GET and POST tasks.
 */
package com.valnezo.net.request;

import com.valnezo.data.StreamUtil;

import java.io.IOException;
import java.io.InputStream;

final class StringResponseParser implements ResponseParser {

    @Override
    public Object handleResponseStream(InputStream inputStream) throws IOException {
        return parseString(inputStream);
    }

    public String parseString(InputStream inputStream) throws IOException {
        return StreamUtil.readString(inputStream);
    }
}
