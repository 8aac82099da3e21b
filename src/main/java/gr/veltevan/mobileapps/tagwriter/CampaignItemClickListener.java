/*
 * Click handler bound to a single campaign row. A tap reaches the owning list screen through the
 * adapter's listCampaigns reference and asks it to open the campaign captured when the row was
 * bound.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.view.View;

import gr.veltevan.mobileapps.tagwriter.utils.classes.Campaign;

final class CampaignItemClickListener implements View.OnClickListener {

    final CampaignListAdapter adapter;

    private final Campaign campaign;

    CampaignItemClickListener(CampaignListAdapter adapter, Campaign campaign) {
        this.adapter = adapter;
        this.campaign = campaign;
    }

    @Override
    public void onClick(View view) {
        adapter.listCampaigns.openCampaign(campaign);
    }
}
