/*
 * Parses a reply into an error code, message, expiry and optional data, with pluggable parsers for
 * the payload. parse returns null for content that cannot be read as JSON. DataParser reads the
 * "data" object, and ListParser reads "data_list" into a map keyed by each item's key.
 */
package com.valnezo.store.net;

import com.valnezo.data.JsonObjectReader;
import com.valnezo.digest.json.ArrayConstructor;
import com.valnezo.digest.json.ObjectConstructor;
import com.valnezo.keyed.KeyedItem;

import java.util.HashMap;

public class StoreResult<T> {
    public final int errorCode;
    public final String message;
    public final T data;
    public final long expiresIn;

    private StoreResult(JsonObjectReader r, Parser<T> parser) {
        // Missing error_code and expires_in both default to -1.
        errorCode = r.getInt("error_code", -1);
        message = r.getString("message");
        expiresIn = r.getLong("expires_in", -1L);
        // A null parser leaves data null, so only the status fields are read.
        if (parser != null) {
            this.data = parser.parse(r);
        } else {
            data = null;
        }
    }

    public static <T> StoreResult<T> parse(String content, Parser<T> parser) {
        final JsonObjectReader r = JsonObjectReader.parseJson(content);
        if (r != null) {
            return new StoreResult<T>(r, parser);
        }

        return null;
    }

    public static class DataParser<T> implements Parser<T> {
        private final ObjectConstructor<T> parser;

        @Override
        public T parse(JsonObjectReader reader) {
            return reader.getObject("data", parser);
        }

        public DataParser(ObjectConstructor<T> parser) {
            this.parser = parser;
        }
    }

    /**
     * Implements the raw Parser, so parse returns an untyped map; parseMap gives the typed
     * HashMap.
     */
    public static class ListParser<K, V extends KeyedItem<K>> implements Parser {
        private final ArrayConstructor<V> parser;

        @Override
        public Object parse(JsonObjectReader r) {
            return parseMap(r);
        }

        public ListParser(ArrayConstructor<V> parser) {
            this.parser = parser;
        }

        public HashMap<K, V> parseMap(JsonObjectReader r) {
            return r.getKeyedMap("data_list", parser);
        }
    }

    public interface Parser<T> {
        T parse(JsonObjectReader reader);
    }

}
