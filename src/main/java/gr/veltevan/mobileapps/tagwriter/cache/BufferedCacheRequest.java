package gr.veltevan.mobileapps.tagwriter.cache;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.CacheRequest;
import java.net.URI;
import java.util.Map;

/**
 * The buffer is shared with StoredCacheResponse, so bytes written through getBody become the
 * cached response body.
 */
public final class BufferedCacheRequest extends CacheRequest {
	final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	
	/** The cache and key that InMemoryResponseCache stored this request's response under. */
	Map cache;
	URI uri;
	
	@Override
	public final OutputStream getBody() {
		return buffer;
	}
	
	@Override
	public final void abort() {
		// A body that was cut short is not served later.
		if (cache != null) {
			cache.remove(uri);
		}
	}

}
