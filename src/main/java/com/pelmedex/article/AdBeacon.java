/*
 * Holds one beacon's id, numeric type, URL, string type and notify time in mutable fields that are
 * set one by one; JsonAd.getReportUrl reads the URL of the first beacon in an ad's list.
 */
package com.pelmedex.article;

public final class AdBeacon {
    private String beaconId;

    private int beaconType;

    private String beaconUrl;

    private String type;

    private int notifyTime;

    public final String getBeaconId() {
        return beaconId;
    }

    public final void setBeaconType(int beaconType) {
        this.beaconType = beaconType;
    }

    public final void setBeaconId(String beaconId) {
        this.beaconId = beaconId;
    }

    public final int getBeaconType() {
        return beaconType;
    }

    public final void setBeaconUrl(String beaconUrl) {
        this.beaconUrl = beaconUrl;
    }

    public final String getBeaconUrl() {
        return beaconUrl;
    }

    public final void setType(String type) {
        this.type = type;
    }

    /**
     * Writes beaconUrl just as setBeaconUrl does, so whichever of the two is called later decides
     * the URL.
     */
    public final void setUrl(String beaconUrl) {
        this.beaconUrl = beaconUrl;
    }

    public final void setNotifyTime(int notifyTime) {
        this.notifyTime = notifyTime;
    }
}
