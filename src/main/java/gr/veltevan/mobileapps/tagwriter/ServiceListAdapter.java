/*
 * Adapter that fills each row of the services list from a WebOptinService. The id, title, start
 * and end dates and status are each formatted through a string resource and rendered as HTML, and
 * the status also picks an icon. Each bound row gets new listeners that send row clicks and
 * QR-image clicks back to the owning ListWebOptinServices activity along with that row's service.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import gr.veltevan.mobileapps.tagwriter.utils.Util;
import gr.veltevan.mobileapps.tagwriter.utils.classes.WebOptinService;

import java.util.List;

final class ServiceListAdapter extends ArrayAdapter
{

    private LayoutInflater inflater;
    private int layoutResId;

    public ServiceListAdapter(ListWebOptinServices listWebOptinServices, Context context, List list)
    {
        // The layout passed to super is not used for rows, because getView inflates layoutResId
        // itself.
        super(context, R.layout.tag_in_list, list);
        this.services = listWebOptinServices;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutResId = R.layout.tag_in_list;
    }

    /**
     * Shows or hides the activity's footer. A hidden footer takes no space.
     */
    public final void setFooterVisible(boolean visible)
    {
        if(visible)
            services.footerView.setVisibility(View.VISIBLE);
        else
            services.footerView.setVisibility(View.GONE);
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        // A recycled row is reused as given. Every text, the status icon and both listeners are
        // reset below, so no value from the previous item survives.
        if(view == null)
            view = inflater.inflate(layoutResId, viewgroup, false);
        WebOptinService service = (WebOptinService)getItem(i);
        TextView textView = (TextView)view.findViewById(R.id.service_id);
        // Html.fromHtml lets the format resources contain markup around the inserted value.
        textView.setText(Html.fromHtml(services.getString(R.string.serviceIdFormat, new Object[] {
            Integer.valueOf(service.getId())
        })));


        textView = (TextView)view.findViewById(R.id.service_title);
        textView.setText(Html.fromHtml(services.getString(R.string.serviceTitleFormat, new Object[] {
            service.getTitle()
        })));

        textView = (TextView)view.findViewById(R.id.service_start);
        textView.setText(Html.fromHtml(services.getString(R.string.serviceStartFormat, new Object[] {
            Util.formatDate(service.getStartDate(), view.getContext())
        })));

        textView = (TextView)view.findViewById(R.id.service_end);
        textView.setText(Html.fromHtml(services.getString(R.string.serviceEndFormat, new Object[] {
            Util.formatDate(service.getEndDate(), view.getContext())
        })));

        textView = (TextView)view.findViewById(R.id.service_status);
        textView.setText(Html.fromHtml(services.getString(R.string.serviceStatusFormat, new Object[] {
            service.getStatus()
        })));


        // The status picks the icon to the right of the status text. RUNNING, SUSPENDED and
        // INQUEUE each have their own drawable, and any other value, including null, falls back to
        // vasstopped.
        if("RUNNING".equals(service.getStatus()))
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.vasrunning, 0);
        else
        if("SUSPENDED".equals(service.getStatus()))
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.vaspaused, 0);
        else
        if("INQUEUE".equals(service.getStatus()))
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.vasinqueu, 0);
        else
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.vasstopped, 0);

        // New listeners are created on every bind because a recycled view now shows a different
        // service.
        view.setOnClickListener(new ServiceClickListener(this, service));
        view.findViewById(R.id.qr_code_img).setOnClickListener(new QrCodeClickListener(this, service));
        return view;
    }

    final ListWebOptinServices services;
}
