/*
 * Row tool listener of the code list: each click hands the adapter's owning screen and the code
 * fixed at construction to ListSandWCodes.showQrCodeWidthDialog.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.view.View;

import gr.veltevan.mobileapps.tagwriter.utils.classes.ScanAndWinCode;

/**
 * Click handler of a code's save-QR tool: asks for the width of the code's QR image to save.
 */
final class SaveQrCodeClickListener implements View.OnClickListener {
    final CodeListAdapter adapter;
    private final ScanAndWinCode code;

    SaveQrCodeClickListener(CodeListAdapter codeListAdapter, ScanAndWinCode scanAndWinCode) {
        this.adapter = codeListAdapter;
        this.code = scanAndWinCode;
    }

    /**
     * The code is captured when the row is bound, not looked up at click time.
     */
    public final void onClick(View view) {
        // The owner is read from the adapter on each click, not copied when the listener is built.
        ListSandWCodes.showQrCodeWidthDialog(this.adapter.owner, this.code);
    }
}
