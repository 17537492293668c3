/*
 * Stand-in for the Baidu location SDK's listener base class (the SDK is not served here), written
 * from its callers (lib/map/BaiduLocationProvider).
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    /** Called on the main thread with each fix or failed fix. */
    public abstract void onReceiveLocation(BDLocation location);
}
