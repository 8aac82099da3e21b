/*
 * Background task that downloads the number of campaign pages as plain text and stores it on
 * ListCampaigns. doInBackground takes three strings: a URI and two more arguments passed on to
 * HttpDownloader.downloadString. It parses the trimmed reply as an integer. onPostExecute runs on
 * the UI thread and writes the count into pageCount, or 0 when the download or parsing failed,
 * then calls updateMoreButton.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.os.AsyncTask;

import com.a.a.c;

import gr.veltevan.mobileapps.tagwriter.utils.HttpDownloader;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;

import org.apache.http.client.ClientProtocolException;

final class CampaignPagesCountTask extends AsyncTask {

    final ListCampaigns listCampaigns;

    @Override
    protected Integer doInBackground(Object... objects) {
        // Every argument must be a String; the copy into String[] throws ArrayStoreException
        // otherwise.
        return fetchPageCount(Arrays.copyOf(objects, objects.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
        Integer count = (Integer) result;
        if (count == null) {
            listCampaigns.pageCount = 0;
        } else {
            listCampaigns.pageCount = count;
        }
        listCampaigns.updateMoreButton();
    }

    CampaignPagesCountTask(ListCampaigns listCampaigns) {
        this.listCampaigns = listCampaigns;
    }

    private Integer fetchPageCount(String... params) {
        String string;
        try {
            HttpDownloader httpDownloader = new HttpDownloader(this);
            string = httpDownloader.downloadString(new URI(params[0]),
                    params[1],
                    params[2]);
            return Integer.valueOf(string.trim());
        } catch (URISyntaxException e) {
            c.a("PagesOfCampaigns", "URI syntax Error", e);
        } catch (ClientProtocolException e) {
            c.a("PagesOfCampaigns", "Client Protocol Error", e);
        } catch (IOException e) {
            // do nothing
        } catch (Exception e) {
            c.a("PagesOfCampaigns", "General Error", e);
        }
        return null;
    }
}
