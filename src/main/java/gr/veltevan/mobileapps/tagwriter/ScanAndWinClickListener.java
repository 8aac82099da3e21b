/*
 * Holds the SelectActivity given at construction so that each click asks it to display campaigns;
 * the kind is fixed in this class, not chosen by the clicked view.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.view.View;

/**
 * On click, passes CampaignKind.SCAN_AND_WIN to SelectActivity.displayCampaigns.
 */
final class ScanAndWinClickListener
    implements android.view.View.OnClickListener
{

    ScanAndWinClickListener(SelectActivity selectactivity)
    {
        this.activity = selectactivity;
    }

    public final void onClick(View view)
    {
        activity.displayCampaigns(CampaignKind.SCAN_AND_WIN);
    }

    final SelectActivity activity;
}
