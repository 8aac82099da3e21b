package gr.veltevan.mobileapps.tagwriter;

import android.view.View;

/**
 * Reloads the service list when clicked.
 */
final class RefreshClickListener implements View.OnClickListener {
    final ListScanAndWinServices services;

    RefreshClickListener(ListScanAndWinServices listScanAndWinServices) {
        this.services = listScanAndWinServices;
    }

    public final void onClick(View view) {
        this.services.loadServices();
    }
}
