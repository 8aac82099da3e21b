package gr.veltevan.mobileapps.tagwriter;

import android.view.View;

/**
 * On click, passes CampaignKind.SCAN_AND_WIN to SelectActivity.access$100.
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
        SelectActivity.access$100(activity, CampaignKind.SCAN_AND_WIN);
    }

    final SelectActivity activity;
}
