/*
 * Stand-in for the Baidu location SDK's LocationClient (the SDK and a location device are not
 * here), written from its callers (lib/map/BaiduLocationProvider). The device's position is a
 * setting: the system properties shelf.location.lat and shelf.location.lng (decimal degrees, taken
 * as they are in the requested coordinate system) and shelf.location.address. They are read at
 * every fix; when lat or lng is missing or not a number the fix is a network location failure.
 * While started, a fix goes to the registered listeners on the main thread at once and then
 * every scanSpan ms (one fix only when scanSpan is 0).
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    public static final String PROPERTY_LAT = "shelf.location.lat";
    public static final String PROPERTY_LNG = "shelf.location.lng";
    public static final String PROPERTY_ADDRESS = "shelf.location.address";

    private final Context context;
    private final LocationClientOption option;
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentLocation();
            for (BDAbstractLocationListener listener : listeners) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan > 0) {
                mainHandler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context, LocationClientOption option) {
        this.context = context;
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        // Posted, so a listener registered right after start gets the first fix too.
        mainHandler.post(locate);
    }

    public void stop() {
        started = false;
        mainHandler.removeCallbacks(locate);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    private BDLocation currentLocation() {
        Address address = new Address();
        Double lat = parse(System.getProperty(PROPERTY_LAT));
        Double lng = parse(System.getProperty(PROPERTY_LNG));
        if (lat == null || lng == null) {
            return new BDLocation(BDLocation.TypeNetWorkException,
                    "NetWork location failed because no position is set (" + PROPERTY_LAT + ", "
                            + PROPERTY_LNG + ")", 0, 0, address);
        }
        if (option.isNeedAddress) {
            address.address = System.getProperty(PROPERTY_ADDRESS);
        }
        return new BDLocation(BDLocation.TypeNetWorkLocation, "NetWork location successful",
                lat, lng, address);
    }

    private static Double parse(String value) {
        if (value == null) {
            return null;
        }
        try {
            return Double.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
