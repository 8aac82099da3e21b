/*
 * Shows the about layout, then wires its footer mark; setContentView has to run first, or
 * findViewById finds no footer and the listener call throws.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * AboutActivity, tells what the application is; its footer opens the campaign site.
 */
public class AboutActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		findViewById(R.id.footer_mark).setOnClickListener(new AboutFooterClickListener(this));
	}
}
