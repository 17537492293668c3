/*
 * Stand-in for the KF5 feedback SDK's set-up (the SDK is not served here), written from its
 * callers (IDTApp, FeedbackProvider): init keeps the application context, setFeedbackConfig keeps
 * the feedback account and the status names the server config gives. FeedBackActivity reads them.
 */
package com.kf5.sdk.system.init;

import android.content.Context;

public final class KF5SDKInitializer {

    private static Context sContext;
    private static String sAuthentication;
    private static String sFinishCondition;
    private static String sCloseCondition;

    private KF5SDKInitializer() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * @param authentication  the feedback account's credentials
     * @param finishCondition the name of the "solved" status
     * @param closeCondition  the name of the "closed" status
     */
    public static void setFeedbackConfig(String authentication, String finishCondition, String closeCondition) {
        sAuthentication = authentication;
        sFinishCondition = finishCondition;
        sCloseCondition = closeCondition;
    }

    public static String getAuthentication() {
        return sAuthentication;
    }
}
