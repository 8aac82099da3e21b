/*
 * Reads a series of JSON objects in the background, turns each into a ScanAndWinService, and hands
 * the list to the attached ListScanAndWinServices. A ProgressDialog is shown while the task runs.
 * showProgress attaches the task to an activity and detach clears that link, so a result that
 * arrives while detached is kept in results but not shown. A SecurityException from the download
 * is stored in securityError, and onPostExecute then calls invalidateCredentials instead of
 * showServices. Cancelling the dialog cancels owner.loadTask through CancelTaskListener.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.a.a.c;

import gr.veltevan.mobileapps.tagwriter.utils.HttpDownloader;
import gr.veltevan.mobileapps.tagwriter.utils.classes.ScanAndWinService;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class LoadScanAndWinTask extends AsyncTask<String, Void, ArrayList<ScanAndWinService>>
{
	final ListScanAndWinServices owner;
	/**
	 * When true, a non-empty result advances services.page by one, so the next load asks for the
	 * following page.
	 */
	private boolean countResults;
	ProgressDialog progressDialog;
	ListScanAndWinServices services;
	/**
	 * Last list handed to onPostExecute; it is set even when no activity is attached, and stays
	 * unset when securityError is recorded.
	 */
	ArrayList results;
	SecurityException securityError;

	public LoadScanAndWinTask(ListScanAndWinServices owner, boolean countResults, ListScanAndWinServices services)
	{
		this.owner = owner;
		this.countResults = countResults;
		showProgress(services);
	}

	/**
	 * Attaches the task to the given activity and shows the progress dialog if it is not showing.
	 */
	void showProgress(ListScanAndWinServices services) {
		this.services = services;
		// A dialog that is still showing is kept, so a new one is created only when none exists or
		// it has been dismissed.
		if (progressDialog == null || !progressDialog.isShowing())
		{
			progressDialog = ProgressDialog.show(services, "", owner.getString(R.string.loading_tags), true);
			progressDialog.setCancelable(true);
			// The back key cancels the dialog, which cancels the task, but a touch outside it does
			// nothing.
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new CancelTaskListener(this));
		}
	}

	/**
	 * Detaches the task from its activity and dismisses the progress dialog.
	 */
	void detach()
	{
		// With services null, onPostExecute skips showServices and invalidateCredentials, so
		// nothing is shown until showProgress attaches a new activity.
		services = null;
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected ArrayList<ScanAndWinService> doInBackground(String... params)
	{
		return fetchServices(params);
	}

	@Override
	protected void onPostExecute(ArrayList<ScanAndWinService> result)
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	
		// A recorded SecurityException takes precedence over whatever list came back, which is
		// null in that case.
		if(securityError != null) {
			if(services != null)
				services.invalidateCredentials();
		}
		else {
			results = result;
			
			if (services != null)
			{
				// Increase the page counter
				if(countResults && result != null && result.size() > 0 )
					services.page++;
			}
	
			if (services != null)
			{
				services.showServices(result);
			}
		}
	}
	
	@Override
	protected final void onCancelled()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	
	private ArrayList<ScanAndWinService> fetchServices(String[] params)
	{
		try
		{
			ArrayList<ScanAndWinService> services = new ArrayList<ScanAndWinService>();
			HttpDownloader downloader = new HttpDownloader(this);
			
			final String response = downloader.downloadString(new URI(params[0]), params[1], params[2]);
			// A blank body yields an empty list rather than null, so the activity is told there
			// are zero results; null is kept for errors and cancellation.
			if(response == null || response.trim().length() == 0)
				return services; // Zero results or there was an error
			
			// Parse the JSON string
			JSONTokener tokener = new JSONTokener(response);

			if (isCancelled())
				return null;
	
			// The tokener reads consecutive top-level values, so the body may hold several objects
			// back to back. A value that is not an object makes the cast throw, and the general
			// catch handles it.
			while (tokener.more() && !isCancelled())
			{
				JSONObject json = (JSONObject) tokener.nextValue();
				services.add(new ScanAndWinService(json));
			}
			// After a cancel in mid-parse, the items read so far are returned, but onPostExecute
			// does not run for a cancelled task.
			return services;
		}
		catch (SecurityException ex)
		{
			// Only recorded here; the method still returns null below.
			securityError = ex;
		}
		catch (JSONException e)
		{
			c.a("LoadScanAndWinServices", "JSON Error", e);
		}
		catch (URISyntaxException e)
		{
			c.a("LoadScanAndWinServices", "URI Syntax Error", e);
		}
		catch (ClientProtocolException e)
		{
			c.a("LoadScanAndWinServices", "Client Protocol Error", e);
		}
		catch (IOException e)
		{
		}
		catch (Exception e)
		{
			c.a("LoadScanAndWinServices", "General Error", e);
		}
		return null;
	}
}
