package gr.veltevan.mobileapps.tagwriter.utils;

/**
 * NfcWriteTask can also deliver -3, -4 and -5 for format, I/O and tag-lost errors during the
 * write.
 */
public interface TagWriteCallback {
	// -1: No Ndef interface, 
	// -2: Ndef interface but not connected, 
	// 1: Success
	// 2: Success but cannot make read-only
	// 3: Success but an I/O error occurred while making read-only
	// 4: Success but tag was lost while making read-only
	// -6: I/O error while connecting to the tag
	// -7: Tag is not writable
	// -8: Not enough space on tag
	void onResult(Integer result);
}
