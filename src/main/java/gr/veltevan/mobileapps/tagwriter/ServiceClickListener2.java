package gr.veltevan.mobileapps.tagwriter;

import android.view.View;

import gr.veltevan.mobileapps.tagwriter.utils.classes.ScanAndWinService;

/**
 * Opens the service bound to the row when it is clicked.
 */
final class ServiceClickListener2 implements View.OnClickListener {
    final ServiceListAdapter2 adapter;
    private final ScanAndWinService service;

    ServiceClickListener2(ServiceListAdapter2 serviceListAdapter2, ScanAndWinService scanAndWinService) {
        this.adapter = serviceListAdapter2;
        this.service = scanAndWinService;
    }

    public final void onClick(View view) {
        // The service was captured at bind time.
        this.adapter.activity.openCodes(this.service);
    }
}
