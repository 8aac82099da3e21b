package gr.veltevan.mobileapps.tagwriter;

import android.view.View;

import gr.veltevan.mobileapps.tagwriter.utils.classes.WebOptinService;

/**
 * Row click listener. It hands the service bound at bind time to ListWebOptinServices.loadNdefMessage.
 */
final class ServiceClickListener
    implements android.view.View.OnClickListener
{

    ServiceClickListener(ServiceListAdapter listAdapter, WebOptinService webOptinService)
    {
        this.adapter = listAdapter;
        this.service = webOptinService;
    }

    public final void onClick(View view)
    {
        adapter.services.loadNdefMessage(service);
    }

    final ServiceListAdapter adapter;
    private final WebOptinService service;
}
