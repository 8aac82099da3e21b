/*
 * Background task that downloads a stream of campaign JSON objects, turns them into Campaign
 * instances and hands the list to a ListCampaigns screen while a cancellable progress dialog is
 * shown. The receiving screen can be swapped: detach clears it and dismisses the dialog, and
 * attach points the task at a new screen and shows the dialog there. A result that arrives while
 * detached is only kept in loadedCampaigns. On success the screen's page counter moves on when
 * incrementOnLoad is set and items arrived. A SecurityException from the download goes to
 * handleInvalidCredentials instead.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.a.a.c;

import gr.veltevan.mobileapps.tagwriter.utils.HttpDownloader;
import gr.veltevan.mobileapps.tagwriter.utils.classes.Campaign;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class LoadCampaignsTask extends AsyncTask {

    final ListCampaigns owner;

    /**
     * Set on the worker thread by fetchCampaigns and read in onPostExecute; a non-null value
     * selects the invalid-credentials path.
     */
    SecurityException securityError = null;
    ProgressDialog progressDialog = null;
    private boolean incrementOnLoad;

    /**
     * The screen that currently receives results. It is null while detached, so every use in
     * onPostExecute checks it first.
     */
    ListCampaigns campaigns;
    /**
     * The last result delivered, kept even when no screen is attached; null after a failed fetch.
     */
    ArrayList loadedCampaigns;

    @Override
    protected ArrayList doInBackground(Object... objects) {
        return fetchCampaigns(Arrays.copyOf(objects, objects.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
        ArrayList loadedCampaigns = (ArrayList) result;

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (securityError != null) {
            if (this.campaigns != null) {
                this.campaigns.handleInvalidCredentials();
            }
        } else {
            if (this.campaigns != null) {
                // Only a non-empty result moves the page on, so an empty or failed load leaves
                // page unchanged.
                if (incrementOnLoad && loadedCampaigns != null && loadedCampaigns.size() > 0) {
                    this.campaigns.page++;
                }
            }

            this.loadedCampaigns = loadedCampaigns;
            if (this.campaigns != null) {
                this.campaigns.showCampaigns(loadedCampaigns);
            }
        }
    }

    public LoadCampaignsTask(ListCampaigns owner, boolean incrementOnLoad, ListCampaigns activity) {
        this.owner = owner;
        this.incrementOnLoad = incrementOnLoad;

        // The dialog is shown from the constructor, so the task must be created on the UI thread
        // with a live activity.
        showLoadingDialog(activity);
    }

    static void attach(LoadCampaignsTask task, ListCampaigns newCampaigns) {
        task.showLoadingDialog(newCampaigns);
    }

    private void showLoadingDialog(ListCampaigns newCampaigns) {
        campaigns = newCampaigns;
        // A dialog that is still showing is kept; otherwise a new one is created on the current
        // screen, so repeated attach calls do not stack dialogs.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(campaigns,
                    "", owner.getString(R.string.loading_campaigns), true);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            // Cancelling the dialog cancels this task, and onCancelled then drops the dialog
            // reference.
            progressDialog.setOnCancelListener(new LoadCampaignsCancelListener(this));
        }
    }

    // Detaches the activity and hides the loading dialog
    static void detach(LoadCampaignsTask task) {
        task.campaigns = null;
        if (task.progressDialog != null) {
            task.progressDialog.dismiss();
            task.progressDialog = null;
        }
    }

    private ArrayList fetchCampaigns(String... params) {
        ArrayList campaigns = new ArrayList(); // ArrayList<Campaign>
        String string;
        try {
            HttpDownloader httpDownloader = new HttpDownloader(this);
            string = httpDownloader.downloadString(new URI(params[0]),
                    params[1],
                    params[2]);
            // A null or blank reply yields an empty list, which onPostExecute treats as success
            // without advancing the page.
            if (string == null || string.trim().length() == 0) {
                return campaigns;
            }

            JSONTokener tokener = new JSONTokener(string);
            if (this.isCancelled()) {
                return null;
            }
            // The tokener reads top-level values one after another, so the reply is a sequence of
            // JSON objects, not an array. A value that is not an object fails the cast and ends
            // the load with null through the general catch. Cancellation stops the loop, but a
            // cancelled task reports through onCancelled, not onPostExecute.
            while (tokener.more() && !this.isCancelled()) {
                JSONObject jo = (JSONObject) tokener.nextValue();
                campaigns.add(new Campaign(jo));
            }
            return campaigns;
        } catch (SecurityException se) {
            securityError = se;
            return null;
        } catch (JSONException e) {
            c.a("LoadCampaigns", "JSON Error", e);
        } catch (URISyntaxException e) {
            c.a("LoadCampaigns", "URI syntax Error", e);
        } catch (ClientProtocolException e) {
            c.a("LoadCampaigns", "ClientProtocol Error", e);
        } catch (IOException e) {
            // do nothing
        } catch (Exception e) {
            c.a("LoadCampaigns", "General Error", e);
        }
        return null;
    }

    @Override
    protected void onCancelled() {
        // If the task is cancelled, hide the loading dialog
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
