/*
 * Opens the sign-up link from R.string.sign_up_link with an ACTION_VIEW intent started from the
 * Settings activity.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class SignUpClickListener
    implements android.view.View.OnClickListener
{

    SignUpClickListener(Settings settings)
    {
        this.settings = settings;
    }

    public final void onClick(View view)
    {
        // A failed launch is passed to com.a.a.c.a under Settings.TAG rather than crashing the
        // click handler.
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(settings.getString(R.string.sign_up_link)));
            settings.startActivity(intent);
            return;
        }
        catch(Exception exception)
        {
            com.a.a.c.a(Settings.TAG, "Could not launch intent to sign up!", exception);
        }
    }

    final Settings settings;
}
