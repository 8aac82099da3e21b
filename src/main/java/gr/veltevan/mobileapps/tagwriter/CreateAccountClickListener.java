/*
 * Opens the sign-up link from R.string.sign_up_link with an ACTION_VIEW intent when a tutorial
 * page's create-account control is tapped, using the owning fragment for the lookup and the
 * launch.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class CreateAccountClickListener
    implements android.view.View.OnClickListener
{

    CreateAccountClickListener(TutorialPageFragment tutorialpagefragment)
    {
        this.fragment = tutorialpagefragment;
    }

    public final void onClick(View view)
    {
        // Any exception, such as no app handling the intent, is caught so the click cannot crash
        // the tutorial.
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fragment.getString(R.string.sign_up_link)));
            fragment.startActivity(intent);
            return;
        }
        catch(Exception exception)
        {
            com.a.a.c.a("TutorialFragment", "Could not launch intent to sign up!", exception);
            return;
        }
    }

    final TutorialPageFragment fragment;
}
