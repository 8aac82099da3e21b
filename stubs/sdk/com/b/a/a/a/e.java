package com.b.a.a.a;

import android.net.Uri;

/**
 * Stand-in for the NDEF parser library's URI record.
 */
public final class e extends a_2 {
	private final Uri uri;

	public e(final Uri uri) {
		this.uri = uri;
	}

	public Uri a() {
		return uri;
	}
}
