package gr.veltevan.mobileapps.tagwriter;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.view.View;
import android.widget.Toast;

import gr.veltevan.mobileapps.tagwriter.utils.classes.ScanAndWinCode;

import java.nio.charset.Charset;

/**
 * Writes the code's coupon URL to the NFC tag in range, or tells the user why it can't.
 */
final class WriteTagClickListener implements View.OnClickListener {
    final CodeListAdapter adapter;
    private final ScanAndWinCode code;

    WriteTagClickListener(CodeListAdapter codeListAdapter, ScanAndWinCode scanAndWinCode) {
        this.adapter = codeListAdapter;
        this.code = scanAndWinCode;
    }

    public final void onClick(View view) {
        if (this.adapter.owner.nfcAdapter != null) {
            // An absolute-URI record, with the URL itself as the type bytes in US-ASCII
            // and an empty ID and payload. It is stored in the static pendingMessage before the
            // tag check, so it is set even when no tag is in range.
            ListSandWCodes.pendingMessage = new NdefMessage(new NdefRecord[]{new NdefRecord(NdefRecord.TNF_ABSOLUTE_URI, this.adapter.owner.service.getCouponUrl(this.code).getBytes(Charset.forName("US-ASCII")), new byte[0], new byte[0])});
            if (this.adapter.owner.currentTag != null) {
                ListSandWCodes.writeToTag(this.adapter.owner, ListSandWCodes.pendingMessage);
                return;
            } else {
                Toast.makeText(view.getContext(), R.string.get_close_to_tag, Toast.LENGTH_LONG).show();
                return;
            }
        }
        // Reached only when the device has no NFC adapter.
        Toast.makeText(view.getContext(), R.string.no_nfc_adapter, Toast.LENGTH_LONG).show();
    }
}
