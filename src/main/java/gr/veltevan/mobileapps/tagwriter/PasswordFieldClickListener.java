/*
 * Holds the Settings activity given at construction and calls showSettingDialog on it on every
 * click, with null as the second argument.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.view.View;

/**
 * On click, opens the Settings dialog for SettingField.PASSWORD.
 */
final class PasswordFieldClickListener
    implements android.view.View.OnClickListener
{

    PasswordFieldClickListener(Settings settings)
    {
        this.settings = settings;
    }

    public final void onClick(View view)
    {
        settings.showSettingDialog(SettingField.PASSWORD, null);
    }

    final Settings settings;
}
