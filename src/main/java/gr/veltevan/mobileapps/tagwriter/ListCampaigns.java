/*
 * Lists campaigns of one kind, web opt-in by default or scan-and-win when the launching intent
 * asks for it, fetched page by page from a REST service with the stored username and password.
 * loadCampaigns starts a LoadCampaignsTask for a page URL, and showCampaigns puts a fetched batch
 * into the adapter; on the first page it also starts a CampaignPagesCountTask, while later pages
 * refresh the "more" footer from page and pageCount. onRetainNonConfigurationInstance packs the
 * shown items, both counters and any running task, and onCreate unpacks them, reattaching a task
 * still in flight. A static credentials timestamp, checked in onResume, triggers a full reload
 * after the settings change.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import gr.veltevan.mobileapps.tagwriter.utils.Util;
import gr.veltevan.mobileapps.tagwriter.utils.classes.Campaign;

import java.util.ArrayList;

public class ListCampaigns extends SherlockActivity {
	static final String tag = ListCampaigns.class.getSimpleName();
	private ListView listView;
	private CampaignListAdapter adapter;
	View footerView;

	/**
	 * page is the zero-based index of the last page requested as the base for paging, and
	 * pageCount stays zero until a total is known.
	 */
	int page = 0;
	int pageCount = 0;

	CampaignKind campaignType = CampaignKind.WEB_OPTIN;

	/**
	 * Static so it outlives activity recreation; onResume reloads whenever the settings report a
	 * later change time than this.
	 */
	private static long credentialsStamp;
	private LoadCampaignsTask fetchTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.list_campaigns);

		final Intent launchingIntent = getIntent();
		// Only this action together with the SCAN_AND_WIN extra switches the kind; a missing or
		// different extra keeps WEB_OPTIN.
		if ("gr.veltevan.mobileapps.tagwriter.DISPLAY_CAMPAIGNS".equals(launchingIntent.getAction())) {
			String type = launchingIntent.getStringExtra("gr.veltevan.mobileapps.tagwriter.CAMPAIGN_TYPE");
			if (CampaignKind.SCAN_AND_WIN.name().equals(type)) {
				campaignType = CampaignKind.SCAN_AND_WIN;
			}
		}

		LayoutInflater li = LayoutInflater.from(this);
		listView = (ListView) findViewById(R.id.campaign_list_view);

		View emptyView = findViewById(R.id.empty_list);
		TextView textView = (TextView) emptyView.findViewById(R.id.data_list_desc);

		if (campaignType == CampaignKind.SCAN_AND_WIN) {
			textView.setText(Html.fromHtml(getString(R.string.scanandwinListDesc)));
			setTitle(R.string.title_list_mcoupons);
		} else {
			textView.setText(Html.fromHtml(getString(R.string.weboptinListDesc)));
		}
		
		textView = (TextView) emptyView.findViewById(R.id.no_data_text);
		textView.setText(getString(R.string.no_campaing_loaded));

		listView.setEmptyView(emptyView);

		footerView = li.inflate(R.layout.list_more_button, null);
		footerView.setOnClickListener(new CampaignsMoreClickListener(this));
		footerView.setVisibility(View.GONE);

		// Create header for ListView
		View header = li.inflate(R.layout.list_data_header, null);

		// Header and footer are added with selection disabled and before setAdapter, which older
		// Android versions require for header views.
		listView.addHeaderView(header, null, false);
		listView.addFooterView(footerView, null, false);

		adapter = new CampaignListAdapter(this, this,
				new ArrayList<Campaign>());

		listView.setAdapter(adapter);

		findViewById(R.id.footer_mark)
				.setOnClickListener(new CampaignsFooterClickListener(this));

		if (!Settings.loaded) {
			Settings.loadSettings(this);
		}
		// Taking the stamp here keeps the first onResume from reloading what onCreate is about to
		// request.
		credentialsStamp = Settings.getLastChangeTime();

		if (Settings.username == null || Settings.password == null) {
			Settings.showErrorAndOpenSettings(this, CredentialsStatus.NO_CREDENTIALS);
		} else {
			// Restore state retained across a configuration change
			Object[] data = (Object[]) getLastNonConfigurationInstance();
			// data is the array from onRetainNonConfigurationInstance, in the order items, page,
			// pageCount, task.
			if (data != null) {
				@SuppressWarnings("unchecked")
				ArrayList<Campaign> loadedCampaigns = (ArrayList<Campaign>) data[0];
				page = (Integer) data[1];
				pageCount = (Integer) data[2];
				fetchTask = (LoadCampaignsTask) data[3];

				boolean somethingLoaded = false;

				// No task was kept, so retained items are shown as they are, and only an empty
				// list causes a fresh fetch.
				if (fetchTask == null) {
					if (loadedCampaigns != null) {
						showCampaigns(loadedCampaigns);
						return;
					}
					loadCampaigns(false);
					return;
				}

				if (loadedCampaigns != null) {
					showCampaigns(loadedCampaigns);
					somethingLoaded = true;
				}

				// A task still running is handed to this new instance, and returning here avoids
				// starting a second, competing fetch.
				if (fetchTask.getStatus() != AsyncTask.Status.FINISHED) {
					LoadCampaignsTask.attach(fetchTask, this);
					return;
				} else {
					// A finished task that failed on security sends the user to settings instead
					// of retrying with the same credentials.
					if (fetchTask.securityError != null) {
						fetchTask = null;
						handleInvalidCredentials();
						return;
					}
					loadedCampaigns = fetchTask.loadedCampaigns;

					if (loadedCampaigns != null) {
						showCampaigns(loadedCampaigns);
						somethingLoaded = true;
					}
					if (loadedCampaigns != null || somethingLoaded) {
						return;
					}
				}
			}
			// Reached when nothing was retained, or when neither the retained items nor the
			// finished task gave any campaigns.
			loadCampaigns(false);
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		if (!Settings.loaded) {
			Settings.loadSettings(this);
		}
		if (Settings.username == null || Settings.password == null) {
			Settings.showErrorAndOpenSettings(this, CredentialsStatus.NO_CREDENTIALS);
		} else {
			// Credentials changed since the last load, so the list and both counters are reset and
			// page 0 is fetched again.
			if (credentialsStamp < Settings.getLastChangeTime()) {
				credentialsStamp = Settings.getLastChangeTime();
				adapter.clear();
				adapter.notifyDataSetChanged();
				page = 0;
				pageCount = 0;
				loadCampaigns(false);
			}
			TextView textView;
			if (campaignType == CampaignKind.SCAN_AND_WIN) {
				textView = (TextView) findViewById(R.id.data_list_desc);
				textView.setText(Html
						.fromHtml(getString(R.string.scanandwinListDesc)));
			} else {
				textView = (TextView) findViewById(R.id.data_list_desc);
				textView.setText(Html
						.fromHtml(getString(R.string.weboptinListDesc)));
			}

		}
	}	

	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	public Object onRetainNonConfigurationInstance() {
		// A running task is detached so it no longer points at the instance being destroyed; a
		// finished one is dropped, so onCreate takes the path without a task.
		if (fetchTask != null && fetchTask.getStatus() != AsyncTask.Status.FINISHED) {
			LoadCampaignsTask.detach(fetchTask);
		} else {
			fetchTask = null;
		}

		ArrayList<Campaign> loadedCampaigns = null;
		int count = adapter.getCount();
		// An empty adapter is stored as null, which makes onCreate fetch again.
		if (count > 0) {
			loadedCampaigns = new ArrayList<Campaign>(count);
			for (int i = 0; i < count; i++) {
				loadedCampaigns.add((Campaign) adapter.getItem(i));
			}
		}
		return new Object[] { loadedCampaigns, page, pageCount, fetchTask };
	}

	final void handleInvalidCredentials() {
		// A zero stamp guarantees that the next onResume reloads, as long as the settings report a
		// change time above zero.
		credentialsStamp = 0;
		Settings.showErrorAndOpenSettings(this, CredentialsStatus.INVALID_CREDENTIALS);
	}


	void loadCampaigns(boolean moreCampaigns) {
		// Check connectivity
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getActiveNetworkInfo();
		// Without a network the current list and any running task are left untouched.
		if (info == null || !info.isConnectedOrConnecting()) {
			Toast.makeText(this, R.string.no_network_connection, Toast.LENGTH_SHORT).show();
			return;
		}

		// An unfinished task is cancelled before it is replaced, so only the newest request stays
		// in fetchTask.
		if (fetchTask == null || fetchTask.getStatus() == AsyncTask.Status.FINISHED) {
			fetchTask = new LoadCampaignsTask(this, moreCampaigns, this);

		} else {
			fetchTask.cancel(true);
			fetchTask = new LoadCampaignsTask(this, moreCampaigns, this);
		}

		String restMethod = "";
		if (campaignType == CampaignKind.SCAN_AND_WIN) {
			restMethod = "scanAndWinCampaigns";

		}
		// page itself is not advanced here; with page 0, a "more" request asks for page 1.
		String url = Util.buildUrl(restMethod, ((moreCampaigns) ? page + 1
				: page), null);
		fetchTask.execute(url, Settings.username, Settings.password);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = true;

		switch (item.getItemId()) {
		case R.id.menu_settings:
			Settings.showErrorAndOpenSettings(this, CredentialsStatus.NONE);
			break;
		case R.id.menu_refresh:
			// Resetting page to 0 makes showCampaigns clear the list and ask for the page count
			// again.
			page = 0;
			loadCampaigns(false);
			break;
		case R.id.menu_about:
			Intent aboutIntent = new Intent(this, AboutActivity.class);
			startActivity(aboutIntent);
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	void showCampaigns(ArrayList<Campaign> loadedCampaigns) {
		if (loadedCampaigns != null && loadedCampaigns.size() > 0) {
			// Page 0 is a fresh load, so old rows are dropped and the total page count is
			// requested for the chosen kind.
			if (page == 0) {
				// Clear ListView
				adapter.clear();
				adapter.notifyDataSetChanged();
				String restMethod = "";
				if (campaignType == CampaignKind.SCAN_AND_WIN) {
					restMethod = "pagesOfScanAndWinCampaigns";
				} else {
					restMethod = "pagesOfCampaigns";
				}
				String url = Util.buildUrl(restMethod, -1, null);
				CampaignPagesCountTask task = new CampaignPagesCountTask(this);
				task.execute(url, Settings.username, Settings.password);
			} else {
				updateMoreButton();
			}
			// Older versions add the items one at a time, while Honeycomb and later add them with
			// a single addAll call.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				for (Campaign campaign : loadedCampaigns) {
					adapter.add(campaign);
				}
			} else {
				adapter.addAll(loadedCampaigns);
			}
			adapter.notifyDataSetChanged();
		} else {
			// A null batch signals a failed fetch, while an empty one means the server returned no
			// campaigns.
			if (loadedCampaigns == null) {
				Toast.makeText(this, R.string.error_fetching_campaings,
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, R.string.no_campaings_found,
						Toast.LENGTH_LONG).show();
			}
		}
	}


	final void updateMoreButton() {
		// With pageCount 3, page 1 gives 1 < 2, so the footer shows; page 2 gives 2 < 2, so it
		// hides.
		if (page < pageCount - 1) {
			adapter.setFooterVisible(true);
		} else {
			adapter.setFooterVisible(false);
		}
	}

	// Opens the list of services belonging to the selected campaign
	void openCampaign(Campaign campaign) {
		Intent intent;
		// The service list opened depends on the kind; the campaign travels as an intent extra, so
		// Campaign must be Parcelable or Serializable.
		if (campaignType == CampaignKind.SCAN_AND_WIN) {
			intent = new Intent(getApplicationContext(), ListScanAndWinServices.class);
		} else {
			intent = new Intent(getApplicationContext(), ListWebOptinServices.class);
		}
		intent.setAction("gr.veltevan.mobileapps.tagwriter.DISPLAY_SERVICES_LIST");
		intent.putExtra("gr.veltevan.mobileapps.tagwriter.CAMPAIGN", campaign);
		startActivity(intent);
	}

}
