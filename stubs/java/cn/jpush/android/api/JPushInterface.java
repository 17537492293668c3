/*
 * Stand-in for the JPush push service (cn.jiguang.sdk:jpush is not served here, and no request
 * leaves this machine), written from its callers (lib/push/jpush/JPushProvider, JPushReceiver).
 * init registers this device: it makes a registration id on this machine the first time, keeps it
 * in preferences and announces it with the ACTION_REGISTRATION_ID broadcast. Messages are
 * delivered the way the service delivers them, as broadcasts to the app's receiver:
 * sendCustomMessage sends one (a test or the start calls it in place of the server).
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION_ID";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION_CHANGE";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.EXTRA_REGISTRATION_ID";
    /** The custom message's payload (JSON text). */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA_EXTRA";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.EXTRA_CONNECTION_CHANGE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.EXTRA_NOTIFICATION_ID";

    private static final String TAG = "JPushInterface";
    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private static volatile boolean sDebugMode;

    public static void setDebugMode(boolean debug) {
        sDebugMode = debug;
    }

    /**
     * Registers this device with the push service. The id is made once and kept; each init
     * announces it again, as the service does after a (re)connection.
     */
    public static void init(Context context) {
        Context app = context.getApplicationContext();
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String registrationId = prefs.getString(KEY_REGISTRATION_ID, "");
        if (registrationId.isEmpty()) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REGISTRATION_ID, registrationId).apply();
        }
        if (sDebugMode) {
            Log.d(TAG, "registered: " + registrationId);
        }
        Intent intent = new Intent(ACTION_REGISTRATION_ID);
        intent.setPackage(app.getPackageName());
        intent.putExtra(EXTRA_REGISTRATION_ID, registrationId);
        app.sendBroadcast(intent);
    }

    /** The id init made for this device, or "" before the first init. */
    public static String getRegistrationID(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_REGISTRATION_ID, "");
    }

    /** Delivers a custom message with the given payload to the app's receiver. */
    public static void sendCustomMessage(Context context, String extraJson) {
        Context app = context.getApplicationContext();
        if (sDebugMode) {
            Log.d(TAG, "custom message: " + extraJson);
        }
        Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
        intent.setPackage(app.getPackageName());
        intent.putExtra(EXTRA_EXTRA, extraJson);
        app.sendBroadcast(intent);
    }
}
