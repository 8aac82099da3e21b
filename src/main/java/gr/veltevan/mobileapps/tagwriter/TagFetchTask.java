/*
 * Background task that downloads the raw bytes of an NDEF message for one WebOptinService and
 * hands the parsed NdefMessage, with that service, to an attached ListWebOptinServices activity. A
 * progress dialog is shown while fetching, and cancelling it goes through FetchCancelListener. The
 * static attach and detach methods let the activity be swapped while the task runs. A result that
 * arrives with no activity attached is kept only in result.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.app.ProgressDialog;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.os.AsyncTask;

import gr.veltevan.mobileapps.tagwriter.utils.HttpDownloader;
import gr.veltevan.mobileapps.tagwriter.utils.classes.WebOptinService;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;

import org.apache.http.client.ClientProtocolException;

final class TagFetchTask extends AsyncTask
{

    /**
     * service is carried unchanged into the result, and the given activity gets the progress
     * dialog at once.
     */
    public TagFetchTask(ListWebOptinServices webOptinServices, WebOptinService service, ListWebOptinServices activity)
    {
        super();
        this.services = webOptinServices;
        this.service = service;
        attachActivity(activity);
    }

    static void attach(TagFetchTask task, ListWebOptinServices activity)
    {
        task.attachActivity(activity);
    }

    /**
     * A dialog that is still showing is kept, so attaching again while it is up changes only the
     * activity. After detach a new dialog is built on the given activity.
     */
    private void attachActivity(ListWebOptinServices activity)
    {
        this.activity = activity;
        if(progressDialog != null && progressDialog.isShowing())
        {
            return;
        } else
        {
            progressDialog = ProgressDialog.show(activity, "", services.getString(R.string.loading_tag), true);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new FetchCancelListener(this));
            return;
        }
    }

    // Detaches the activity and closes the progress dialog
    static void detach(TagFetchTask task)
    {
        task.activity = null;
        if(task.progressDialog != null)
        {
            task.progressDialog.dismiss();
            task.progressDialog = null;
        }
    }

    /**
     * params[0] is the URI; params[1] and params[2] go to downloadBytes. Any failure returns null,
     * and only a SecurityException is also kept in error.
     */
    private NdefMessage fetchTag(String params[])
    {
        try
        {
            HttpDownloader httpdownloader = new HttpDownloader(this);
            // The NdefMessage(byte[]) constructor parses the bytes and throws FormatException when
            // they do not form a valid NDEF message, which yields null.
            return new NdefMessage(httpdownloader.downloadBytes(new URI(params[0]), params[1], params[2]));
        }catch(FormatException formatexception) {
                return null;
        }catch(SecurityException securityexception)
        {
            error = securityexception;
        }catch(URISyntaxException e) {
            com.a.a.c.a(ListWebOptinServices.TAG, "URISyntaxException", e);
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            com.a.a.c.a(ListWebOptinServices.TAG, "ClientProtocolException", e);
            e.printStackTrace();
        }catch(IOException ioexception)
        {
        }catch(Exception e)
        {
            com.a.a.c.a(ListWebOptinServices.TAG, "Exception", e);
            e.printStackTrace();
        }
        // IO failures and the exceptions passed to com.a.a.c.a all reach this null, so the
        // activity gets a null message unless error was set.
        return null;
    }

    protected final Object doInBackground(Object params[])
    {
        return fetchTag(Arrays.copyOf(params, params.length, String[].class));
    }

    /**
     * Cancelling skips onPostExecute, so the dialog is closed here.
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
     * result is stored even when the message is null. A recorded SecurityException leads to
     * invalidateCredentials; otherwise the message goes to openTag. With no activity attached,
     * nothing is delivered.
     */
    protected final void onPostExecute(Object obj)
    {
        NdefMessage ndefmessage = (NdefMessage)obj;
        if(progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // The pair is stored as {message, service} before delivery, so it stays available even
        // when no activity is attached.
        result = (new Object[] {
           ndefmessage, service
        });
        if(error != null)
        {
            if(activity != null)
                activity.invalidateCredentials();
        } else
        if(activity != null)
        {
            activity.openTag(ndefmessage, service);
            return;
        }
    }

    ProgressDialog progressDialog;
    Object result[];
    private WebOptinService service;
    SecurityException error;
    ListWebOptinServices activity;

    final ListWebOptinServices services;
}
