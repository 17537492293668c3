package com.quavarel.shelf.lib.map;

/**
 * The address parts of a fix, copied field by field from the backend's address. Any part the
 * backend did not give stays null.
 */
public class LocationAddress {

    public String adcode;
    public String address;
    public String province;
    public String city;
    public String district;
    public String country;
    public String countryCode;
    public String street;
    public String streetNumber;
}
