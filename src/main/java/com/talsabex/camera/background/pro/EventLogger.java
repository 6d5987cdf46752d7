/*
 * Formats each event as its kind, the event name and any values, separated by spaces, and writes
 * the line at info level. The public methods differ only in the kind word and the values they
 * pass.
 */
package com.talsabex.camera.background.pro;

import android.util.Log;

/** Analytics: every event is written to the log under the tag EventLogger. */
public class EventLogger {

    private static final String TAG = "EventLogger";

    /**
     * For example, logStoreEvent("open", "home", 2) writes "store open home 2".
     */
    private static void log(String kind, String event, Object... values) {
        StringBuilder sb = new StringBuilder(kind).append(' ').append(event);
        for (Object value : values) {
            // A null value is appended as the text "null".
            sb.append(' ').append(value);
        }
        Log.i(TAG, sb.toString());
    }

    public static void logCustomEvent(String event) {
        log("custom", event);
    }

    public static void logCustomEventWithParam(String event, String param) {
        log("custom", event, param);
    }

    public static void logPageShow(String page) {
        log("page", page);
    }

    public static void logClick(String event) {
        log("click", event);
    }

    public static void logClickWithParam(String event, String param) {
        log("click", event, param);
    }

    public static void logEvent(String event) {
        log("event", event);
    }

    public static void logEventWithValue(String event, String value) {
        log("event", event, value);
    }

    public static void logHomeEvent(String event) {
        log("home", event);
    }

    public static void logStoreEvent(String event, String entrance, int type) {
        log("store", event, entrance, type);
    }

    public static void logVipEvent(String event) {
        log("vip", event);
    }
}
