package com.b.a.a.a;

/**
 * Stand-in for the NDEF parser library's smart poster record, holding the poster's URI record.
 */
public final class b extends a_2 {
	private final e uriRecord;

	public b(final e uriRecord) {
		this.uriRecord = uriRecord;
	}

	public e a() {
		return uriRecord;
	}
}
