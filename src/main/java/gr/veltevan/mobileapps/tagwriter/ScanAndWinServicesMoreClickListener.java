/*
 * Holds the ListScanAndWinServices screen and, on each click, calls its loadServices with true, in
 * the same way as the campaign list's more row.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.view.View;

/**
 * Loads the next page of services when the more row is clicked.
 */
final class ScanAndWinServicesMoreClickListener implements View.OnClickListener {
    final ListScanAndWinServices services;

    ScanAndWinServicesMoreClickListener(ListScanAndWinServices listScanAndWinServices) {
        this.services = listScanAndWinServices;
    }

    public final void onClick(View view) {
        this.services.loadServices(true);
    }
}
