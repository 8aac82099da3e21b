/*
 * Receives the outcome of an ImageDownloadTask and the path it targeted.
 */
package gr.veltevan.mobileapps.tagwriter.utils;

public interface DownloadCallback {
	void onDownloaded(DownloadResult result, String savedPath);
}
