/*
 * Positive-button handler of the width dialog for a scan-and-win code. It reads the dialog's
 * new_setting text, turns it into a pixel width and passes that width, the screen and the code to
 * ListSandWCodes.downloadQrCode. The screen and code are fixed when the listener is built, so each
 * dialog needs its own listener.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import gr.veltevan.mobileapps.tagwriter.utils.classes.ScanAndWinCode;

final class ScanAndWinQrWidthDialogListener implements DialogInterface.OnClickListener {

    final ListSandWCodes listSandWCodes;

    private final ScanAndWinCode scanAndWinCode;

    ScanAndWinQrWidthDialogListener(ListSandWCodes listSandWCodes, ScanAndWinCode scanAndWinCode) {
        this.listSandWCodes = listSandWCodes;
        this.scanAndWinCode = scanAndWinCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String sWidth = ((EditText) ((AlertDialog) dialog).findViewById(R.id.new_setting))
                .getText().toString();
        // Used when the text is not a valid integer, e.g. an empty field or "abc" gives 150.
        int width = 150;
        try {
            // Integer.valueOf takes a leading sign but no spaces, so "-1" parses, while " 200" or
            // "2147483648" falls back to 150.
            width = Integer.valueOf(sWidth);
        } catch (Exception ex) {
            // keep the default width
        }
        // Only the upper end is capped: 5000 becomes 1800, while zero or negative values pass
        // through.
        if (width > 1800) {
            width = 1800;
        }
        // Applies the width to the code chosen when the dialog was built.
        ListSandWCodes.downloadQrCode(listSandWCodes, scanAndWinCode, width);
    }
}
