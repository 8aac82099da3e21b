/*
 * Runnable that sets the tutorial_finished flag in the private TagwriterPrefs preferences of the
 * application context.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Records tutorial_finished as true in TagwriterPrefs. apply() writes
 * asynchronously.
 */
final class TutorialFinishedSaver
    implements Runnable
{
    
    TutorialFinishedSaver(Context context)
    {
        this.context = context;
        // finished is fixed to true. No constructor stores false, so running this never clears the
        // flag.
        finished = true;
    }

    public final void run()
    {
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("TagwriterPrefs", Context.MODE_PRIVATE).edit();
        editor.putBoolean("tutorial_finished", finished);
        editor.apply();
    }

    private final Context context;
    private final boolean finished;
}
