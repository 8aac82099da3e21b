package gr.veltevan.mobileapps.tagwriter;

import android.view.View;

import gr.veltevan.mobileapps.tagwriter.utils.classes.WebOptinService;

/**
 * Row click listener. It hands the service bound at bind time to ListWebOptinServices.access$1400.
 */
final class ServiceClickListener
    implements android.view.View.OnClickListener
{

    ServiceClickListener(ServiceListAdapter listAdapter, WebOptinService webOptinServices)
    {
        this.adapter = listAdapter;
        this.service = webOptinServices;
    }

    public final void onClick(View view)
    {
        ListWebOptinServices.access$1400(adapter.services, service);
    }

    final ServiceListAdapter adapter;
    private final WebOptinService service;
}
