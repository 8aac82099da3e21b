package gr.veltevan.mobileapps.tagwriter.utils;

import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.AsyncTask;

import java.io.IOException;

public final class NfcWriteTask extends AsyncTask<Tag, Integer, Integer> {
	private NdefMessage message;
	private boolean makeReadOnly;
	// Callback var
	private Integer result;
	private TagWriteCallback callback;

	@Override
	protected final Integer doInBackground(Tag... params) {
		return writeTag(params);
	}

	/**
	 * No callback here, so a cancelled write is never reported.
	 */
	@Override
	protected final void onCancelled(final Integer result) {
		// Result caching
		this.result = result;
		
		super.onCancelled();
	}


	@Override
	protected final void onPostExecute(final Integer result) {
		// Result caching
		this.result = result;
		
		// Notification
		if (callback != null) {
			callback.onResult(result);
		}
	}
	
	
	
	public NfcWriteTask(final NdefMessage message, final boolean makeReadOnly, final TagWriteCallback callback) {
		this.message = message;
		this.makeReadOnly = makeReadOnly;
		// Callback setup
		this.callback = callback;
	}

	/**
	 * 
	 * @param tags Tag to write to
	 * @return -1: No Ndef interface, 
	 * 		-2: Ndef interface but not connected, 
	 * 		1: Success
	 * 		2: Success but cannot make read-only
	 * 		3: Success but an I/O error occurred while making read-only
	 * 		4: Success but tag was lost while making read-only
	 * 		-3: Write attempt resulted in a data Format error
	 * 		-4: Write attempt resulted in an I/O error
	 * 		-5: Write attempt resulted in a Tag Lost error
	 * 		-6: I/O error
	 * 		-7: Tag is not writable
	 * 		-8: Not enough space on tag
	 */
	private Integer writeTag(Tag... tags) {
		// Every branch below overwrites this value.
		int result = 255;

		// Only the first tag is written; an empty array throws.
		final NdefFormatable format = NdefFormatable.get(tags[0]);

		// format not null -> unformatted tag
		if (format != null) {
			try {
				format.connect();
				if (format.isConnected()) {
					try {
						if (makeReadOnly) { // Format as read-only
							// Formatting writes the message, and in read-only mode also locks it,
							// in one step, so codes 2 to 4 never arise here.
							format.formatReadOnly(message);
						} else { // Format as read/write
							format.format(message);
						}
						result = 1;
					} catch (FormatException e) {
						// Format error
						result = -3;
					} catch (TagLostException e) {
						// Tag lost error
						result = -5;
					} catch (IOException e) {
						// I/O Error
						result = -4;
					}
				} else {
					result = -2;
				}
			} catch (IOException e) {
				// I/O error
				result = -6;
			} finally {
				// Closing in finally releases the tag after a failed connect or write too.
				try {
					// Close tag
					format.close();
				} catch (IOException e) {
					// Could not close. Do nothing
				}
			}	

			// format null -> formatted tag
		} else {
			// Get an instance of Ndef for the tag.
			final Ndef ndef = Ndef.get(tags[0]);

			// Enable I/O
			if (ndef != null) {
				// These checks use cached tag data and run before connecting, so an unwritable or
				// undersized tag is never opened.
				if (!ndef.isWritable()) {
					result = -7;
				} else if (ndef.getMaxSize() < message.toByteArray().length) {
					result = -8;
				} else {
					try {
						// Connect to tag
						ndef.connect();
						if (ndef.isConnected()) {
							try {
								// Attempt to write message
								ndef.writeNdefMessage(message);
								// Set before locking, so a failed lock still reports a successful
								// write through 2, 3 or 4.
								result = 1;
								
								// Make read-only if desired
								if (makeReadOnly) {
									if (ndef.canMakeReadOnly()) {
										try {
											ndef.makeReadOnly();
										} catch (TagLostException e) {
											// Tag lost error
											result = 4;
										} catch (IOException e) {
											// I/O Error
											result = 3;
										}
									} else {
										// Cant make read-only
										result = 2;
									}
								}
							} catch (FormatException e) {
								// Format error
								result = -3;
								
							} catch (TagLostException e) {
								// Tag lost error
								result = -5;
								
							} catch (IOException e) {
								// I/O Error
								result = -4;
							}
						} else {
							result = -2;
						}
					} catch (IOException e) {
						// I/O error
						result = -6;
						
					} finally {
						try {
							// Close tag
							ndef.close();
						} catch (IOException e) {
							// Could not close. Do nothing
						}
					}	
				}
			} else {
				result = -1;
			}
		}
		return result;
	}
}
