/*
 * Builds a PageInfo from the child object stored under jsonName, for callers that go through the
 * ObjectConstructor interface.
 */
package com.valnezo.api.model;

import com.valnezo.digest.json.ObjectConstructor;

import org.json.JSONObject;

final class PageInfoFactory implements ObjectConstructor {
    
    @Override
    public Object constructObjectFromJSONObject(JSONObject objJson,
                                                String jsonName) {
        return loadPageInfo(objJson, jsonName);
    }

    public PageInfo loadPageInfo(JSONObject objJson, String jsonName) {

        try {
            // Any failure here is printed and turned into a null result instead of being thrown,
            // whether the child is missing or one of its paging keys is absent.
            return new PageInfo(objJson.getJSONObject(jsonName));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
