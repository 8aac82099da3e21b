package gr.veltevan.mobileapps.tagwriter.cache;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.CacheRequest;

/**
 * The buffer is shared with StoredCacheResponse, so bytes written through getBody become the
 * cached response body.
 */
public final class BufferedCacheRequest extends CacheRequest {
	final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	
	@Override
	public final OutputStream getBody() {
		return buffer;
	}
	
	@Override
	public final void abort() {
		
	}

}
