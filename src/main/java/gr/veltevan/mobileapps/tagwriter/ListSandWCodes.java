/*
 * Shows the scan-and-win codes of one service and campaign, fetched page by page from a server
 * with the stored credentials, and lets the user write an NDEF message to an NFC tag or save a
 * code's QR image. onCreate checks the intent extras, sets up NFC foreground dispatch and builds
 * the list with a lock checkbox header and a "more" footer. It then either starts a LoadCodesTask
 * or restores state retained across a configuration change, and showCodes adds each returned page
 * to the adapter. A message to write waits in pendingMessage until onNewIntent delivers a tag,
 * after which NfcWriteTask reports back through onResult. onResume compares the settings change
 * time with lastSyncVersion to decide whether to refetch from page 0.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import gr.veltevan.mobileapps.tagwriter.utils.DownloadCallback;
import gr.veltevan.mobileapps.tagwriter.utils.DownloadResult;
import gr.veltevan.mobileapps.tagwriter.utils.NfcWriteTask;
import gr.veltevan.mobileapps.tagwriter.utils.ImageDownloadTask;
import gr.veltevan.mobileapps.tagwriter.utils.TagWriteCallback;
import gr.veltevan.mobileapps.tagwriter.utils.Util;
import gr.veltevan.mobileapps.tagwriter.utils.classes.ScanAndWinCode;
import gr.veltevan.mobileapps.tagwriter.utils.classes.ScanAndWinService;

import java.util.ArrayList;
import java.util.HashMap;

public class ListSandWCodes extends SherlockActivity implements TagWriteCallback, DownloadCallback {
	static final String logTag = ListSandWCodes.class.getSimpleName();
	/**
	 * Display names mapped to drawable resource ids, filled once by the static initializer below;
	 * the capacities match the entry counts.
	 */
	static final HashMap<String, Integer> browserIcons = new HashMap<>(5);
	static final HashMap<String, Integer> osIcons = new HashMap<>(6);
	static final HashMap<String, Integer> platformIcons = new HashMap<>(3);
	/**
	 * Static, so it survives recreation of the activity; onNewIntent writes it to the next tag
	 * that arrives, and writeMessage clears it.
	 */
	static NdefMessage pendingMessage = null;
	/**
	 * Initial state of the header checkbox and the lock flag handed to every NfcWriteTask; being
	 * static, it keeps its value across activity instances.
	 */
	static boolean lockTag = false;
	NfcAdapter nfcAdapter;
	/**
	 * Last tag delivered by onNewIntent; writeMessage passes it to the write task and then clears
	 * it, so one tag serves one write.
	 */
	Tag currentTag;
	private PendingIntent pendingIntent;
	private IntentFilter[] intentFilters;
	private String[][] techLists;
	private ListView listView;
	private CodeListAdapter adapter;
	private LoadCodesTask fetchTask;
	private ProgressDialog progressDialog;
	/**
	 * Zero-based index of the last requested page; fetchCodes asks for currentPage + 1 when
	 * loading more.
	 */
	int currentPage = 0;
	/**
	 * Total page count from the last showCodes call, kept so it can be retained across a
	 * configuration change.
	 */
	int pageCount = 0;
	/**
	 * Settings change time this list was last loaded against; it is static, so it outlives a
	 * single activity instance.
	 */
	private static long lastSyncVersion;
	/**
	 * Both stay -1 unless valid extras arrive, and any negative id makes onCreate finish.
	 */
	private int serviceId = -1, campaignId = -1;
	ScanAndWinService service;
	View moreButton;
	
	static {
		browserIcons.put("Chrome", R.drawable.browser_chrome);
		browserIcons.put("Firefox", R.drawable.browser_firefox);
		browserIcons.put("Internet Explorer", R.drawable.browser_ie);
		browserIcons.put("Opera", R.drawable.browser_opera);
		browserIcons.put("Safari", R.drawable.browser_safari);
		
		osIcons.put("Android", R.drawable.os_android);
		osIcons.put("Bada", R.drawable.os_bada);
		osIcons.put("iOS", R.drawable.os_ios);
		osIcons.put("Linux", R.drawable.os_linux);
		osIcons.put("Mac OS X", R.drawable.os_osx);
		osIcons.put("Windows", R.drawable.os_windows);
		
		platformIcons.put("Computer", R.drawable.platform_computer);
		platformIcons.put("Mobile", R.drawable.platform_mobile);
		platformIcons.put("Tablet", R.drawable.platform_tablet);
	}
	
	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.list_sandw_codes);
		// Extras are read only for this action; any other launch leaves the ids at -1.
		if ("gr.veltevan.mobileapps.tagwriter.DISPLAY_CODES".equals(getIntent().getAction())) {
			service = getIntent().getParcelableExtra("gr.veltevan.mobileapps.tagwriter.SERVICE");
			if (service != null) {
				serviceId = service.getId();
			}
			campaignId = getIntent().getIntExtra("gr.veltevan.mobileapps.tagwriter.CAMPAIGN_ID", -1);
		}
		
		// Without a service and a campaign there is nothing to request, so the activity closes
		// before any NFC or list setup.
		if (serviceId < 0 || campaignId < 0) {
			finish();
			return;
		}
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		// FLAG_ACTIVITY_SINGLE_TOP makes tag intents reach onNewIntent of this instance instead of
		// starting a new one.
		pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		IntentFilter tech = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
		try {
			tech.addDataType("*/*");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new RuntimeException("fail", e);
		}
		intentFilters = new IntentFilter[] {
			tech,
			new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED),
			new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED)
		};
		
		
		// A tag matches if it supports every technology in one inner array, so one-element arrays
		// let a tag with any of these technologies through.
		techLists = new String[][] { { NfcF.class.getName() },
				{ NfcA.class.getName() },
				{ NfcB.class.getName() },
				{ NfcV.class.getName() },
				{ MifareClassic.class.getName() },
				{ MifareUltralight.class.getName() } };
		LayoutInflater inflater = LayoutInflater.from(this);
		listView = (ListView) findViewById(R.id.campaign_list_view);
		View emptyList = findViewById(R.id.empty_list);
		((TextView)emptyList.findViewById(R.id.data_list_desc))
			.setText(Html.fromHtml(getString(R.string.codesActivityDesc, serviceId)));
		((ImageView)emptyList.findViewById(R.id.data_list_img)).setImageResource(R.drawable.tools);
		((TextView)emptyList.findViewById(R.id.no_data_text)).setText(getString(R.string.codesNonLoaded));
		listView.setEmptyView(emptyList);
		moreButton = inflater.inflate(R.layout.list_more_button, null);
		moreButton.setOnClickListener(new ScanAndWinListClickListener(this));
		moreButton.setVisibility(View.GONE);
		View listHeader = inflater.inflate(R.layout.list_data_header, null);
		((ImageView)listHeader.findViewById(R.id.data_list_img)).setImageResource(R.drawable.tools);
		((TextView)listHeader.findViewById(R.id.data_list_desc))
			.setText(Html.fromHtml(getString(R.string.codesActivityDesc, serviceId)));
		CheckBox lockCheck = (CheckBox)listHeader.findViewById(R.id.lock_tag);
		lockCheck.setVisibility(View.VISIBLE);
		lockCheck.setChecked(lockTag);
		lockCheck.setOnCheckedChangeListener(new ScanAndWinReadOnlyListener(this));
		// Header and footer are added before setAdapter, which older ListView versions require;
		// passing false makes them unselectable.
		listView.addHeaderView(listHeader, null, false);
		
		listView.addFooterView(moreButton, null, false);
		// The adapter starts empty and is filled by showCodes.
		adapter = new CodeListAdapter(this, this, new ArrayList<ScanAndWinCode>());
		listView.setAdapter(adapter);
		findViewById(R.id.footer_mark).setOnClickListener(new ScanAndWinFooterClickListener(this));
		if (!Settings.loaded) {
			Settings.loadSettings(this);
		}
		// Records the current settings version so onResume refetches only after a later change.
		lastSyncVersion = Settings.getLastChangeTime();
		if (Settings.username == null || Settings.password == null) {
			Settings.showErrorAndOpenSettings(this, CredentialsStatus.NO_CREDENTIALS);
		} else {
			// state kept across a configuration change: codes, page, page count, running task, expanded items
			final Object[] retained = (Object[])getLastNonConfigurationInstance();
			if (retained == null) {
				fetchCodes(false);
			} else {
				final ArrayList<ScanAndWinCode> codes = (ArrayList<ScanAndWinCode>) retained[0];
				currentPage = (Integer)retained[1];
				int totalPages = (Integer)retained[2];
				fetchTask = (LoadCodesTask) retained[3];
				SparseBooleanArray items = (SparseBooleanArray) retained[4];
				adapter.setExpandedItems(items);
				// With no running task, retained codes are shown as they are; without them the
				// first page is fetched again.
				if (fetchTask == null) {
					if (codes != null) {
						showCodes(codes, totalPages);
					} else {
						fetchCodes(false);
					}
				} else {
					if (codes != null) {
						showCodes(codes, totalPages);
					}
					// The task finished while no activity was attached, so its outcome is applied
					// here: an error is treated as rejected credentials.
					if (fetchTask.getStatus() == AsyncTask.Status.FINISHED) {
						if (fetchTask.error != null) {
							fetchTask = null;
							onInvalidCredentials();
						} else {
							final Object[] fetchResult = fetchTask.result;
							// A null result with no retained codes triggers a new fetch; a result
							// whose code list is null leaves the retained list in place.
							if (fetchResult == null || fetchResult[0] == null) {
								if (codes == null && fetchResult == null) {
									fetchCodes(false);
								}
							} else {
								showCodes((ArrayList<ScanAndWinCode>)fetchResult[0], (Integer)fetchResult[1]);
							}
						}
					} else {
						// The task is still running, so its progress dialog is shown again on the
						// new activity.
						fetchTask.showProgressDialog(this);
					}
				}
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (nfcAdapter != null) {
			// Foreground dispatch is active only while resumed and is matched by the disable call
			// in onPause.
			nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFilters, techLists);
		}
		if (!Settings.loaded) {
			Settings.loadSettings(this);
		}
		if (Settings.username == null || Settings.password == null) {
			Settings.showErrorAndOpenSettings(this, CredentialsStatus.NO_CREDENTIALS);
		} else {
			// Settings changed since the last load, for example new credentials, so the list is
			// emptied and reloaded from page 0.
			if (lastSyncVersion < Settings.getLastChangeTime()) {
				lastSyncVersion = Settings.getLastChangeTime();
				adapter.clear();
				adapter.notifyDataSetChanged();
				currentPage = 0;
				fetchCodes(false);
			} 	
			((TextView)findViewById(R.id.data_list_desc))
				.setText(Html.fromHtml(getString(R.string.codesActivityDesc, serviceId)));
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (nfcAdapter != null) {
			nfcAdapter.disableForegroundDispatch(this);
		}
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		// The tag is stored even when nothing is pending, so a later writeToTag call can use it.
		currentTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		if (pendingMessage != null) {
			writeMessage(pendingMessage);
		}
	}
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		// Finished tasks are dropped; a running task is detached so the new instance can attach to
		// it in onCreate.
		if (fetchTask == null || fetchTask.getStatus() == AsyncTask.Status.FINISHED) {
			fetchTask = null;
		} else {
			fetchTask.detach();
		}
		ArrayList<ScanAndWinCode> codes = null;
		// Only the adapter's own items are copied, without header or footer; with no items codes
		// stays null, and onCreate then fetches again.
		int count = adapter.getCount();
		if(count > 0) {
			codes = new ArrayList<ScanAndWinCode>(count);
			for (int i = 0; i < count; i++) {
				codes.add((ScanAndWinCode)adapter.getItem(i));
			}
		}
		// The element order must match the indices read back in onCreate: codes, page, page count,
		// task, expanded items.
		return new Object[] {codes, currentPage, pageCount, fetchTask, adapter.getExpandedItems()};
	}
	
	final void onInvalidCredentials() {
		// Resetting to 0 makes any settings change time compare as newer, so onResume refetches
		// after the user corrects the credentials.
		lastSyncVersion = 0;
		Settings.showErrorAndOpenSettings(this, CredentialsStatus.INVALID_CREDENTIALS);
	}
	
	static void loadMoreCodes(ListSandWCodes activity) {
		activity.fetchCodes(true);
	}
	
	private void fetchCodes(boolean more) {
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no connection only a toast is shown, and any task already running is left alone.
		if (info == null || !info.isConnectedOrConnecting()) {
			Toast.makeText(this, R.string.no_network_connection, Toast.LENGTH_SHORT).show();
		} else {
			// A running request is cancelled so that only the newest one delivers results.
			if (fetchTask != null && fetchTask.getStatus() != AsyncTask.Status.FINISHED) {
				fetchTask.cancel(true);
			}
			fetchTask = new LoadCodesTask(this, more, this);
			// The page is currentPage + 1 for "more", otherwise currentPage; with currentPage 2,
			// loading more requests page 3.
			fetchTask.execute(Util.buildUrl("getCodes", more ? currentPage + 1 : currentPage, "s_id=" + serviceId + "&c_id=" + campaignId), Settings.username, Settings.password);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = true;
		switch (item.getItemId()) {
			case R.id.menu_settings:
				Settings.showErrorAndOpenSettings(this, CredentialsStatus.NONE);
				break;
			case R.id.menu_refresh:
				// Resetting to page 0 makes showCodes replace the list instead of appending.
				currentPage = 0;
				fetchCodes(false);
				break;
			case R.id.menu_about:
				startActivity(new Intent(this, AboutActivity.class));
				break;
			default:
				consumed = super.onOptionsItemSelected(item);
				break;
		}
		return consumed;
	}
	
	static void showFetchedCodes(ListSandWCodes activity, ArrayList<ScanAndWinCode> codes, int totalPages) {
		activity.showCodes(codes, totalPages);
	}
	
	@SuppressLint("NewApi")
	private void showCodes(ArrayList<ScanAndWinCode> codes, int totalPages) {
		// A null list means the fetch failed and an empty one means no codes; in both cases the
		// shown list stays unchanged.
		if (codes == null || codes.size() <= 0) {
			if (codes == null) {
				Toast.makeText(this, R.string.error_fetching_codes, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, R.string.no_codes_found, Toast.LENGTH_LONG).show();
			}
		} else {
			// Page 0 replaces the list contents, and later pages are appended.
			if (currentPage == 0) {
				adapter.clear();
				adapter.notifyDataSetChanged();
			}
			// ArrayAdapter.addAll exists only from API 11, so older devices add items one by one;
			// the SDK check is why the lint warning is suppressed.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				adapter.addAll(codes);
			} else {
				for (ScanAndWinCode code : codes) {
					adapter.add(code);
				}
			}
			adapter.notifyDataSetChanged();
			pageCount = totalPages;
			// Pages are zero-based. With totalPages 3, page 1 keeps the more row visible and
			// page 2 hides it.
			if(currentPage < totalPages - 1){
				adapter.setFooterVisible(true);
			} else {
				adapter.setFooterVisible(false);
			}
		}
	}
	
	static void showQrCodeWidthDialog(ListSandWCodes activity, ScanAndWinCode code) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.change_setting, (ViewGroup) activity.findViewById(R.id.new_setting)));
		builder.setTitle(R.string.dialog_set_qrcode_width);
		builder.setPositiveButton(R.string.ok, new ScanAndWinQrWidthDialogListener(activity, code));
		builder.setNegativeButton(R.string.cancel, null);
		AlertDialog dialog = builder.create();
		dialog.show();
		// The input is looked up after show(), once the dialog content is installed, and is
		// prefilled with a width of 150.
		EditText widthInput = (EditText) dialog.findViewById(R.id.new_setting);
		widthInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		widthInput.setText("150");
	}
	
	static void downloadQrCode(ListSandWCodes activity, ScanAndWinCode code, int width) {
		// The file name joins service id, code and width. Service 7, code AB12 and width 150 give
		// scanAndWin/7_AB12_150px.png.
		new ImageDownloadTask("scanAndWin/" + activity.service.getId() + "_" + code.getCode() + "_" + width + "px.png",
				activity.service.buildQrUrl(width, code.getCode()), activity).execute();
	}
	
	static void writeToTag(ListSandWCodes activity, NdefMessage message) {
		activity.writeMessage(message);
	}
	
	private void writeMessage(NdefMessage message) {
		// Clearing it first stops a second tag from receiving the same message again.
		pendingMessage = null;
		// This indeterminate dialog stays up until onResult dismisses it.
		progressDialog = ProgressDialog.show(this, "", getString(R.string.writing_message), true);
		new NfcWriteTask(message, lockTag, this).execute(currentTag);
		currentTag = null;
	}
	
	@Override
	public final void onResult(Integer state) {
		int informativeMessage;
		// Each state code from NfcWriteTask selects a toast text: negative codes select failure
		// messages, 1 to 4 select success messages, and any other value selects the
		// unspecified-state text.
		switch (state) {
			case -2:
				informativeMessage = R.string.not_connected_to_tag;
				break;
			case -4:
				informativeMessage = R.string.io_error;
				break;
			case -3:
				informativeMessage = R.string.malformed_ndef;
				break;
			case -8:
				informativeMessage = R.string.ndef_to_big;
				break;
			case -7:
				informativeMessage = R.string.not_writable;
				break;
			case 1:
				informativeMessage = R.string.success_writing;
				break;
			case 3:
				informativeMessage = R.string.success_writing_io_error_lock;
				break;
			case 4:
				informativeMessage = R.string.success_writing_tag_lost_error_lock;
				break;
			case -5:
				informativeMessage = R.string.tag_lost;
				break;
			case -1:
				informativeMessage = R.string.unsupported_tag_for_writing;
				break;
			case -6:
				informativeMessage = R.string.could_not_connect;
				break;
			case 2:
				informativeMessage = R.string.success_writing_cannot_lock;
				break;
			default:
				informativeMessage = R.string.unspecified_writing_state;
		}
		if (progressDialog != null) {
			// Dismissing can throw if the dialog's window is already gone; the error is ignored
			// and the field is nulled so it is not dismissed twice.
			try {
				progressDialog.dismiss();
			} catch (Exception ex) {
				//ignore
			}
			progressDialog = null;
		}
		Toast.makeText(this, informativeMessage, Toast.LENGTH_LONG).show();
	}
	
	@Override
	public final void onDownloaded(DownloadResult result, String destPath) {
		// Each download outcome gets its own long toast, and only SUCCESS includes the saved file
		// path.
		switch(result) {
			case SUCCESS:
				Toast.makeText(this, getString(R.string.qr_code_saved, destPath), Toast.LENGTH_LONG).show();
				break;
			case FAIL_CANNOT_WRITE:
				Toast.makeText(this, R.string.qr_code_not_saved_cannot_write, Toast.LENGTH_LONG).show();
				break;
			case FAIL_ENCODING:
				Toast.makeText(this, R.string.qr_code_not_saved_cannot_decode, Toast.LENGTH_LONG).show();
				break;
			case FAIL_GENERAL:
				Toast.makeText(this, R.string.qr_code_not_saved_general_error, Toast.LENGTH_LONG).show();
				break;
			case FAIL_NOT_DOWNLOADED:
				Toast.makeText(this, R.string.qr_code_not_saved_cannot_download, Toast.LENGTH_LONG).show();
				break;
			case FAIL_SDCARD_UNAVAILABLE:
				Toast.makeText(this, R.string.qr_code_not_saved_sdcard_unavailable, Toast.LENGTH_LONG).show();
				break;
			default:
				Toast.makeText(this, R.string.qr_code_save_unknown, Toast.LENGTH_LONG).show();
		}
	}
}
