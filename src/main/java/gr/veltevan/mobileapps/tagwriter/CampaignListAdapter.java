/*
 * Binds a list of Campaign objects to rows of the campaign_in_list layout for the ListCampaigns
 * screen. getView reuses or inflates a row and fills id, title and client through HTML-formatted
 * string resources. It then picks a flag drawable and country label from the country code and
 * attaches a CampaignItemClickListener, so a tap opens that campaign. setFooterVisible shows or
 * hides the activity's footerView, so that view must already be set on the activity before it is
 * called.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import gr.veltevan.mobileapps.tagwriter.utils.classes.Campaign;

import java.util.List;
import java.util.Locale;

final class CampaignListAdapter extends ArrayAdapter {

    final ListCampaigns listCampaigns;

    private LayoutInflater layoutInflater = null;
    private int itemLayout;

    public CampaignListAdapter(ListCampaigns listCampaigns, Context context, List objects) {
        super(context, R.layout.campaign_in_list, objects);
        this.listCampaigns = listCampaigns;
        // The inflater is fetched once here and reused by getView for every new row.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemLayout = R.layout.campaign_in_list;
    }

    public void setFooterVisible(boolean visible) {
        if (visible) {
            listCampaigns.footerView.setVisibility(View.VISIBLE);
        } else {
            listCampaigns.footerView.setVisibility(View.GONE);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused as is; every field below is rewritten, so nothing from the
        // campaign it showed before remains.
        if (view == null) {
            view = layoutInflater.inflate(itemLayout, parent, false);
        }

        final Campaign campaign = (Campaign) getItem(position);

        ((TextView) view.findViewById(R.id.campaign_id)).setText(Html.fromHtml(listCampaigns.getString(R.string.campaignIdFormat, campaign.getId())));
        ((TextView) view.findViewById(R.id.campaign_name)).setText(Html.fromHtml(listCampaigns.getString(R.string.campaignTitleFormat, campaign.getTitle())));
        ((TextView) view.findViewById(R.id.campaign_client)).setText(Html.fromHtml(listCampaigns.getString(R.string.campaignClientFormat, campaign.getClient())));

        String countryCode = campaign.getCountryCode();
        int flagId = 0;
        String countryName = "";
        // A null code gives no flag and an empty name. A blank code such as "  " gives no flag and
        // the international label. Any other code names both the flag and the label.
        if (countryCode == null || countryCode.trim().equals("")) {
            if (countryCode != null) {
                countryName = listCampaigns.getString(R.string.cctldInternational);
            }

        } else {
            StringBuilder builder = new StringBuilder();
            builder.append("flag_")
                    .append(countryCode.toLowerCase(Locale.ENGLISH));
            // For code "GR" this looks up drawable flag_gr. Lowercasing with Locale.ENGLISH keeps
            // the name the same under any device locale. getIdentifier returns 0 when no such
            // drawable exists, which leaves the row without a flag.
            flagId = getContext().getResources().getIdentifier(builder.toString(),
                    "drawable",
                    "gr.veltevan.mobileapps.tagwriter");

            countryName = countryCode;
        }
        TextView countryView = (TextView) view.findViewById(R.id.campaign_country);
        // A flagId of 0 clears any end drawable left on a recycled row.
        countryView.setCompoundDrawablesWithIntrinsicBounds(0, 0, flagId, 0);
        countryView.setText(listCampaigns.getString(R.string.campaignCountryFormat, countryName));

        // A new listener per bind ties the row to the campaign now shown and replaces the one from
        // its earlier use.
        view.setOnClickListener(new CampaignItemClickListener(this, campaign));

        return view;
    }
}
