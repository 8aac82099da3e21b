/*
 * Fetches HTTP content in three ways. downloadString and downloadBytes run a GET through this
 * instance's Apache client and read the whole body, checking for cancellation between steps. The
 * static openStream opens an HttpURLConnection with caching on. Loading the class installs an
 * in-memory response cache for the whole process, and openStream's connections use it.
 * Cancellation follows the given AsyncTask, or the cancelled field when no task is given.
 */
package gr.veltevan.mobileapps.tagwriter.utils;

import android.os.AsyncTask;

import gr.veltevan.mobileapps.tagwriter.cache.InMemoryResponseCache;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ResponseCache;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;

public final class HttpDownloader {
	private static interface Constants {
		public static final int BUFFER_SIZE = 4096;
	}
	static {
		// ResponseCache.setDefault is process-wide. Once this class is loaded, every URLConnection
		// with caching enabled goes through this cache, not only those opened here.
		ResponseCache.setDefault(new InMemoryResponseCache());
	}
	
	private AsyncTask task = null;
	private boolean cancelled = false;
	private DefaultHttpClient client = new DefaultHttpClient();
	
	public HttpDownloader() {
		
	}
	
	public HttpDownloader(final AsyncTask task) {
		this.task = task;
	}

	private boolean isTaskCancelled() {
		return task != null ? task.isCancelled() : cancelled;
	}
	
	public final String downloadString(final URI uri, final String username, final String password) throws IOException {
		if (uri == null) {
            throw new NullPointerException("uri is null. Cannot download from null!");
        }
		
		HttpResponse response = null;
		StatusLine responseStatus = null;
		HttpGet request = new HttpGet(uri);
		HttpEntity responseEntity = null;
		String result = null;

		if (username != null && password != null) {
			// AuthScope(null, -1) matches any host and any port. The credentials stay on the
			// shared client until a later call clears or replaces them.
			client.getCredentialsProvider().setCredentials(new AuthScope(null, -1), new UsernamePasswordCredentials(username, password));
		} else {
			client.getCredentialsProvider().clear();
		}

		
		request.setURI(uri);
	
		// HTTP GET
		if (!isTaskCancelled()) {
			response = client.execute(request);
			if (!isTaskCancelled()) {
				responseStatus = response.getStatusLine();
				if (responseStatus != null) {
					// Only 401 is rejected here; for any other error status the body is still read
					// and returned.
					if (responseStatus.getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
						throw new SecurityException("Not authorized!");
					}
				}
				responseEntity = response.getEntity();
				
				// Read data
				if (responseEntity != null) {
					final BufferedReader reader = new BufferedReader(new InputStreamReader(responseEntity.getContent()));
					final StringBuffer buffer = new StringBuffer();
					String line = null;
					while (!isTaskCancelled()) {
						// readLine strips line terminators, so a body of "a\nb" comes back as
						// "ab".
						line = reader.readLine();
						if (line == null) {
							break;
						} else {
							buffer.append(line);
						}
					}
					reader.close();
					// A download cancelled mid-read returns null rather than a partial string.
					// Null also comes back when the response has no entity.
					if (!isTaskCancelled()) {
						result = buffer.toString();
					}
				}
			}
		}
		
		return result;
	}
	
	public final byte[] downloadBytes(final URI uri, final String username, final String password) throws IOException {
		if (uri == null) {
            throw new NullPointerException("uri is null. Cannot download from null!");
        }
		
		HttpResponse response = null;
		HttpGet request = new HttpGet(uri);
		HttpEntity responseEntity = null;
		byte[] result = null;
		byte[] data = new byte[Constants.BUFFER_SIZE];
		int currentByte = -1;
		ByteArrayBuffer buffer = new ByteArrayBuffer(Constants.BUFFER_SIZE);


		if (username != null && password != null) {
			client.getCredentialsProvider().setCredentials(new AuthScope(null, -1), new UsernamePasswordCredentials(username, password));
		} else {
			client.getCredentialsProvider().clear();
		}

		
		request.setURI(uri);
	
		// HTTP GET
		if (!isTaskCancelled()) {
			response = client.execute(request);
			if (!isTaskCancelled()) {
				// Unlike downloadString, this method checks no status code.
				responseEntity = response.getEntity();
				
				// Read data
				if (responseEntity != null) {
					// Creates an input stream for the HTTP connection.
					final BufferedInputStream input = new BufferedInputStream(responseEntity.getContent());
					
					currentByte = input.read(data);
					while (currentByte != -1 && !isTaskCancelled()) {
						// Only the count actually read is appended; for example, a 5000-byte body
						// could arrive as 4096 bytes and then 904.
						buffer.append(data, 0, currentByte);
	
						currentByte = input.read(data);
					}
					input.close();
					if (!isTaskCancelled()) {
						result = buffer.toByteArray();
					}
				}
			}
		}
		
		return result;
	}
	
	public static InputStream openStream(final URI uri) throws IOException {
		if (uri == null) {
            throw new NullPointerException("uri is null. Cannot download from null!");
        }
	    HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();

	    // The 20-second limit covers connecting only; no read timeout is set.
	    connection.setConnectTimeout(20 * 1000);
	    connection.setInstanceFollowRedirects(true);
	    connection.setRequestMethod("GET");
	    // With caching on, the request consults the default ResponseCache installed in the static
	    // block.
	    connection.setUseCaches(true);
	    connection.connect();
	    
	    // The caller owns the returned stream and must close it.
	    return connection.getInputStream();
	}
}
