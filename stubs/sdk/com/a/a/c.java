package com.a.a;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the crash-reporting SDK the app starts in SplashLoader: it is not shipped here, so
 * this plain replacement writes every report to the device log instead of sending it.
 */
public final class c {
	private static final String TAG = "CrashReport";

	private c() {
	}

	/** Starts the reporter; the stand-in has nothing to start. */
	public static void a(final Context context, final String apiKey) {
		Log.i(TAG, "crash reporting started");
	}

	/** Reports a handled exception with the caller's tag and message. */
	public static void a(final String tag, final String message, final Throwable throwable) {
		Log.e(tag, message, throwable);
	}

	/** Reports a handled exception. */
	public static void a(final Throwable throwable) {
		Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
	}
}
