package gr.veltevan.mobileapps.tagwriter;

import android.view.View;

/**
 * On click, passes CampaignKind.WEB_OPTIN to SelectActivity.access$100.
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
        SelectActivity.access$100(activity, CampaignKind.WEB_OPTIN);
    }

    final SelectActivity activity;
}
