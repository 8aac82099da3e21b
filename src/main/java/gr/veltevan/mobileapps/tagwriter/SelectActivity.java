package gr.veltevan.mobileapps.tagwriter;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/**
 * SelectActivity, core activity that lets the user choose which type of
 * campaigns to list.
 */
public class SelectActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_activity_layout);
		// Settings lives in static fields that are loaded once per process. They must be loaded
		// before the credential check below reads them.
		if(!Settings.loaded)
			Settings.loadSettings(this);
		// If no credentials have been configured, report the problem
		// and open the settings activity.
		if (Settings.username == null || Settings.password == null)
			Settings.showErrorAndOpenSettings(this, CredentialsStatus.NO_CREDENTIALS);
		
		// Create onclick listeners for buttons
		findViewById(R.id.selectActivity_weboptin).setOnClickListener(new WebOptinClickListener(this));
		// With no credentials, the settings screen opens on top of this one, while this screen's
		// listeners are still set.
		findViewById(R.id.selectActivity_mcoupon).setOnClickListener(new ScanAndWinClickListener(this));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getSupportMenuInflater();
	    inflater.inflate(R.menu.menu_settings, menu);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	    case R.id.menu_settings:
	        // NONE shows no toast and only opens the settings screen.
	        Settings.showErrorAndOpenSettings(this, CredentialsStatus.NONE);
	        return true;
	    case R.id.menu_about:
	    	Intent aboutIntent = new Intent(this,AboutActivity.class);
	    	startActivity(aboutIntent);
	    	return true;
	    default:return super.onOptionsItemSelected(item);
	    }
	}

	/**
	 * Opens the campaign list for the given campaign type, defaulting to web
	 * opt-in campaigns.
	 */
	void displayCampaigns(CampaignKind type) {
		// A null type falls back to WEB_OPTIN, so name() below never sees null.
		CampaignKind campaignType = type == null ? CampaignKind.WEB_OPTIN : type;
		Intent campaignsIntent = new Intent(getApplicationContext(), ListCampaigns.class);
		campaignsIntent.setAction("gr.veltevan.mobileapps.tagwriter.DISPLAY_CAMPAIGNS");
		// The type is sent as its enum constant name, so renaming a constant changes the value
		// sent here.
		campaignsIntent.putExtra("gr.veltevan.mobileapps.tagwriter.CAMPAIGN_TYPE", campaignType.name());
		startActivity(campaignsIntent);
	}
}
