package gr.veltevan.mobileapps.tagwriter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import gr.veltevan.mobileapps.tagwriter.utils.classes.ScanAndWinCode;

final class ScanAndWinIntervalDialogListener implements DialogInterface.OnClickListener {

    final ListSandWCodes listSandWCodes;

    private final ScanAndWinCode scanAndWinCode;

    ScanAndWinIntervalDialogListener(ListSandWCodes listSandWCodes, ScanAndWinCode scanAndWinCode) {
        this.listSandWCodes = listSandWCodes;
        this.scanAndWinCode = scanAndWinCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String sInterval = ((EditText) ((AlertDialog) dialog).findViewById(R.id.new_setting))
                .getText().toString();
        // Used when the text is not a valid integer, e.g. an empty field or "abc" gives 150.
        int interval = 150;
        try {
            interval = Integer.valueOf(sInterval);
        } catch (Exception ex) {
            // keep the default interval
        }
        // Only the upper end is capped: 5000 becomes 1800, while zero or negative values pass
        // through.
        if (interval > 1800) {
            interval = 1800;
        }
        // Applies the interval to the code chosen when the dialog was built.
        ListSandWCodes.downloadQrCode(listSandWCodes, scanAndWinCode, interval);
    }
}
