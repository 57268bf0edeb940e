/*
 * Represents a banner built from JSON, holding an id, name, code, active flag, two timestamps and
 * the packages it lists. The constructor accepts a null object and then leaves every field null.
 * Two banners count as equal when their guids match.
 */
package com.valnezo.store.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmoticonBanner {

    private String guid;

    private String bannerName;

    private List<EmoticonPackage> packages;//所有的包的详细信息

    private String code;

    private Boolean active;

    private java.util.Date createTime;

    private java.util.Date updateTime;

    /**
     * Entries that are not objects are skipped, so the list can be shorter than the array. For
     * example, [obj, 7, obj] gives two packages. A missing array gives null, not an empty list.
     */
    private static List<EmoticonPackage> parsePackages(JSONArray json) {
        if (json == null) {
            return null;
        }

        List<EmoticonPackage> packages = new ArrayList<EmoticonPackage>();
        for (int i = 0; i < json.length(); i++) {
            EmoticonPackage p = EmoticonPackage.parse(json.optJSONObject(i));
            if (p != null) {
                packages.add(p);
            }
        }

        return packages;
    }

    public EmoticonBanner(JSONObject json) {
        if (json != null) {
            guid = json.optString("guid");
            bannerName = json.optString("banner_name");
            packages = parsePackages(json.optJSONArray("emoticion_packages"));
            code = json.optString("code");
            // Missing times fall back to 0, which gives a Date at the epoch rather than null.
            createTime = new Date(json.optLong("createtime", 0));
            updateTime = new Date (json.optLong("updatetime", 0));
            // A missing or non-boolean isActive gives false, so active is never null once a
            // non-null object was passed.
            active = json.optBoolean("isActive", false);
        }
    }


    public String getGuid() {
        return guid;
    }

    public String getBannerName() {
        return bannerName;
    }

    public List<EmoticonPackage> getPackages() {
        return packages;
    }

    public String getCode() {
        return code;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EmoticonBanner)) {
            return false;
        }
        EmoticonBanner that = (EmoticonBanner) o;
        // Equality looks only at guid, so two banners with the same id but different packages
        // compare equal.
        return that.getGuid().equals(this.getGuid());
    }

    public java.util.Date getCreateTime() {
        return createTime;
    }

    public java.util.Date getUpdateTime() {
        return updateTime;
    }

    public Boolean getActive() {
        return active;
    }
}
