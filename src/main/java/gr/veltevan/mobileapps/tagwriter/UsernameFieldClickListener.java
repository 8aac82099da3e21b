package gr.veltevan.mobileapps.tagwriter;

import android.view.View;

/**
 * On click, passes SettingField.USERNAME to Settings.access$400.
 */
final class UsernameFieldClickListener
    implements android.view.View.OnClickListener
{

    UsernameFieldClickListener(Settings settings1)
    {
        this.settings = settings1;
    }

    public final void onClick(View view)
    {
        Settings.access$400(settings, SettingField.USERNAME);
    }

    final Settings settings;
}
