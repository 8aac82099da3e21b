package gr.veltevan.mobileapps.tagwriter;

import android.view.View;

import gr.veltevan.mobileapps.tagwriter.utils.classes.ScanAndWinCode;

/**
 * Click handler that asks the owning activity to remove the bound code.
 */
final class RemoveCodeClickListener implements View.OnClickListener {
    final CodeListAdapter adapter;
    private final ScanAndWinCode code;

    RemoveCodeClickListener(CodeListAdapter codeListAdapter, ScanAndWinCode scanAndWinCode) {
        this.adapter = codeListAdapter;
        this.code = scanAndWinCode;
    }

    /**
     * The code is captured when the row is bound, not looked up at click time.
     */
    public final void onClick(View view) {
        this.adapter.owner.removeCode(this.code);
    }
}
