/*
 * Holds the Settings activity given at construction and calls showSettingDialog on it on every
 * click, with null as the second argument.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.view.View;

/**
 * On click, opens the Settings dialog for SettingField.USERNAME.
 */
final class UsernameFieldClickListener
    implements android.view.View.OnClickListener
{

    UsernameFieldClickListener(Settings settings)
    {
        this.settings = settings;
    }

    public final void onClick(View view)
    {
        settings.showSettingDialog(SettingField.USERNAME, null);
    }

    final Settings settings;
}
