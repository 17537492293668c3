/*
 * Stand-in for the CameraView 1.x logger (com.otaliastudios:cameraview 1.x is not served here),
 * written from its callers (IDTShelfLib): the loggers registered to receive the camera library's
 * log messages.
 */
package com.otaliastudios.cameraview;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CameraLogger {

    /** Receives the camera library's log messages. */
    public interface Logger {
        void log(int level, String tag, String message, Throwable throwable);
    }

    static final List<Logger> sLoggers = new CopyOnWriteArrayList<>();

    private CameraLogger() {
    }

    public static void registerLogger(Logger logger) {
        sLoggers.add(logger);
    }
}
