/*
 * Stand-in for the Baidu location SDK's fix (the SDK is not served here), written from its callers
 * (lib/map/BaiduLocationProvider): a location type, coordinates and an address, which is never
 * null.
 */
package com.baidu.location;

public class BDLocation {

    /** GPS fix. */
    public static final int TypeGpsLocation = 61;
    /** Network fix. */
    public static final int TypeNetWorkLocation = 161;
    /** Offline fix. */
    public static final int TypeOffLineLocation = 66;
    /** Network location failed. */
    public static final int TypeNetWorkException = 63;

    private final int locType;
    private final String locTypeDescription;
    private final double latitude;
    private final double longitude;
    private final Address address;

    BDLocation(int locType, String locTypeDescription, double latitude, double longitude, Address address) {
        this.locType = locType;
        this.locTypeDescription = locTypeDescription;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public int getLocType() {
        return locType;
    }

    public String getLocTypeDescription() {
        return locTypeDescription;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Address getAddress() {
        return address;
    }
}
