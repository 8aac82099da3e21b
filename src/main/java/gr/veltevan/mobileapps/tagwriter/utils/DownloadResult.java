/*
 * Outcome codes that ImageDownloadTask's download hands to its callback.
 */
package gr.veltevan.mobileapps.tagwriter.utils;

public enum DownloadResult {
	SUCCESS,
	FAIL_NOT_DOWNLOADED,
	FAIL_ENCODING,
	FAIL_SDCARD_UNAVAILABLE,
	FAIL_CANNOT_WRITE,
	FAIL_GENERAL
}
