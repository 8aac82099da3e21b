package gr.veltevan.mobileapps.tagwriter;

import android.view.View;

/**
 * On click, passes SettingField.PASSWORD to Settings.access$400.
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
        Settings.access$400(settings, SettingField.PASSWORD);
    }

    final Settings settings;
}
