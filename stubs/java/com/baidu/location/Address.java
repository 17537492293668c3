/*
 * Stand-in for the Baidu location SDK's address of a fix (the SDK is not served here), written
 * from its callers (lib/map/BaiduLocationProvider). Parts that are not known stay null.
 */
package com.baidu.location;

public class Address {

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
