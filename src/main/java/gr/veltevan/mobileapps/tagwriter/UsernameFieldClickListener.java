package gr.veltevan.mobileapps.tagwriter;

import android.view.View;

/**
 * On click, opens the Settings dialog for SettingField.USERNAME.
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
        settings.showSettingDialog(SettingField.USERNAME, null);
    }

    final Settings settings;
}
