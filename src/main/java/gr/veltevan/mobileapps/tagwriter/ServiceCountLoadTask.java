/*
 * Background task that downloads a count for the services list, stores it in
 * ListWebOptinServices.pageCount and then asks the activity to refresh its more button. The
 * downloaded text is trimmed and parsed as an integer, and any failure ends as 0.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.os.AsyncTask;

import gr.veltevan.mobileapps.tagwriter.utils.HttpDownloader;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;

import org.apache.http.client.ClientProtocolException;

final class ServiceCountLoadTask extends AsyncTask
{

    ServiceCountLoadTask(ListWebOptinServices listServices)
    {
        super();
        this.services = listServices;
    }

    /**
     * params[0] is the URI, and params[1] and params[2] go through to downloadString. Any
     * exception returns null, including a NumberFormatException from text like "12a".
     */
    private Integer fetchCount(String params[])
    {
        try
        {
            HttpDownloader httpdownloader = new HttpDownloader(this);
            return Integer.valueOf(httpdownloader.downloadString(new URI(params[0]), params[1], params[2]).trim());
        }
        catch(URISyntaxException urisyntaxexception)
        {
            urisyntaxexception.printStackTrace();
        }
        catch(ClientProtocolException clientprotocolexception)
        {
            clientprotocolexception.printStackTrace();
        }
        catch(IOException e ){
            e.printStackTrace();
        }
        catch(Exception e ){
            e.printStackTrace();
        }
        return null;
    }

    protected final Object doInBackground(Object params[])
    {
        return fetchCount(Arrays.copyOf(params, params.length, String[].class));
    }

    protected final void onPostExecute(Object obj)
    {
        Integer count = (Integer)obj;
        // A failed or unparseable download leaves pageCount at 0, so the more button is updated as
        // if nothing more exists.
        if(count == null)
            services.pageCount = 0;
        else
            services.pageCount = count.intValue();
        services.updateMoreButton();
    }

    final ListWebOptinServices services;
}
