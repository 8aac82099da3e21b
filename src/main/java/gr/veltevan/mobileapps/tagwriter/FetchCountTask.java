/*
 * Downloads a number in the background, stores it as the owning ListScanAndWinServices' pageCount,
 * and then calls updateMoreButton. The three params are the URI followed by two strings passed to
 * HttpDownloader.downloadString. Any failure leaves the result null, and onPostExecute turns that
 * into 0.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.os.AsyncTask;

import gr.veltevan.mobileapps.tagwriter.utils.HttpDownloader;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.client.ClientProtocolException;

final class FetchCountTask extends AsyncTask<String, Void, Integer> {

	final ListScanAndWinServices owner;

	FetchCountTask(ListScanAndWinServices owner) {
		this.owner = owner;
	}

	@Override
	protected Integer doInBackground(final String... params) {
		return fetchCount(params);
	}

	/**
	 * Surrounding whitespace is trimmed before parsing, so " 12\n" gives 12, while "12a" throws
	 * and leaves the result null.
	 */
	private Integer fetchCount(final String[] params) {
		Integer result = null;

		try {
			final HttpDownloader downloader = new HttpDownloader(this);
			final String response = downloader.downloadString(new URI(
					params[0]), params[1], params[2]);

			// Try to convert the string to an int
			result = Integer.valueOf(response.trim());
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected final void onPostExecute(final Integer result) {
		// Runs on the UI thread, so pageCount and the button update happen there; both a failed
		// download and an unparsable body give pageCount 0.
		if (result == null)
			owner.pageCount = 0;
		else
			owner.pageCount = result;
		
		owner.updateMoreButton();
	}
}
