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
    * isChecked is the button index and is unused. The text from new_setting fills the access$500
    * slot that matches field, and the other slot gets null.
    */
   public final void onClick(DialogInterface dialog, int isChecked)
   {
       Settings.access$300(settings);
       Settings.access$200(settings);
       String value = ((EditText) ((AlertDialog)dialog).findViewById(R.id.new_setting))
       .getText()
       .toString();
       switch(field)
       {
       case USERNAME:
           Settings.access$500(settings, value, null);
           break;

       case PASSWORD:
           Settings.access$500(settings, null, value);
           break;

       default:
           break;
       }
   }

}
