/*
 * Binds ScanAndWinService items into sandw_in_list rows for the ListScanAndWinServices screen,
 * which it also uses for format strings and for the footer that setFooterVisible shows or hides.
 * getView reuses a recycled row when it is given one. It then rewrites every text, icon and
 * listener, so nothing from the row's previous service survives. Each row's click goes to a fresh
 * ScanAndWinServiceClickListener.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import gr.veltevan.mobileapps.tagwriter.utils.classes.ScanAndWinService;

import java.text.NumberFormat;
import java.util.List;

/**
 * Adapter for the service list. Views are looked up on every bind, as rows carry no holder.
 */
final class ScanAndWinServiceListAdapter extends ArrayAdapter {
    final ListScanAndWinServices activity;
    /**
     * Field initializers run after the super constructor, so getContext already returns the
     * context passed to ArrayAdapter at this point.
     */
    private LayoutInflater inflater = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    private int layoutResId = R.layout.sandw_in_list;

    public ScanAndWinServiceListAdapter(ListScanAndWinServices listScanAndWinServices, Context context, List list) {
        super(context, R.layout.sandw_in_list, list);
        this.activity = listScanAndWinServices;
    }

    /**
     * Changes the screen's footerView, so that field must be set before this is called.
     */
    public final void setFooterVisible(boolean visible) {
        if (visible) {
            this.activity.footerView.setVisibility(View.VISIBLE);
        } else {
            this.activity.footerView.setVisibility(View.GONE);
        }
    }

    public final View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Inflating with the parent but with attachToRoot false gives the row the ListView's
            // layout params and leaves adding the row to the ListView.
            view = this.inflater.inflate(this.layoutResId, viewGroup, false);
        }
        // The list must hold only ScanAndWinService items, or this cast throws ClassCastException.
        ScanAndWinService scanAndWinService = (ScanAndWinService) getItem(i);
        ((TextView) view.findViewById(R.id.service_id)).setText(Html.fromHtml(this.activity.getString(R.string.serviceIdFormat, new Object[]{Integer.valueOf(scanAndWinService.getId())})));
        ((TextView) view.findViewById(R.id.service_title)).setText(Html.fromHtml(this.activity.getString(R.string.serviceTitleFormat, new Object[]{scanAndWinService.getTitle()})));
        // TYPE_TEXT gets the text coupon icon; every other type gets the image coupon icon.
        if (scanAndWinService.getType() == ScanAndWinService.TYPE_TEXT) {
            ((ImageView) view.findViewById(R.id.sandw_type_img)).setImageResource(R.drawable.text_coupon);
        } else {
            ((ImageView) view.findViewById(R.id.sandw_type_img)).setImageResource(R.drawable.image_coupon);
        }
        // Holds first the count text and then the whole quick-details line built from it.
        String format;
        // Positive counts are grouped by the default locale, e.g. 12345 shows as "12,345" in a US
        // locale. Zero or negative shows "∞".
        if (scanAndWinService.getCodeCount() > 0) {
            long codeCount = scanAndWinService.getCodeCount();
            // A new formatter on each bind picks up the default locale in effect at that moment.
            NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setGroupingUsed(true);
            format = numberFormat.format(codeCount);
        } else {
            format = "∞";
        }
        // SOURCE_UPLOADED takes the manual wording and every other source takes the automatic one,
        // each with the count text as its argument, e.g. "∞" for a service with no positive count.
        if (scanAndWinService.getCodeSource() == ScanAndWinService.SOURCE_UPLOADED) {
            format = this.activity.getString(R.string.sandw_quick_details_manual, new Object[]{format});
        } else {
            format = this.activity.getString(R.string.sandw_quick_details_auto, new Object[]{format});
        }
        ((TextView) view.findViewById(R.id.service_quick_details)).setText(format);
        TextView textView = (TextView) view.findViewById(R.id.service_status);
        // The status string is shown through an HTML format, and the same raw string picks the
        // icon below.
        textView.setText(Html.fromHtml(this.activity.getString(R.string.serviceStatusFormat, new Object[]{scanAndWinService.getStatus()})));
        // Literal-first equals means a null status falls to the stopped icon instead of throwing.
        if ("RUNNING".equals(scanAndWinService.getStatus())) {
            // The third argument is the right-hand drawable; 0 for the others leaves those sides
            // empty.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.vasrunning, 0);
        } else if ("SUSPENDED".equals(scanAndWinService.getStatus())) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.vaspaused, 0);
        } else if ("INQUEUE".equals(scanAndWinService.getStatus())) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.vasinqueu, 0);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.vasstopped, 0);
        }
        // A new listener on each bind keeps a recycled row pointing at its current service.
        view.setOnClickListener(new ScanAndWinServiceClickListener(this, scanAndWinService));
        return view;
    }
}
