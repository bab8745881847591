package com.pelmedex.article;

import java.util.ArrayList;

/**
 * Holder for one ad entry. Fields are filled through setters, but only the image URL, link URL and
 * item list can be read back.
 */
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
        this.items = new ArrayList();
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final void setPosition(int arg) {
        position = arg;
    }

    public final void setAdTitle(String arg) {
        adTitle = arg;
    }

    public final String getLinkUrl() {
        return linkUrl;
    }

    public final void setSortOrder(int arg) {
        sortOrder = arg;
    }

    public final void setImageUrl(String arg) {
        imageUrl = arg;
    }

    /**
     * Never returns null. An empty list is replaced by a new empty list, so a reference kept from
     * an earlier call will not see later additions.
     */
    public final ArrayList getItems() {
        if (this.items.isEmpty()) {
            this.items = new ArrayList();
        }
        return items;
    }

    public final void setAdType(int arg) {
        adType = arg;
    }

    public final void setLinkUrl(String arg) {
        linkUrl = arg;

    }

    public final void setType(String arg) {
        type = arg;
    }

    public final void setWidth(int arg) {
        width = arg;
    }

    public final void setHeight(int arg) {
        height = arg;
    }

    public final void setDuration(int arg) {
        duration = arg;
    }

    public final void setClickUrl(String arg) {
        linkUrl = arg;
    }

    public final void setUrl(String arg) {
        imageUrl = arg;
    }

    public final String getLink() {
        return linkUrl;
    }

    public final ArrayList getBeacons() {
        return getItems();
    }

    public final String getReportUrl() {
        return getItems().isEmpty() ? null : ((AdBeacon) getItems().get(0)).getBeaconUrl();
    }

}
