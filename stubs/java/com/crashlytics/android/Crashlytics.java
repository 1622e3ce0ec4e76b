// Stand-in for Fabric's Crashlytics (not served by Maven Central): logException writes the exception to the Android log.
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {
    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "Non-fatal exception", throwable);
    }
}
