package gr.veltevan.mobileapps.tagwriter;

import android.view.View;

import gr.veltevan.mobileapps.tagwriter.utils.classes.WebOptinService;

/**
 * Click listener for a row's QR code image. It hands the bound service to
 * ListWebOptinServices.showQrCodeWidthDialog.
 */
final class QrCodeClickListener
    implements android.view.View.OnClickListener
{

    QrCodeClickListener(ServiceListAdapter listAdapter, WebOptinService webOptinService)
    {
        this.adapter = listAdapter;
        this.service = webOptinService;
    }

    public final void onClick(View view)
    {
        adapter.services.showQrCodeWidthDialog(service);
    }

    final ServiceListAdapter adapter;
    private final WebOptinService service;
}
