/*
 * Caches HTTP responses in memory by URI, holding them through soft references so the garbage
 * collector may drop them. put returns a BufferedCacheRequest whose buffer is also the body of the
 * stored StoredCacheResponse, so the bytes the connection writes into the request become the
 * cached body.
 */
package gr.veltevan.mobileapps.tagwriter.cache;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * In-memory response cache holding responses through soft references.
 */
public class InMemoryResponseCache extends ResponseCache {
	private static final String TAG = InMemoryResponseCache.class.getSimpleName();
	
	private Map cache = new HashMap();
	
	public InMemoryResponseCache() {
	}

	@Override
	public CacheResponse get(URI uri, String requestMethod, Map requestHeaders) {
		SoftReference softReference = (SoftReference) cache.get(uri);
		if (softReference != null) {
			StoredCacheResponse cachedResponse = (StoredCacheResponse) softReference.get();
			if (cachedResponse != null) {
				return cachedResponse;
			} else {
				// The referent was collected, so the dead entry is dropped and the lookup counts
				// as a miss.
				cache.remove(uri);
			}
		}
		return null;
	}

	@Override
	public CacheRequest put(URI uri, URLConnection connection) throws IOException {
		final BufferedCacheRequest request = new BufferedCacheRequest();
		final StoredCacheResponse response = new StoredCacheResponse(connection.getHeaderFields(), request.getBody());
		try {
			uri = connection.getURL().toURI();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

		// Only the first response per URI is stored. A later put still returns a request, but its
		// cache stays unset, so its abort removes nothing.
		if (!cache.containsKey(uri)) {
			cache.put(uri, new SoftReference(response));	
			request.cache = cache;
			request.uri = uri;
		}
		
		return request;
	}

}
