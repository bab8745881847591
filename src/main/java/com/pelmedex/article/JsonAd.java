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

}
