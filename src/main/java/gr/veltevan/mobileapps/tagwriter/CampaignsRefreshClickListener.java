package gr.veltevan.mobileapps.tagwriter;

import android.view.View;

final class CampaignsRefreshClickListener
    implements android.view.View.OnClickListener
{

    CampaignsRefreshClickListener(ListCampaigns listcampaigns)
    {
        this.campaigns = listcampaigns;
    }

    /**
     * On click, the refresh button calls ListCampaigns.access$700.
     */
    public final void onClick(View view)
    {
        ListCampaigns.access$700(campaigns);
    }

    final ListCampaigns campaigns;
}
