/*
 * When the loading dialog is cancelled, for example with the back key, this cancels the given
 * LoadCampaignsTask and allows its thread to be interrupted.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.content.DialogInterface;

final class LoadCampaignsCancelListener implements DialogInterface.OnCancelListener {

    final LoadCampaignsTask loadTask;

    LoadCampaignsCancelListener(LoadCampaignsTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        loadTask.cancel(true);
    }
}
