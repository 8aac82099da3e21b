package gr.veltevan.mobileapps.tagwriter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

final class SettingsDialogClickListener
  implements android.content.DialogInterface.OnClickListener
{
  
    final Settings settings;
    private final SettingField field;



    SettingsDialogClickListener(Settings settings, SettingField field)
    {
      this.settings = settings;
      this.field = field;
    }

  
  
   /**
    * which is the button index and is unused. The text from new_setting fills the updateCredentials
    * slot that matches field, and the other slot gets null.
    */
   public final void onClick(DialogInterface dialog, int which)
   {
       settings.pendingSetting = null;
       settings.settingDialog = null;
       String value = ((EditText) ((AlertDialog)dialog).findViewById(R.id.new_setting))
       .getText()
       .toString();
       switch(field)
       {
       case USERNAME:
           settings.updateCredentials(value, null);
           break;

       case PASSWORD:
           settings.updateCredentials(null, value);
           break;

       default:
           break;
       }
   }

}
