/*
 * Background task that downloads a stream of JSON objects, turns each into a WebOptinService and
 * hands the list to an attached ListWebOptinServices activity. A progress dialog is shown while
 * loading. The static detach and attach methods let a new activity instance take over the running
 * task and its dialog. A SecurityException during the download makes the activity invalidate
 * credentials instead of showing results.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import gr.veltevan.mobileapps.tagwriter.utils.HttpDownloader;
import gr.veltevan.mobileapps.tagwriter.utils.classes.WebOptinService;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class ServiceListLoadTask extends AsyncTask{

    /**
     * countOnSuccess decides whether a non-empty result advances the activity's page. activity
     * receives the dialog and the result, while services supplies strings.
     */
    public ServiceListLoadTask(ListWebOptinServices listServices, boolean countOnSuccess, ListWebOptinServices activity)
    {
        super();
        this.services = listServices;
        this.countOnSuccess = countOnSuccess;
        attachActivity(activity);
    }

    static void attach(ServiceListLoadTask task, ListWebOptinServices activity)
    {
        task.attachActivity(activity);
    }

    /**
     * A dialog is created only when none is showing, so reattaching while it is still up keeps it.
     * After detach the field is null, and a new cancelable dialog is built on the new activity.
     */
    private void attachActivity(ListWebOptinServices activity)
    {
        this.activity = activity;
        if(progressDialog != null && progressDialog.isShowing())
        {
            return;
        } else
        {
            progressDialog = ProgressDialog.show(this.activity, "", services.getString(R.string.loading_tags), true);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new ServiceListCancelListener(this));
            return;
        }
    }

    // Detaches the activity and closes the progress dialog
    static void detach(ServiceListLoadTask task)
    {
        task.activity = null;
        if(task.progressDialog != null)
        {
            task.progressDialog.dismiss();
            task.progressDialog = null;
        }
    }

    /**
     * params[0] is the URI, and params[1] and params[2] go to downloadString. Blank text yields an
     * empty list. Cancellation before parsing returns null, and cancellation during parsing
     * returns the objects read so far.
     */
    private ArrayList loadServices(String[] strings)
    {
        try
        {
            ArrayList<WebOptinService> webOptinServices = new ArrayList<WebOptinService>();
            HttpDownloader httpDownloader = new HttpDownloader(this);
            String rawString = httpDownloader.downloadString(new URI(strings[0]), strings[1], strings[2]);
            if(rawString != null && rawString.trim().length() != 0)
            {
                JSONTokener jsontokener = new JSONTokener(rawString);
                if(isCancelled())
                    return null;
                // Each nextValue is cast to JSONObject, so a top-level array or scalar causes a
                // ClassCastException, which the general catch below handles.
                for(; jsontokener.more() && !isCancelled(); webOptinServices.add(new WebOptinService((JSONObject)jsontokener.nextValue())));
                return webOptinServices;
            } else
            {
                return webOptinServices;
            }
        }
        catch(JSONException e){
            com.a.a.c.a("LoadServices", "JSON Error", e);
            e.printStackTrace();
        } catch (SecurityException secexe){
            error = secexe;
        }
        catch(URISyntaxException e){
            com.a.a.c.a("LoadServices", "URI Syntax Error", e);
            e.printStackTrace();
        }
        catch(ClientProtocolException e){
            com.a.a.c.a("LoadServices", "Client Protocol Error", e);
            e.printStackTrace();
        }
        catch(IOException e ) {
            e.printStackTrace();
        }
        catch(Exception e){
            com.a.a.c.a("LoadServices", "General Error", e);
            e.printStackTrace();
        }
        return null;
    }

    protected final Object doInBackground(Object params[])
    {
        return loadServices(Arrays.copyOf(params, params.length, String[].class));
    }

    /**
     * After cancellation onPostExecute is not called, so the dialog is closed here.
     */
    protected final void onCancelled()
    {
        if(progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

  /**
   * error wins over any result. loadedServices holds the last result, which is null on failure. The
   * page advances only for a non-empty result with countOnSuccess, and even a null result goes to
   * showTags.
   */
  protected final void onPostExecute(Object obj)
  {
    ArrayList listservices = (ArrayList)obj;
    if(progressDialog != null)
    {
      progressDialog.dismiss();
      progressDialog = null;
    }
    if(error != null)
    {
      if(activity != null)
        activity.invalidateCredentials();
    } else
    {
      loadedServices = listservices;
      if(activity != null && countOnSuccess && listservices != null && listservices.size() > 0)
        activity.page = activity.page + 1;
      if(activity != null)
        activity.showTags(listservices);
      return;
    }
  }
    ArrayList loadedServices;
    ProgressDialog progressDialog;
    SecurityException error;
    private boolean countOnSuccess;
    ListWebOptinServices activity;

    final ListWebOptinServices services;
}
