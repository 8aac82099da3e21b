/*
 * Click listener that holds the ListCampaigns screen it was built with and calls its loadCampaigns
 * with true on every click.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.view.View;

final class CampaignsMoreClickListener
    implements android.view.View.OnClickListener
{

    CampaignsMoreClickListener(ListCampaigns listcampaigns)
    {
        this.campaigns = listcampaigns;
    }

    /**
     * On click, the more row loads the next page of campaigns.
     */
    public final void onClick(View view)
    {
        campaigns.loadCampaigns(true);
    }

    final ListCampaigns campaigns;
}
