/*
 * Represents one category and its packages, built from a JSON object. The guid, category_name and
 * emoticion_packages fields are required; if any is absent or of the wrong type, JSONException
 * propagates out of the constructor. code, isActive and region are optional and stay null when
 * absent or JSON null. Two categories are equal when their guids match.
 */
package com.valnezo.store.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代表每个分类信息
 */
public class EmoticonCategory {
    //    分类 id
    private String guid;

    //    分类名
    private String categoryName;

    //    此分类下所有包的详细信息
    private List<EmoticonPackage> packages;

    private String code;


    private Boolean active;


    private String region;

    public EmoticonCategory(JSONObject json) throws JSONException {
        guid = json.getString("guid");
        categoryName = json.getString("category_name");
        packages = parsePackages(json.getJSONArray("emoticion_packages"));

        // isNull is true both for an absent key and for a JSON null value, so this one guard
        // covers both cases.
        if (!json.isNull("code")) {
            code = json.optString("code", null);
        }

        if (!json.isNull("isActive")) {
            active = json.optBoolean("isActive", false);
        }

        // get throws for a missing key, but isNull has already returned true in that case, so get
        // is reached only for a key that is present.
        if (!json.isNull("region")
                && json.get("region")!=null) {
            region = json.optString("region", null);
        }
    }

    /**
     * A non-object entry throws JSONException here and fails the whole category; the banner's
     * version of this method skips such entries instead.
     */
    private List<EmoticonPackage> parsePackages(JSONArray json) throws JSONException {
        if (json == null) {
            return null;
        }

        List<EmoticonPackage> packages = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            EmoticonPackage p = EmoticonPackage.parse(json.getJSONObject(i));
            if (p != null) {
                packages.add(p);
            }
        }

        return packages;
    }

    public Boolean getActive() {
        return active;
    }

    public String getGuid() {
        return guid;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public List<EmoticonPackage> getPackages() {
        return packages;
    }

    public String getCode() {
        return code;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EmoticonCategory)){
            return false;
        }
        EmoticonCategory that = (EmoticonCategory) o;
        return that.getGuid().equals(this.getGuid());
    }
}
