/*
 * Turns a scanned NFC intent into a hand-off: on each resume it reads the NDEF messages from the
 * launching intent, forwards them to ViewWebOptinService if there are any, or shows a toast if
 * there are none. Either way the activity finishes at once.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.Toast;

/**
 * ReadTag, is the activity used for evaluating nfc tags 
 */
public class ReadTag extends Activity {
	
	/**
	 * Stays null when the intent carries no NDEF extra, which sends onResume to the toast branch.
	 */
	private NdefMessage[] messages;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onStart(){
		super.onStart();
	}
	
	@Override
	protected void onRestart(){
		super.onRestart();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		Intent i = getIntent();
		Parcelable[] rawMessages = i.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
		if (rawMessages != null){
			// get messages from rawMessages
			messages = new NdefMessage[rawMessages.length];
			for (int index = 0; index < rawMessages.length; index ++){
				// Each element must be an NdefMessage, or the cast throws ClassCastException.
				messages[index] = (NdefMessage) rawMessages[index];
			}
		}
		if (messages != null && messages.length > 0) {
			Intent displayIntent = new Intent(this,ViewWebOptinService.class);
			displayIntent.setAction("gr.veltevan.tagwriter.DISPLAY_TAG");
			// The original Parcelable array is forwarded, not the cast copy.
			displayIntent.putExtra("gr.veltevan.tagwriter.SCANNED_NDEF_MESSAGES", rawMessages);
			startActivity(displayIntent);
		} else {
			Toast.makeText(this, R.string.no_ndef_message, Toast.LENGTH_LONG).show();
		}
		// Runs in both branches, so this activity never stays on screen.
		finish();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		com.tracking.session.SessionTracker.onPause(getApplicationContext());
	}
	
	@Override
	protected void onStop(){
		super.onStop();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
}
