/*
 * Opens the URL in the footerUrl string resource with an ACTION_VIEW intent when the view is
 * clicked. If starting the activity fails, the exception is caught and passed to c.a under
 * ListWebOptinServices.TAG.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.a.a.c;

final class ServicesFooterClickListener implements View.OnClickListener
{
	final ListWebOptinServices owner; 
	
	ServicesFooterClickListener(ListWebOptinServices owner) 
	{
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View view)
	{
		try 
		{
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(owner.getString(R.string.footerUrl)));
			owner.startActivity(i);			
		}
		catch(Exception ex)
		{
			c.a(ListWebOptinServices.TAG, "Could not launch intent to footerUrl!",ex);
		}
	}
}
