/*
 * Click listener for the service list footer that builds a view intent from the resource URL and
 * starts it from the ListScanAndWinServices screen held since construction.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the URL from the footerUrl string resource.
 */
final class ScanAndWinServicesFooterClickListener implements View.OnClickListener {
    final ListScanAndWinServices services;

    ScanAndWinServicesFooterClickListener(ListScanAndWinServices listScanAndWinServices) {
        this.services = listScanAndWinServices;
    }

    public final void onClick(View view) {
        // startActivity throws ActivityNotFoundException when no app handles the URL, and catching
        // it keeps the click from crashing the list.
        try {
            this.services.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.services.getString(R.string.footerUrl))));
        } catch (Exception e) {
            com.a.a.c.a("ListScanAndWinServices", "Could not launch intent to footerUrl!", e);
        }
    }
}
