/*
 * Handles the Done control on the last tutorial page. It requires a non-blank username and
 * password, then marks the tutorial finished, saves the credentials, starts SelectActivity and
 * finishes the tutorial activity.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

final class TutorialDoneClickListener
    implements android.view.View.OnClickListener
{
  
  
    TutorialDoneClickListener(TutorialPageFragment tutorialpagefragment, EditText usernameField, EditText passwordField, TutorialActivity tutorialActivity)
    {
      this.fragment = tutorialpagefragment;
      this.usernameField = usernameField;
      this.passwordField = passwordField;
      this.activity = tutorialActivity;
    }

   public final void onClick(View view)
   {
       String username = usernameField.getText().toString();
       String password = passwordField.getText().toString();
       // toString() does not return null, so in practice the trim checks decide. For example, "  "
       // in either field shows settings_missing and stays on the page.
       if(username == null || password == null || username.trim().equals("") || password.trim().equals(""))
       {
           Toast.makeText(view.getContext(), R.string.settings_missing, Toast.LENGTH_LONG).show();
           return;
       } else
       {
         Settings.markTutorialFinished(view.getContext());
         Settings.saveCredentials(view.getContext(), username, password);
         Intent intent = new Intent(view.getContext().getApplicationContext(), SelectActivity.class);
         fragment.startActivity(intent);
         // Finishing the tutorial activity removes it from the back stack, so Back from
         // SelectActivity does not return to it.
         activity.finish();
         return;
       }
   }

    final TutorialPageFragment fragment;
    private final EditText usernameField;
    private final EditText passwordField;
    private final TutorialActivity activity;
}
