package com.b.a.a;

import android.net.Uri;
import android.nfc.NdefRecord;

import com.b.a.a.a.b;
import com.b.a.a.a.e;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the NDEF record parser library that ViewWebOptinService calls (its obfuscated names
 * are kept). The parsing is handed on to NdefRecord.toUri().
 */
public final class a_2 {
	private a_2() {
	}

	/**
	 * One parsed record per record: a smart poster, a URI record (well-known URI or absolute URI),
	 * or, for any other record, a plain parsed record.
	 */
	public static List a(final NdefRecord[] records) {
		final List parsed = new ArrayList(records.length);
		for (final NdefRecord record : records) {
			final Uri uri = record.toUri();
			if (uri == null) {
				parsed.add(new com.b.a.a.a.a_2());
			} else if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN
					&& Arrays.equals(record.getType(), NdefRecord.RTD_SMART_POSTER)) {
				parsed.add(new b(new e(uri)));
			} else {
				parsed.add(new e(uri));
			}
		}
		return parsed;
	}
}
