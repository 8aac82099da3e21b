/*
 * Holds the SelectActivity given at construction so that each click asks it to display campaigns;
 * the kind is fixed in this class, not chosen by the clicked view.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.view.View;

/**
 * On click, passes CampaignKind.WEB_OPTIN to SelectActivity.displayCampaigns.
 */
final class WebOptinClickListener
    implements android.view.View.OnClickListener
{

    WebOptinClickListener(SelectActivity selectactivity)
    {
        this.activity = selectactivity;
    }

    public final void onClick(View view)
    {
        activity.displayCampaigns(CampaignKind.WEB_OPTIN);
    }

    final SelectActivity activity;
}
