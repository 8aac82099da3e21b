/*
 * Shows one WebOptinService passed in the launching intent and lets the user either write a
 * scanned NDEF message to an NFC tag or save the service's QR code. onCreate fills the service
 * views and builds the filters for NFC foreground dispatch. onResume turns dispatch on and, for a
 * DISPLAY_TAG intent, keeps the first scanned message and wires the buttons. A tag delivered to
 * onNewIntent is written by writeTag only while the static pendingWrite flag is set. NfcWriteTask
 * reports back through onResult and ImageDownloadTask through onDownloaded, and each outcome ends
 * in a toast.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.c;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import gr.veltevan.mobileapps.tagwriter.utils.DownloadCallback;
import gr.veltevan.mobileapps.tagwriter.utils.DownloadResult;
import gr.veltevan.mobileapps.tagwriter.utils.NfcWriteTask;
import gr.veltevan.mobileapps.tagwriter.utils.ImageDownloadTask;
import gr.veltevan.mobileapps.tagwriter.utils.TagWriteCallback;
import gr.veltevan.mobileapps.tagwriter.utils.Util;
import gr.veltevan.mobileapps.tagwriter.utils.classes.WebOptinService;

import java.util.List;

public class ViewWebOptinService extends SherlockActivity implements
		TagWriteCallback, DownloadCallback
{
	static final String TAG = ViewWebOptinService.class.toString();
	WebOptinService service;
	Tag tag;
	private ProgressDialog progressDialog;
	/**
	 * These flags are static, so they are shared by every instance of this activity and are not
	 * saved with instance state.
	 */
	static boolean pendingWrite = false;
	/**
	 * Passed to NfcWriteTask in writeTag and mirrored by the lock_tag checkbox in onResume.
	 */
	static boolean lockTag = false;
	
	NfcAdapter nfcAdapter;
	private PendingIntent pendingIntent;
	private IntentFilter[] intentFilters;
	private String[][] techLists;
	/**
	 * The message to write; onResume clears it and then sets it from the first scanned message of
	 * a DISPLAY_TAG intent.
	 */
	private NdefMessage message;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.view_tag_new);
		
		service = getIntent().getParcelableExtra("gr.veltevan.tagwriter.SERVICE_TO_VIEW");
		// Without a service only the service views are hidden; the NFC setup and footer below
		// still run.
		if (service == null)
		{
			// Hide the rest of the widget
			final View serviceData = findViewById(R.id.service_data);
			serviceData.setVisibility(View.GONE);
		}
		else
		{
			// Define the tag list description text
			final TextView tagListDesc = (TextView) findViewById(R.id.tag_list_desc);
			final Spanned html = Html.fromHtml(getString(R.string.tagListDesc));
			tagListDesc.setText(html);
			
			// Webopt-in Service ID
			final TextView serviceId = (TextView) findViewById(R.id.serviceview_id);
			serviceId.setText(getString(R.string.serviceIdFormat, service.getId()));
			
			// Webopt-in Service Status
			final TextView serviceStatus = (TextView) findViewById(R.id.serviceview_status);
			final String status = service.getStatus();
			// The status text is looked up as a string resource of the same name; getIdentifier
			// returns 0 when none exists, and the raw status is shown instead.
			final int sResId = getResources().getIdentifier(status, "string",
					"gr.veltevan.mobileapps.tagwriter");
			if (sResId != 0)
			{
				serviceStatus.setText(getString(sResId, this));
			}
			else
			{
				serviceStatus.setText(service.getStatus());
				c.a(new Exception("Cannot find string for status " + service.getStatus()));
			}
			// Only RUNNING, SUSPENDED and INQUEUE have their own icons; any other status,
			// including null, gets the stopped icon.
			if("RUNNING".equals(service.getStatus())) {
				serviceStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vasrunning, 0, 0, 0);
			} else if("SUSPENDED".equals(service.getStatus())) {
				serviceStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vaspaused, 0, 0, 0);
			} else if("INQUEUE".equals(service.getStatus())) {
				serviceStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vasinqueu, 0, 0, 0);
			} else {
				serviceStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vasstopped, 0, 0, 0);
			}
			
			// Webopt-in Service Title
			final TextView serviceTitle = (TextView) findViewById(R.id.serviceview_title);
			serviceTitle.setText(service.getTitle());
			
			// Webopt-in Service Date From and To
			final TextView serviceDate = (TextView) findViewById(R.id.serviceview_date);
			serviceDate.setText(Html.fromHtml(getString(R.string.serviceviewDateFormat,
					Util.formatDate(service.getStartDate(), this), Util.formatDate(
							service.getEndDate(), this))));
			
			// Webopt-in Service "Save QR code" button
			final Button saveQRCodeButton = (Button) findViewById(R.id.serviceview_save_qrcode);
			saveQRCodeButton.setOnClickListener(new WebOptinActionClickListener(this));
		}
		
		// Enable NFC actions
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		// FLAG_ACTIVITY_SINGLE_TOP makes a dispatched tag reach this running instance through
		// onNewIntent instead of starting a new activity.
		pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass())
			.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

		IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);

		try
		{
			ndef.addDataType("*/*");
		}
		catch (IntentFilter.MalformedMimeTypeException e)
		{
			throw new RuntimeException("fail", e);
		}

		intentFilters = new IntentFilter[]
		{ ndef, new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED),
				new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED) };

		// Each inner array is one tech list, and a tag matches if it supports every tech in any
		// one list, so a tag with any single one of these six techs is dispatched.
		techLists = new String[][]
		{
				new String[]
				{ NfcF.class.getName() },
				new String[]
				{ NfcA.class.getName() },
				new String[]
				{ NfcB.class.getName() },
				new String[]
				{ NfcV.class.getName() },
				new String[]
				{ MifareClassic.class.getName() },
				new String[]
				{ MifareUltralight.class.getName() } };

		// Manage the 'Footer'
		final View footerMark = findViewById(R.id.footer_mark);
		footerMark.setOnClickListener(new WebOptinFooterClickListener(this));
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();

		// Reset the message and the pending write state
		message = null;
		pendingWrite = false;

		if (nfcAdapter != null)
		{
			// Dispatch is enabled only while the activity is resumed and is disabled again in
			// onPause.
			nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFilters, techLists);
		}

		// Process the intent if it carries scanned NDEF messages
		if("gr.veltevan.tagwriter.DISPLAY_TAG".equals(getIntent().getAction())) {
			Parcelable[] extras = getIntent().getParcelableArrayExtra("gr.veltevan.tagwriter.SCANNED_NDEF_MESSAGES");
			
			NdefMessage[] messages = null;
			if (extras != null)
			{
				messages = new NdefMessage[extras.length];
				for (int i = 0; i < extras.length; i++)
				{
					messages[i] = (NdefMessage) extras[i];
				}
			}

			// Only the first scanned message is parsed, and it is also kept as the message to
			// write.
			List parsedRecords = com.b.a.a.a_2.a(messages[0].getRecords());
			
			message = messages[0];
			
			int count = parsedRecords.size();
			// The loop stops at the first record that yields a Uri and enables the preview button
			// with a listener for it; other records disable the button, though a later record can
			// still enable it again.
			for (int i = 0; i < count; i++)
			{
				final com.b.a.a.a.a_2 r = (com.b.a.a.a.a_2) parsedRecords.get(i);
				
				if (r instanceof com.b.a.a.a.e)
				{
					Uri uri = ((com.b.a.a.a.e) r).a();
					findViewById(R.id.serviceview_preview_url)
							.setEnabled(true);
					findViewById(R.id.serviceview_preview_url)
							.setOnClickListener(
									new WebOptinUriClickListener(this, uri));
					break;
				}
				else if (r instanceof com.b.a.a.a.b)
				{
					com.b.a.a.a.e uriRecord = ((com.b.a.a.a.b) r).a();
					if (uriRecord != null)
					{
						Uri uri = uriRecord.a();
						findViewById(R.id.serviceview_preview_url)
								.setEnabled(true);
						findViewById(R.id.serviceview_preview_url)
								.setOnClickListener(
										new WebOptinUriLaunchClickListener(this, uri));
						break;
					}
				}
				else
					findViewById(R.id.serviceview_preview_url).setEnabled(false);
			}			

			final CheckBox lockTagBox = (CheckBox) findViewById(R.id.lock_tag);
			// The checkbox shows the static lockTag, so a choice made on an earlier screen carries
			// over.
			lockTagBox.setChecked(lockTag);
			lockTagBox.setOnCheckedChangeListener(new WebOptinReadOnlyListener(this));
			
			Button ntButton = (Button) findViewById(R.id.nfc_write_tag);
			ntButton.setOnClickListener(new WebOptinNfcClickListener(this));
			
			// Resize three button to fit the screen width evenly. 
			final Button sQrBT = (Button) findViewById(R.id.serviceview_save_qrcode);
			final Button pUrlBT = (Button) findViewById(R.id.serviceview_preview_url);
			if(sQrBT != null && pUrlBT != null) {
				int DisplayWidth;
				// Display.getSize exists from HONEYCOMB_MR2, so older releases read the width
				// through Display.getWidth.
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
					Display display = getWindowManager().getDefaultDisplay();
					DisplayWidth = display.getWidth();
				} else {
					Display display = getWindowManager().getDefaultDisplay();
					Point size = new Point();
					display.getSize(size);
					DisplayWidth = size.x;
				}
				
				// Each button is measured with the display width as its upper bound. The three
				// widths are then summed and each button gets a third, so 200 + 150 + 101 = 451
				// gives 150 each because integer division drops the remainder.
				int widthSpec = MeasureSpec.makeMeasureSpec(DisplayWidth,
						MeasureSpec.AT_MOST);
				int heightSpec = MeasureSpec.makeMeasureSpec(
						((LinearLayout) sQrBT.getParent()).getWidth(), MeasureSpec.UNSPECIFIED);
				sQrBT.measure(widthSpec, heightSpec);
				int sQrWidth = sQrBT.getMeasuredWidth();

				widthSpec = MeasureSpec.makeMeasureSpec(DisplayWidth,
						MeasureSpec.AT_MOST);
				heightSpec = MeasureSpec.makeMeasureSpec(
						((LinearLayout) sQrBT.getParent()).getWidth(), MeasureSpec.UNSPECIFIED);
				ntButton.measure(widthSpec, heightSpec);
				int btWidth = ntButton.getMeasuredWidth();
				
				widthSpec = MeasureSpec.makeMeasureSpec(DisplayWidth,
						MeasureSpec.AT_MOST);
				heightSpec = MeasureSpec.makeMeasureSpec(
						((LinearLayout) sQrBT.getParent()).getWidth(), MeasureSpec.UNSPECIFIED);
				pUrlBT.measure(widthSpec, heightSpec);
				int previewWidth = pUrlBT.getMeasuredWidth();
				
				int totalWidth = sQrWidth + btWidth + previewWidth;
				
				if(sQrWidth!=btWidth || sQrWidth!=totalWidth || totalWidth!=btWidth) {
					sQrBT.setWidth(totalWidth / 3);
					ntButton.setWidth(totalWidth / 3);
					pUrlBT.setWidth(totalWidth / 3);
				}
			}
			
			if(pendingWrite) {
				ntButton.performClick();
			}
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		if (nfcAdapter != null)
		{
			// Stops routing tags here once the activity leaves the foreground, pairing with the
			// enable call in onResume.
			nfcAdapter.disableForegroundDispatch(this);
		}
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		// Dismissing here keeps a write dialog from staying attached to an activity that is no
		// longer visible; onResult checks for null afterwards.
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.menu_settings, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		switch (item.getItemId())
		{
		case R.id.menu_settings:
			Settings.showErrorAndOpenSettings(this, CredentialsStatus.NONE);
			break;
		case R.id.menu_about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	
	@Override
	public void onNewIntent(Intent intent)
	{
		// The tag is stored even when no write is pending; writeTag later reads it from this
		// field.
		tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		if (pendingWrite)
		{
			writeTag();
		}
	}
	
	final void writeTag()
	{
		// The flag is cleared first so a second tag arriving mid-write does not start another
		// write. execute receives the tag before the field is nulled, so the task keeps its own
		// reference.
		pendingWrite = false;
		progressDialog = ProgressDialog.show(this, "", getString(R.string.writing_message), true);
		new NfcWriteTask(message, lockTag, this).execute(tag);
		tag = null;
	}
	
	@Override
	public final void onResult(Integer result)
	{
		// Negative codes are failures, 1 is plain success, and 2 to 4 mean the write succeeded but
		// locking failed; any other code, including 0, keeps the unspecified message.
		int msg = R.string.unspecified_writing_state;
		switch (result)
		{
		case -8:
			msg = R.string.ndef_to_big;
			break;
		case -7:
			msg = R.string.not_writable;
			break;
		case -6:
			msg = R.string.could_not_connect;
			break;
		case -5:
			msg = R.string.tag_lost;
			break;
		case -4:
			msg = R.string.io_error;
			break;
		case -3:
			msg = R.string.malformed_ndef;
			break;
		case -2:
			msg = R.string.not_connected_to_tag;
			break;
		case -1:
			msg = R.string.unsupported_tag_for_writing;
			break;
		case 1:
			msg = R.string.success_writing;
			break;
		case 2:
			msg = R.string.success_writing_cannot_lock;
			break;
		case 3:
			msg = R.string.success_writing_io_error_lock;
			break;
		case 4:
			msg = R.string.success_writing_tag_lost_error_lock;
			break;
		}
		if (progressDialog != null)
		{
			try
			{
				// Any exception from dismiss is swallowed so the result toast is still shown.
				progressDialog.dismiss();
			}
			catch (Exception ex)
			{
			}
			progressDialog = null;
		}
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Asks the user for the width of the QR code image to save.
	 */
	void showQrWidthDialog(WebOptinService webOptinService)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.change_setting, (ViewGroup) findViewById(R.id.new_setting)));
		builder.setTitle(R.string.dialog_set_qrcode_width);
		builder.setPositiveButton(R.string.ok, new WebOptinQrWidthDialogListener(this, webOptinService));
		builder.setNegativeButton(R.string.cancel, null);
		AlertDialog dialog = builder.create();
		dialog.show();
		// The field is looked up after show(), once the dialog's content exists. It is preset to
		// 150 and switched to number input, which without the signed flag allows no minus sign.
		EditText widthInput = (EditText) dialog.findViewById(R.id.new_setting);
		widthInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		widthInput.setText("150");
	}

	/**
	 * Saves the QR code of the viewed service with the given width.
	 */
	void saveQrCode(int width)
	{
		// For example, service id 42 with width 300 is saved as "42_300px.png", using the QR URL
		// built for that width.
		new ImageDownloadTask(service.getId() + "_" + width + "px.png",
				service.buildQrUrl(width), this).execute();
	}

	@Override
	public final void onDownloaded(DownloadResult result, String filePath)
	{
		int msg;
		switch (result)
		{
		// Only success includes the saved file path and returns early; every failure falls through
		// to the shared toast below, and unknown values get a generic message.
		case SUCCESS:
			Toast.makeText(this, getString(R.string.qr_code_saved, filePath), Toast.LENGTH_LONG).show();
			return;
		case FAIL_NOT_DOWNLOADED:
			msg = R.string.qr_code_not_saved_cannot_download;
			break;
		case FAIL_ENCODING:
			msg = R.string.qr_code_not_saved_cannot_decode;
			break;
		case FAIL_SDCARD_UNAVAILABLE:
			msg = R.string.qr_code_not_saved_sdcard_unavailable;
			break;
		case FAIL_CANNOT_WRITE:
			msg = R.string.qr_code_not_saved_cannot_write;
			break;
		case FAIL_GENERAL:
			msg = R.string.qr_code_not_saved_general_error;
			break;
		default:
			msg = R.string.qr_code_save_unknown;
		}
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
}
