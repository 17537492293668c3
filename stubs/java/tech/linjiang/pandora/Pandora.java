/*
 * Stand-in for the Pandora in-app debug panel (not served here), written from its callers
 * (IDTShelfLib). No panel is installed in this build, so get() returns null and the callers skip it.
 */
package tech.linjiang.pandora;

import okhttp3.Interceptor;

public final class Pandora {

    private Pandora() {
    }

    /** The installed panel, or null when none is installed (always, here). */
    public static Pandora get() {
        return null;
    }

    /** Opens the panel. */
    public void open() {
    }

    /** The interceptor that lets the panel show the HTTP traffic; this one passes requests on. */
    public Interceptor getInterceptor() {
        return new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws java.io.IOException {
                return chain.proceed(chain.request());
            }
        };
    }
}
