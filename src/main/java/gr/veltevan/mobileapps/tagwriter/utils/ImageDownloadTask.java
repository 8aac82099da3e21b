/*
 * Downloads an image on a background thread, decodes it as a bitmap and saves it as a PNG under an
 * "NFC Images" folder on external storage. The result code and the saved path go to the callback
 * from onPostExecute. A cancelled task only records its result and does not notify the callback.
 */
package gr.veltevan.mobileapps.tagwriter.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;

public class ImageDownloadTask extends AsyncTask<Object, Integer, DownloadResult> {
	private static final String TAG = ImageDownloadTask.class.getName();
	
	private String url;	
	private String fileName;
	// Callback var
	private DownloadResult result;
	private DownloadCallback callback;
	private String savedPath = null;
	
	@Override
	protected DownloadResult doInBackground(Object... params) {
		// The execute arguments are ignored; the URL and file name come from the constructor.
		return downloadImage();
	}

	@Override
	protected void onCancelled(final DownloadResult result) {
		// Result caching
		this.result = result;
		
		super.onCancelled();
	}


	@Override
	protected void onPostExecute(final DownloadResult result) {
		// Result caching
		this.result = result;
		
		// Notification
		if (callback != null) {
			callback.onDownloaded(result, savedPath);
		}
	}
	
	
	public ImageDownloadTask(final String fileName, final String url, final DownloadCallback callback) {
		this.fileName = fileName;
		this.url = url;	
		this.callback = callback;
	}
	
	private final DownloadResult downloadImage() {
		// This default is what remains after the MalformedURLException, IllegalStateException and
		// URISyntaxException catches below.
		DownloadResult result = DownloadResult.FAIL_GENERAL; // Suppose the worst
		File sdCard, imageFile, imageDir;
	
		try {
			// Check for SD Card
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				
				sdCard = android.os.Environment.getExternalStorageDirectory();
				// Check if app can write to SD Card
				if (sdCard.canWrite()) {
					imageDir = new File(sdCard, "NFC Images");
					// Create directory if it does not exist
					if (!imageDir.exists()) {
						imageDir.mkdirs();
					} else if (!imageDir.isDirectory()) {
						// A plain file with the folder's name is deleted so that the folder can be
						// created.
						imageDir.delete();
						imageDir.mkdirs();
					}
					
					// fileName may contain subfolders, such as "a/b.png", which the next step
					// creates.
					imageFile = new File(imageDir, fileName);
					
					// Create parent folder(s) if needed
					final File parent = imageFile.getParentFile();
					if (parent != null) {
						if (!parent.exists()) {
							parent.mkdirs();
						} else if (!parent.isDirectory()) {
							parent.delete();
							parent.mkdirs();
						}
					}
					// Set before downloading, so the callback receives this path even with a
					// failure result such as FAIL_ENCODING.
					savedPath = imageFile.getAbsolutePath();
					

					// Download image
					// openStream does not check this task, so cancelling does not interrupt the
					// download.
					final InputStream input = HttpDownloader.openStream(new URI(url));
					// decodeStream returns null for data it cannot decode, which leads to
					// FAIL_ENCODING.
					final Bitmap image = BitmapFactory.decodeStream(input);
					input.close();

					// The image was downloaded
					if (image != null) {
						// Write image to SD Card (in desired format)
						final FileOutputStream os = new FileOutputStream(imageFile);
						// PNG is lossless, so the quality value of 100 has no effect.
						if (image.compress(Bitmap.CompressFormat.PNG, 100, os)) {
							result = DownloadResult.SUCCESS;
						} else {
							result = DownloadResult.FAIL_CANNOT_WRITE;
						}
						os.close();
					} else {
						result = DownloadResult.FAIL_ENCODING;
					}
					
				} else {
					result = DownloadResult.FAIL_CANNOT_WRITE;
				}
			} else {
				result = DownloadResult.FAIL_SDCARD_UNAVAILABLE;
			}
		} catch (MalformedURLException e) {
			
		} catch (IOException e) {
			// This also covers failures in opening or writing the output file, since those throw
			// IOException too.
			result = DownloadResult.FAIL_NOT_DOWNLOADED;
			
		} catch (IllegalStateException e) {
			
		} catch (URISyntaxException e) {
			
		}

		return result;
	}
}
