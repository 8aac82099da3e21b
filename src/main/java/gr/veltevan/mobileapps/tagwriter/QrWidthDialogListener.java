/*
 * Handles the confirm button of the QR width dialog by reading the new_setting field and passing
 * the width to owner.downloadQrCode. Text that doesn't parse falls back to 150 and values above
 * 1800 are capped, so "2500" becomes 1800 and "abc" becomes 150. A value of 0 or below is passed
 * through unchanged.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import gr.veltevan.mobileapps.tagwriter.utils.classes.WebOptinService;

final class QrWidthDialogListener implements DialogInterface.OnClickListener{
	final ListWebOptinServices owner;
	private final WebOptinService service;

	QrWidthDialogListener(ListWebOptinServices owner, WebOptinService service) {
		this.owner = owner;
		this.service = service;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		final AlertDialog inputDialog = (AlertDialog) dialog;
		final EditText newSetting = (EditText) inputDialog
				.findViewById(R.id.new_setting);

		// Parse the entered width, falling back to 150
		int width = 150;
		try {
			width = Integer.valueOf(newSetting.getText().toString());
		} catch (Exception ex) {
			// Ignore
		}
		
		// Limit the width to 1800 pixels
		if (width > 1800)
			width = 1800;
        
		owner.downloadQrCode(service, width);
	}
}
