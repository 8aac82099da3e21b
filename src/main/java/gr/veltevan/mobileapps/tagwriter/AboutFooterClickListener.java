/*
 * Opens the URL in the footerUrl string resource with an ACTION_VIEW intent when the view is
 * clicked. If starting the activity throws, the exception is caught and passed to c.a so the click
 * cannot crash AboutActivity.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.a.a.c;

final class AboutFooterClickListener implements View.OnClickListener
{
	final AboutActivity activity;
	
	AboutFooterClickListener(AboutActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		try
		{
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.footerUrl)));
			activity.startActivity(i);			
		}
		catch(Exception ex) 
		{
			c.a("About", "Could not launch intent to footerUrl!", ex);
		}
					
	}
}
