package com.quavarel.shelf.lib.map;

/**
 * A successful fix: latitude and longitude in the backend's coordinate system, with its address.
 */
public class LocationResult {

    private final double latitude;
    private final double longitude;
    private final LocationAddress addressInfo;

    public LocationResult(double latitude, double longitude, LocationAddress addressInfo) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addressInfo = addressInfo;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public LocationAddress getAddressInfo() {
        return addressInfo;
    }
}
