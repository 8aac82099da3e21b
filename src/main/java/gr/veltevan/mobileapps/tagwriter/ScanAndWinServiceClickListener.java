/*
 * Row listener of the service list that reaches the ListScanAndWinServices screen through the
 * adapter's activity field and calls openCodes with the service fixed at construction.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.view.View;

import gr.veltevan.mobileapps.tagwriter.utils.classes.ScanAndWinService;

/**
 * Opens the service bound to the row when it is clicked.
 */
final class ScanAndWinServiceClickListener implements View.OnClickListener {
    /**
     * Read on every click, only to reach the screen.
     */
    final ScanAndWinServiceListAdapter adapter;
    private final ScanAndWinService service;

    ScanAndWinServiceClickListener(ScanAndWinServiceListAdapter serviceListAdapter, ScanAndWinService scanAndWinService) {
        this.adapter = serviceListAdapter;
        this.service = scanAndWinService;
    }

    public final void onClick(View view) {
        // The service was captured at bind time.
        this.adapter.activity.openCodes(this.service);
    }
}
