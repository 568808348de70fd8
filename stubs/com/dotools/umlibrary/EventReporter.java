/*
 * Stand-in for the analytics library com.dotools.umlibrary, which no registry serves.
 * It keeps only the members that the app and the splash library call, and writes each event
 * with its values to the log instead of sending it anywhere.
 */
package com.dotools.umlibrary;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EventReporter {
    private static final String TAG = "EventReporter";

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "event " + eventId);
    }

    public static void onEventMap(Context context, String eventId, Map<String, String> values) {
        Log.i(TAG, "event " + eventId + " " + values);
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "resume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "pause " + activity.getClass().getSimpleName());
    }
}
