/*
 * Holds one ad's layout, text and link fields plus a list of AdBeacon entries, all set through
 * setters. Several setters and getters are aliases for the same field. getReportUrl reads the URL
 * of the first beacon in the list and gives null when there is none.
 */
package com.pelmedex.article;

import java.util.ArrayList;

public final class JsonAd {
    private int adType;

    private int position;

    private int sortOrder;

    private String adTitle;

    private String imageUrl;

    private String linkUrl;

    private ArrayList items;

    private String type;

    private int width;

    private int height;

    private int duration;

    {
        // The list starts empty here and is only ever replaced by another new list, so it is never
        // null.
        this.items = new ArrayList();
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public final String getLinkUrl() {
        return linkUrl;
    }

    public final void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * While the list is empty, each call stores and returns a new empty list, so a list taken
     * while empty stops being the stored one after the next call. Once it holds an element, the
     * same list is returned.
     */
    public final ArrayList getItems() {
        if (this.items.isEmpty()) {
            this.items = new ArrayList();
        }
        return items;
    }

    public final void setAdType(int adType) {
        this.adType = adType;
    }

    public final void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;

    }

    public final void setType(String type) {
        this.type = type;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Writes linkUrl just as setLinkUrl does, so the later of the two calls wins.
     */
    public final void setClickUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    /**
     * Writes imageUrl just as setImageUrl does.
     */
    public final void setUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final String getLink() {
        return linkUrl;
    }

    public final ArrayList getBeacons() {
        return getItems();
    }

    /**
     * An empty list gives null. Otherwise the first element must be an AdBeacon, or the cast
     * throws ClassCastException.
     */
    public final String getReportUrl() {
        return getItems().isEmpty() ? null : ((AdBeacon) getItems().get(0)).getBeaconUrl();
    }

}
