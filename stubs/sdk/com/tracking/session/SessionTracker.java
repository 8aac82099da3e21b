package com.tracking.session;

import android.content.Context;

/**
 * Stand-in for the session-tracking SDK that ReadTag reports its pauses to: it is not shipped
 * here, so this plain replacement records nothing.
 */
public final class SessionTracker {
	private SessionTracker() {
	}

	public static void onPause(final Context context) {
	}
}
