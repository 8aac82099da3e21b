/*
 * Click listener that closes the Settings activity by calling finish() on the instance given to
 * the constructor.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.view.View;

final class FinishClickListener
    implements android.view.View.OnClickListener
{

    FinishClickListener(Settings settings)
    {
        this.settings = settings;
    }

    public final void onClick(View view)
    {
        settings.finish();
    }

    final Settings settings;
}
