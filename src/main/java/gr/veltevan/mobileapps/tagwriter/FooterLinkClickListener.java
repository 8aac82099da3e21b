/*
 * Opens the URL in the R.string.footerUrl resource with an ACTION_VIEW intent started from the
 * Settings activity when the footer link is tapped.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class FooterLinkClickListener
    implements android.view.View.OnClickListener
{

    FooterLinkClickListener(Settings settings)
    {
        this.settings = settings;
    }

    public final void onClick(View view)
    {
        // A failed launch, for example when no app handles the URL, is passed to com.a.a.c.a under
        // Settings.TAG instead of crashing.
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(settings.getString(R.string.footerUrl)));
            settings.startActivity(intent);
            return;
        }
        catch(Exception exception)
        {
            com.a.a.c.a(Settings.TAG, "Could not launch intent to footerUrl!", exception);
        }
    }

    final Settings settings;
}
