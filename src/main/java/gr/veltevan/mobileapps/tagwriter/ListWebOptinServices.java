/*
 * Shows a paged list of web opt-in services for one campaign taken from the launching intent, and
 * lets the user open a service's NDEF message or save its QR code image. loadTags runs a
 * ServiceListLoadTask for the current or next page, showTags takes each page, fetching the page
 * count on page 0, and updateMoreButton toggles the more row. A second task in ndefTask fetches
 * one service's NDEF message, and openTag starts the viewer with it. Both tasks survive
 * configuration changes through detach in onRetainNonConfigurationInstance and attach in onCreate,
 * with their states kept at fixed array indexes. QR code downloads report back through
 * onDownloaded.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NdefMessage;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import gr.veltevan.mobileapps.tagwriter.utils.DownloadCallback;
import gr.veltevan.mobileapps.tagwriter.utils.DownloadResult;
import gr.veltevan.mobileapps.tagwriter.utils.ImageDownloadTask;
import gr.veltevan.mobileapps.tagwriter.utils.Util;
import gr.veltevan.mobileapps.tagwriter.utils.classes.Campaign;
import gr.veltevan.mobileapps.tagwriter.utils.classes.WebOptinService;

import java.util.ArrayList;

public class ListWebOptinServices extends SherlockActivity implements
		DownloadCallback {

	static final String TAG = ListWebOptinServices.class.getSimpleName();

	/**
	 * Static, so it outlives a single activity instance; onResume compares it with Settings to
	 * decide whether to reload from page 0.
	 */
	private static long lastSettingsStamp;
	private ListView listView;
	private ServiceListAdapter adapter;
	View footerView;
	ServiceListLoadTask loadTask;

	/**
	 * At most one NDEF fetch runs, because loadNdefMessage cancels a running one before starting
	 * the next.
	 */
	TagFetchTask ndefTask;

	private Campaign campaign = null;

	int page = 0;
	int pageCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.list_tags);

		// Only an intent with this exact action is read for the campaign; otherwise campaign stays
		// null and the activity finishes, since every later step reads its id and dates.
		if ("gr.veltevan.mobileapps.tagwriter.DISPLAY_SERVICES_LIST".equals(getIntent().getAction())) {
			campaign = getIntent().getParcelableExtra("gr.veltevan.mobileapps.tagwriter.CAMPAIGN");
		}
		if (campaign == null) {
			finish();
			return;
		}

		setTitle(String.format(getString(R.string.tags_for_camapign),
				campaign.getId()));

		final LayoutInflater inflater = LayoutInflater.from(this);

		listView = (ListView) findViewById(R.id.services_list_view);

		View emptyView = findViewById(R.id.empty_list);
		((ImageView) emptyView.findViewById(R.id.data_list_img))
				.setImageResource(R.drawable.service);
		((TextView) emptyView.findViewById(R.id.data_list_desc))
				.setText(Html.fromHtml(getString(R.string.serviceListDesc,
						campaign.getId(), Util.formatDate(campaign.getStartDate(), this),
						Util.formatDate(campaign.getEndDate(), this))));
		listView.setEmptyView(emptyView);

		// The more row starts hidden and its clicks go to ServicesAddClickListener.
		footerView = inflater.inflate(R.layout.list_more_button, null);
		footerView.setOnClickListener(new ServicesAddClickListener(this));
		footerView.setVisibility(View.GONE);

		View header = inflater.inflate(R.layout.list_data_header, null);
		((ImageView) header.findViewById(R.id.data_list_img))
				.setImageResource(R.drawable.service);
		((TextView) header.findViewById(R.id.data_list_desc)).setText(Html
				.fromHtml(getString(R.string.serviceListDesc, campaign.getId(),
						Util.formatDate(campaign.getStartDate(), this),
						Util.formatDate(campaign.getEndDate(), this))));

		// Header and footer are added before setAdapter, since older ListView versions only accept
		// them in that order.
		listView.addHeaderView(header, null, false);

		listView.addFooterView(footerView, null, false);

		adapter = new ServiceListAdapter(this, this,
				new ArrayList<WebOptinService>());
		listView.setAdapter(adapter);

		findViewById(R.id.footer_mark)
				.setOnClickListener(new ServicesFooterClickListener(this));

		if (!Settings.loaded) {
			Settings.loadSettings(this);
		}

		// Recorded here so the onResume right after onCreate sees no newer change time and does
		// not load twice.
		lastSettingsStamp = Settings.getLastChangeTime();

		if (Settings.username != null && Settings.password != null) {
			// State kept across a configuration change
			Object[] objs = (Object[]) getLastNonConfigurationInstance();
			if (objs != null) {

				@SuppressWarnings("unchecked")
				ArrayList<WebOptinService> services = (ArrayList<WebOptinService>) objs[0];
				// Indexes 0 to 4 must follow the order built in onRetainNonConfigurationInstance;
				// index 4 is the NDEF task.
				page = (Integer) objs[1];
				pageCount = (Integer) objs[2];
				loadTask = (ServiceListLoadTask) objs[3];
				ndefTask = (TagFetchTask) objs[4];

				if (loadTask != null) {
					if (services != null) {
						showTags(services);
					}

					if (loadTask.getStatus() != AsyncTask.Status.FINISHED) {
						// A running load is handed to this instance through the static attach; a
						// finished one only reaches here if it ended after retain.
						ServiceListLoadTask.attach(loadTask, this);
					} else {
						if (loadTask.error != null) {
							loadTask = null;
							invalidateCredentials();
							// Returning here skips the NDEF task restore below, so a retained NDEF
							// fetch is not picked up after a failed load.
							return;
						} else {
							ArrayList<WebOptinService> loadedServices = loadTask.loadedServices;
							if (loadedServices != null) {
								showTags(loadedServices);
							} else if (services == null && loadedServices == null) {
								loadTags(false);
							}
						}
					}
				} else {
					if (services != null) {
						showTags(services);
					} else {
						loadTags(false);
					}
				}

				// The NDEF task is restored the same way; its result holds the message at index 0
				// and the service at index 1, and the viewer opens at once.
				if (ndefTask != null) {
					if (ndefTask.getStatus() != AsyncTask.Status.FINISHED) {
						TagFetchTask.attach(ndefTask, this);
					} else if (ndefTask.error != null) {
						ndefTask = null;
						invalidateCredentials();
					} else {
						if (ndefTask.result != null) {
							openTag((NdefMessage) ndefTask.result[0],
									(WebOptinService) ndefTask.result[1]);
						}
					}
				}
			} else {
				loadTags(false);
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
			// Settings changed since this screen last loaded: clear the rows and paging state and
			// fetch page 0 again.
			if (lastSettingsStamp < Settings.getLastChangeTime()) {
				lastSettingsStamp = Settings.getLastChangeTime();
				adapter.clear();
				adapter.notifyDataSetChanged();
				page = 0;
				pageCount = 0;
				loadTags(false);
			}
		} else {
			Settings.showErrorAndOpenSettings(this, CredentialsStatus.NO_CREDENTIALS);
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Running tasks are detached and handed to the next instance; finished ones are dropped,
		// so the new instance decides from the kept items.
		if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			ServiceListLoadTask.detach(loadTask);
		} else {
			loadTask = null;
		}

		if (ndefTask != null && ndefTask.getStatus() != AsyncTask.Status.FINISHED) {
			TagFetchTask.detach(ndefTask);
		} else {
			ndefTask = null;
		}

		int count = adapter.getCount();
		ArrayList<WebOptinService> services = null;
		// An empty adapter is passed on as null, which makes onCreate reload instead of showing
		// the no services toast.
		if (count > 0) {
			services = new ArrayList<WebOptinService>(count);
			for (int i = 0; i < count; i++) {
				services.add((WebOptinService) adapter.getItem(i));
			}
		}

		return new Object[] { services, page, pageCount, loadTask, ndefTask };
	}

	final void invalidateCredentials() {
		// A stamp of 0 makes onResume treat any positive change time as newer, so the list reloads
		// after the credentials are changed.
		lastSettingsStamp = 0;
		Settings.showErrorAndOpenSettings(this, CredentialsStatus.INVALID_CREDENTIALS);
	}

	final boolean isNetworkAvailable() {
		final ConnectivityManager conMgr = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMgr.getActiveNetworkInfo();

		// No active network at all counts as unavailable.
		return netInfo != null ? netInfo.isConnectedOrConnecting() : false;
	}

	void loadTags(boolean append) {
		if (!isNetworkAvailable()) {
			Toast.makeText(this, R.string.no_network_connection,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Cancelling a still running load stops its results from landing after those of the new
		// request.
		if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadTask.cancel(true);
		}

		loadTask = new ServiceListLoadTask(this, append, this);
		// Appending asks for page + 1, e.g. 3 when page is 2; page itself is not advanced here.
		loadTask.execute(Util.buildUrl("listTags", append ? page + 1 : page,
				"c_id=" + campaign.getId()), Settings.username,
				Settings.password);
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
				// With page 0, showTags replaces the rows and refetches the page count rather than
				// appending.
				page = 0;
				loadTags(false);
				return true;
			case R.id.menu_about:
				Intent aboutIntent = new Intent(this, AboutActivity.class);
				startActivity(aboutIntent);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	void showTags(ArrayList<WebOptinService> services) {
		// A null list means the fetch failed and an empty one means no services; both leave the
		// rows already shown in place.
		if (services == null || services.size() <= 0) {
			if (services == null) {
				Toast.makeText(this, R.string.error_fetching_services,
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, R.string.no_services_found,
						Toast.LENGTH_LONG).show();
			}
			return;
		}

		if (page == 0) {
			adapter.clear();
			adapter.notifyDataSetChanged();

			// The total page count is fetched only on the first page, with -1 as the page
			// argument; from Ice Cream Sandwich on, the thread pool keeps it from waiting behind
			// other tasks in the serial queue.
			ServiceCountLoadTask countLoadTask = new ServiceCountLoadTask(this);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				countLoadTask.execute(Util.buildUrl("pagesOfTags", -1, "c_id="
						+ campaign.getId()), Settings.username,
						Settings.password);
			} else {
				countLoadTask
						.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR,
								Util.buildUrl("pagesOfTags", -1,
										"c_id=" + campaign.getId()),
										Settings.username, Settings.password);
			}
		} else {
			updateMoreButton();
		}

		// addAll is only called from Honeycomb on; older versions add items one at a time.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			for (WebOptinService service : services) {
				adapter.add(service);
			}
		} else {
			adapter.addAll(services);
		}

		adapter.notifyDataSetChanged();
	}

	// Asks for the width of the QR code to download
	void showQrCodeWidthDialog(WebOptinService service) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.change_setting, (ViewGroup) findViewById(R.id.new_setting)));
		builder.setTitle(R.string.dialog_set_qrcode_width);
		// OK hands the service to QrWidthDialogListener; cancel just closes the dialog.
		builder.setPositiveButton(R.string.ok, new QrWidthDialogListener(this, service));
		builder.setNegativeButton(R.string.cancel, null);
		AlertDialog dialog = builder.create();
		dialog.show();
		// The field is looked up on the dialog after show, once its views are in place; it opens
		// with 150 and, with only the number class set, takes digits without sign or decimal
		// point.
		EditText widthText = (EditText) dialog.findViewById(R.id.new_setting);
		widthText.setInputType(InputType.TYPE_CLASS_NUMBER);
		widthText.setText("150");
	}

	void downloadQrCode(WebOptinService service, int width) {
		// The file is named from the service id and width, e.g. id 42 and width 150 give
		// 42_150px.png; the image URL comes from the service for that width, and the outcome
		// arrives in onDownloaded.
		ImageDownloadTask downloadTask = new ImageDownloadTask(service.getId() + "_"
				+ width + "px.png", service.buildQrUrl(width), this);
		// From Ice Cream Sandwich on, the thread pool lets the download run alongside other tasks
		// instead of waiting in the serial queue.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			downloadTask.execute();
		} else {
			downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	public final void onDownloaded(DownloadResult result, String path) {
		// Each result value maps to its own toast; only SUCCESS shows the saved path, and any
		// unlisted value falls to the generic message.
		switch (result) {
			case SUCCESS:
				Toast.makeText(this, getString(R.string.qr_code_saved, path),
						Toast.LENGTH_LONG).show();
				break;
			case FAIL_NOT_DOWNLOADED:
				Toast.makeText(this, R.string.qr_code_not_saved_cannot_download,
						Toast.LENGTH_LONG).show();
				break;
			case FAIL_ENCODING:
				Toast.makeText(this, R.string.qr_code_not_saved_cannot_decode,
						Toast.LENGTH_LONG).show();
				break;
			case FAIL_SDCARD_UNAVAILABLE:
				Toast.makeText(this,
						R.string.qr_code_not_saved_sdcard_unavailable,
						Toast.LENGTH_LONG).show();
				break;
			case FAIL_CANNOT_WRITE:
				Toast.makeText(this, R.string.qr_code_not_saved_cannot_write,
						Toast.LENGTH_LONG).show();
				break;
			case FAIL_GENERAL:
				Toast.makeText(this, R.string.qr_code_not_saved_general_error,
						Toast.LENGTH_LONG).show();
				break;
			default:
				Toast.makeText(this, R.string.qr_code_save_unknown,
						Toast.LENGTH_LONG).show();
		}
	}

	final void updateMoreButton() {
		// Pages are zero-based. With pageCount 3 the more row shows on pages 0 and 1 and hides
		// on page 2.
		if (page < pageCount - 1) {
			adapter.setFooterVisible(true);
		} else {
			adapter.setFooterVisible(false);
		}
	}

	// Fetches the NDEF message of the service and opens it when loaded
	void loadNdefMessage(WebOptinService service) {
		if (!isNetworkAvailable()) {
			Toast.makeText(this, R.string.no_network_connection,
					Toast.LENGTH_SHORT).show();
		} else {
			// A fetch still running for an earlier service is cancelled, so only the last chosen
			// service opens.
			if (ndefTask != null && ndefTask.getStatus() != AsyncTask.Status.FINISHED) {
				ndefTask.cancel(true);
			}
			ndefTask = new TagFetchTask(this, service, this);
			// The service id goes in as s_id, with -1 as the page argument.
			ndefTask.execute(Util.buildUrl("ndefmsg", -1,
					"s_id=" + service.getId()), Settings.username,
					Settings.password);
		}
	}

	void openTag(NdefMessage ndef, WebOptinService service) {
		// A null message shows a toast instead of opening the viewer.
		if (ndef == null) {
			Toast.makeText(this, R.string.message_not_loaded,
					Toast.LENGTH_LONG).show();
		} else {
			Intent viewTag = new Intent(getApplicationContext(),
					ViewWebOptinService.class);
			viewTag.setAction("gr.veltevan.tagwriter.DISPLAY_TAG");
			// The message is wrapped in a one-element array under the scanned-messages key, and
			// the service goes alongside it.
			viewTag.putExtra("gr.veltevan.tagwriter.SCANNED_NDEF_MESSAGES",
					new NdefMessage[] { ndef });
			viewTag.putExtra("gr.veltevan.tagwriter.SERVICE_TO_VIEW", service);
			startActivity(viewTag);
		}
	}
}
