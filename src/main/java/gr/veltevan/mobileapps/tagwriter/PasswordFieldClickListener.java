package gr.veltevan.mobileapps.tagwriter;

import android.view.View;

/**
 * On click, opens the Settings dialog for SettingField.PASSWORD.
 */
final class PasswordFieldClickListener
    implements android.view.View.OnClickListener
{

    PasswordFieldClickListener(Settings settings1)
    {
        this.settings = settings1;
    }

    public final void onClick(View view)
    {
        settings.showSettingDialog(SettingField.PASSWORD, null);
    }

    final Settings settings;
}
