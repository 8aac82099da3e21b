/*
 * Runnable that stores a username and password under the keys username and password in the private
 * TagwriterPrefs preferences of the application context.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.content.Context;
import android.content.SharedPreferences;

final class CredentialsSaver
    implements Runnable
{

    CredentialsSaver(Context context, String username, String password)
    {
        this.context = context;
        this.username = username;
        this.password = password;
    }

    public final void run()
    {
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("TagwriterPrefs", Context.MODE_PRIVATE).edit();
        editor.putString("username", username);
        editor.putString("password", password);
        // apply() updates memory at once and writes to disk in the background, so run() does not
        // block on I/O.
        editor.apply();
    }

    private final Context context;
    private final String password;
    private final String username;
}
