/*
 * Footer tap handler for the campaign list. It opens the footerUrl string resource with an
 * ACTION_VIEW intent started from ListCampaigns. Any failure to start it, such as no app handling
 * the link, is caught and passed to c.a with the activity's tag.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.a.a.c;

final class CampaignsFooterClickListener implements View.OnClickListener {

    final ListCampaigns listCampaigns;

    CampaignsFooterClickListener(ListCampaigns listCampaigns) {
        this.listCampaigns = listCampaigns;
    }

    @Override
    public void onClick(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(listCampaigns.getString(R.string.footerUrl)));
            listCampaigns.startActivity(intent);
        } catch (Exception e) {
            c.a(ListCampaigns.tag, "Could not launch intent to footerUrl!", e);
        }
    }
}
