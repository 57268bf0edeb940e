/*
 * Holds the description of one GIF item: display name and label, image and thumbnail URLs, a local
 * file path, pixel size, ordering, visibility and lock flags, a timestamp and a free-form extra
 * string. It is a plain mutable bean with no validation, so any value, including null strings and
 * negative sizes, is stored as given. equals compares field by field, while hashCode uses name
 * alone.
 */
package com.valnezo.sdk.sticker;

public class GifRequest {
    private String name;
    private String label;
    private String email;
    private String thumbUrl;
    private String imageUrl;
    private String localPath;
    private String tag;
    private int width;
    private int height;
    private String source;
    private String hint;
    private int sortOrder;
    /**
     * Both flags default to false until set.
     */
    private boolean visible;
    private boolean locked;
    private long timestamp;
    private String extra;

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isLocked() {
        return locked;
    }

    public String getExtra() {
        return extra;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Exact class match is required, so a subclass instance is never equal to a GifRequest.
     * Primitive fields are compared first, then each string field with a null-aware check.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GifRequest that = (GifRequest) o;

        if (width != that.width) return false;
        if (height != that.height) return false;
        if (sortOrder != that.sortOrder) return false;
        if (visible != that.visible) return false;
        if (locked != that.locked) return false;
        if (timestamp != that.timestamp) return false;
        // Each string check treats two nulls as equal and a null against a non-null as different;
        // otherwise String.equals decides.
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (label != null ? !label.equals(that.label) : that.label != null) return false;
        if (email != null ? !email.equals(that.email) : that.email != null) return false;
        if (thumbUrl != null ? !thumbUrl.equals(that.thumbUrl) : that.thumbUrl != null)
            return false;
        if (imageUrl != null ? !imageUrl.equals(that.imageUrl) : that.imageUrl != null)
            return false;
        if (localPath != null ? !localPath.equals(that.localPath) : that.localPath != null)
            return false;
        if (tag != null ? !tag.equals(that.tag) : that.tag != null) return false;
        if (source != null ? !source.equals(that.source) : that.source != null) return false;
        // The double negation returns true exactly when the hint values match by the same
        // null-aware rule.
        return !(hint != null ? !hint.equals(that.hint) : that.hint != null);

    }

    /**
     * Uses name's String hash, so it throws NullPointerException when name has not been set.
     */
    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
