/*
 * Serves a cached response: the headers as they were given, and a body read from an in-memory
 * buffer.
 */
package gr.veltevan.mobileapps.tagwriter.cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CacheResponse;
import java.util.Map;

public final class StoredCacheResponse extends CacheResponse {

	private Map headers = null;
	private ByteArrayOutputStream body;
	
	public StoredCacheResponse(final Map headers, final OutputStream body) {
		this.headers = headers;
		// The body must be a ByteArrayOutputStream, or this cast throws ClassCastException.
		this.body = (ByteArrayOutputStream) body;
	}

	@Override
	public final InputStream getBody() {
		// Each call copies the buffer, so every reader starts at byte zero and sees what had been
		// written by then.
		return new ByteArrayInputStream(body.toByteArray()); 
	}

	@Override
	public final Map getHeaders() {
		return headers;
	}

}
