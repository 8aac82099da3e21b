package gr.veltevan.mobileapps.tagwriter;

import android.view.View;

final class ServicesAddClickListener implements View.OnClickListener
{
	final ListWebOptinServices owner;
	
	ServicesAddClickListener(ListWebOptinServices owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(View view)
	{
		// The more row appends the next page of services.
		owner.loadTags(true);
	}
}
