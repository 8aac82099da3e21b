/*
 * Shows a paged list of scan-and-win services for one campaign taken from the launching intent,
 * and closes at once if no campaign arrives. onCreate builds the list with a description header,
 * an empty view and a hidden more row, then calls loadServices, which starts a LoadScanAndWinTask
 * for the current or next page. showServices takes each page: on page 0 it replaces the rows and
 * starts a separate page-count fetch, on later pages it appends, and updateMoreButton compares
 * page with pageCount to show or hide the more row. Across a configuration change,
 * onRetainNonConfigurationInstance packs the shown items, paging state and any running task into
 * an array that onCreate unpacks by the same indexes.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import gr.veltevan.mobileapps.tagwriter.utils.Util;
import gr.veltevan.mobileapps.tagwriter.utils.classes.Campaign;
import gr.veltevan.mobileapps.tagwriter.utils.classes.ScanAndWinService;

import java.util.ArrayList;

public class ListScanAndWinServices extends SherlockActivity {

	/**
	 * Static, so it outlives a single activity instance; it holds the settings change time this
	 * screen last loaded against, and onResume reloads when Settings reports a later one.
	 */
	private static long lastSettingsStamp;
	private ListView listView;
	private ScanAndWinServiceListAdapter adapter;
	View footerView;
	LoadScanAndWinTask loadTask;

	Campaign campaign = null;

	/**
	 * Zero-based index of the last page shown; pageCount stays 0 until something sets it, and
	 * updateMoreButton reads both.
	 */
	int page = 0;
	int pageCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.list_tags);

		// Only an intent with this exact action is read for the campaign; any other launch leaves
		// campaign null and the activity finishes, since every later step reads its id and dates.
		if ("gr.veltevan.mobileapps.tagwriter.DISPLAY_SERVICES_LIST".equals(getIntent().getAction())) {
			campaign = getIntent().getParcelableExtra("gr.veltevan.mobileapps.tagwriter.CAMPAIGN");
		}
		if (campaign == null) {
			finish();
			return;
		}

		setTitle(String.format(getString(R.string.sandw_for_camapign),
				campaign.getId()));

		final LayoutInflater inflater = LayoutInflater.from(this);

		listView = (ListView) findViewById(R.id.services_list_view);

		View emptyView = findViewById(R.id.empty_list);
		((ImageView) emptyView.findViewById(R.id.data_list_img))
				.setImageResource(R.drawable.sandw);
		((TextView) emptyView.findViewById(R.id.data_list_desc))
				.setText(Html.fromHtml(getString(
						R.string.scanandwinServiceListDesc, campaign.getId(),
						Util.formatDate(campaign.getStartDate(), this),
						Util.formatDate(campaign.getEndDate(), this))));
		listView.setEmptyView(emptyView);

		footerView = inflater.inflate(R.layout.list_more_button, null);
		footerView.setOnClickListener(new ScanAndWinServicesMoreClickListener(this));
		footerView.setVisibility(View.GONE);

		View header = inflater.inflate(R.layout.list_data_header, null);
		((ImageView) header.findViewById(R.id.data_list_img))
				.setImageResource(R.drawable.sandw);
		((TextView) header.findViewById(R.id.data_list_desc)).setText(Html
				.fromHtml(getString(R.string.scanandwinServiceListDesc,
						campaign.getId(), Util.formatDate(campaign.getStartDate(), this),
						Util.formatDate(campaign.getEndDate(), this))));

		// Header and footer are added before setAdapter, since older ListView versions only accept
		// them in that order.
		listView.addHeaderView(header, null, false);

		listView.addFooterView(footerView, null, false);

		adapter = new ScanAndWinServiceListAdapter(this, this,
				new ArrayList<ScanAndWinService>());
		listView.setAdapter(adapter);

		findViewById(R.id.footer_mark)
				.setOnClickListener(new ScanAndWinServicesFooterClickListener(this));

		if (!Settings.loaded) {
			Settings.loadSettings(this);
		}

		// Recorded here so that the onResume following this onCreate sees no newer change time and
		// does not load a second time.
		lastSettingsStamp = Settings.getLastChangeTime();

		if (Settings.username != null && Settings.password != null) {
			// State kept across a configuration change
			Object[] objs = (Object[]) getLastNonConfigurationInstance();
			if (objs != null) {

				@SuppressWarnings("unchecked")
				ArrayList<ScanAndWinService> services = (ArrayList<ScanAndWinService>) objs[0];
				// Indexes 0 to 3 must match the order built in onRetainNonConfigurationInstance.
				page = (Integer) objs[1];
				pageCount = (Integer) objs[2];
				loadTask = (LoadScanAndWinTask) objs[3];

				// No task was running at retain time: show the kept items, or reload if the list
				// was empty then.
				if (loadTask == null) {
					if (services != null) {
						showServices(services);
					} else {
						loadServices(false);
					}
				} else {
					if (services != null) {
						showServices(services);
					}

					// A running task is rebound to this instance through showProgress; a finished
					// one only reaches here if it ended after retain, and its outcome is applied
					// directly.
					if (loadTask.getStatus() != AsyncTask.Status.FINISHED) {
						loadTask.showProgress(this);
					} else {
						if (loadTask.securityError != null) {
							loadTask = null;
							invalidateCredentials();
						} else {
							ArrayList<ScanAndWinService> loadedServices = loadTask.results;
							if (loadedServices != null) {
								showServices(loadedServices);
							} else if (services == null && loadedServices == null) {
								loadServices(false);
							}
						}
					}
				}
			} else {
				loadServices(false);
			}
		} else {
			Settings.showErrorAndOpenSettings(this, CredentialsStatus.NO_CREDENTIALS);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (!Settings.loaded) {
			Settings.loadSettings(this);
		}

		if (Settings.username != null && Settings.password != null) {
			// Settings changed since this screen last loaded: drop all rows and paging state and
			// fetch page 0 again.
			if (lastSettingsStamp < Settings.getLastChangeTime()) {
				lastSettingsStamp = Settings.getLastChangeTime();
				adapter.clear();
				adapter.notifyDataSetChanged();
				page = 0;
				pageCount = 0;
				loadServices(false);
			}
		} else {
			Settings.showErrorAndOpenSettings(this, CredentialsStatus.NO_CREDENTIALS);
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// A running task is detached from the old instance and handed over; a finished one is
		// dropped, so the new instance reloads or uses the kept items.
		if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadTask.detach();
		} else {
			loadTask = null;
		}

		int count = adapter.getCount();
		ArrayList<ScanAndWinService> services = null;
		// An empty adapter is passed on as null, which makes onCreate reload instead of showing
		// the no services toast.
		if (count > 0) {
			services = new ArrayList<ScanAndWinService>(count);
			for (int i = 0; i < count; i++) {
				services.add((ScanAndWinService) adapter.getItem(i));
			}
		}

		return new Object[] { services, page, pageCount, loadTask };
	}

	final void invalidateCredentials() {
		// Resetting the static stamp to 0 makes onResume treat any positive change time as newer,
		// so the list reloads after the credentials are changed.
		lastSettingsStamp = 0;
		Settings.showErrorAndOpenSettings(this, CredentialsStatus.INVALID_CREDENTIALS);
	}

	void loadServices(boolean append) {
		final ConnectivityManager conMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMgr.getActiveNetworkInfo();

		if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
			Toast.makeText(this, R.string.no_network_connection, Toast.LENGTH_SHORT).show();
			return;
		}

		// Cancelling a still running load stops its results from landing after those of the new
		// request.
		if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadTask.cancel(true);
		}

		loadTask = new LoadScanAndWinTask(this, append, this);
		// Appending asks for the page after the current one, e.g. 2 when page is 1; page itself is
		// not advanced here.
		loadTask.execute(Util.buildUrl("listScanAndWin", append ? page + 1 : page, "c_id="+campaign.getId()), Settings.username, Settings.password);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
			case R.id.menu_settings:
				Settings.showErrorAndOpenSettings(this, CredentialsStatus.NONE);
				return true;
			case R.id.menu_refresh:
				// With page 0, showServices replaces the rows and refetches the page count rather
				// than appending.
				page = 0;
				loadServices(false);
				return true;
			case R.id.menu_about:
				Intent aboutIntent = new Intent(this, AboutActivity.class);
				startActivity(aboutIntent);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	void showServices(ArrayList<ScanAndWinService> services) {
		// A null list means the fetch failed and an empty one means no services; both leave the
		// rows already shown in place.
		if (services == null || services.size() <= 0) {
			if (services == null) {
				Toast.makeText(this, R.string.error_fetching_services, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, R.string.no_services_found, Toast.LENGTH_LONG).show();
			}
			return;
		}

		if (page == 0) {
			adapter.clear();
			adapter.notifyDataSetChanged();

			// The total page count is fetched only on the first page, with -1 as the page
			// argument. From Ice Cream Sandwich on, plain execute runs tasks one after another, so
			// the thread pool lets this fetch run alongside other tasks.
			FetchCountTask fetchCountTask = new FetchCountTask(this);
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
				fetchCountTask.execute(Util.buildUrl("pagesOfScanAndWin", -1, "c_id="+campaign.getId()), Settings.username, Settings.password);
			}else{
				fetchCountTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Util.buildUrl("pagesOfScanAndWin", -1, "c_id="+campaign.getId()), Settings.username, Settings.password);
			}
		} else {
			updateMoreButton();
		}

		// addAll is only called from Honeycomb on; older versions add items one at a time.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			for (ScanAndWinService service : services) {
				adapter.add(service);
			}
		} else {
			adapter.addAll(services);
		}

		adapter.notifyDataSetChanged();
	}

	final void updateMoreButton() {
		// Zero-based pages: with pageCount 0 or 1, page 0 is never below pageCount - 1, so the
		// more row stays hidden.
		if (page < pageCount - 1) {
			adapter.setFooterVisible(true);
		} else {
			adapter.setFooterVisible(false);
		}
	}

	// Opens the list of codes of the given service
	void openCodes(ScanAndWinService service) {
		Intent codesIntent = new Intent(getApplicationContext(), ListSandWCodes.class);
		codesIntent.setAction("gr.veltevan.mobileapps.tagwriter.DISPLAY_CODES");
		codesIntent.putExtra("gr.veltevan.mobileapps.tagwriter.SERVICE", service);
		codesIntent.putExtra("gr.veltevan.mobileapps.tagwriter.CAMPAIGN_ID", campaign.getId());
		startActivity(codesIntent);
	}
}
