package com.pelmedex.article;

/**
 * Plain holder for one beacon: an id, a numeric type and a URL, each set and read on its own.
 */
public final class AdBeacon {
    private String beaconId;

    private int beaconType;

    private String beaconUrl;

    private String type;

    private int notifyTime;

    public final String getBeaconId() {
        return beaconId;
    }

    public final void setBeaconType(int arg) {
        beaconType = arg;
    }

    public final void setBeaconId(String arg) {
        beaconId = arg;
    }

    public final int getBeaconType() {
        return beaconType;
    }

    public final void setBeaconUrl(String arg) {
        beaconUrl = arg;
    }

    public final String getBeaconUrl() {
        return beaconUrl;
    }

    public final void setType(String arg) {
        type = arg;
    }

    public final void setUrl(String arg) {
        beaconUrl = arg;
    }

    public final void setNotifyTime(int arg) {
        notifyTime = arg;
    }
}
