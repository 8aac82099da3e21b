/*
 * Tests the Settings screen, opened through SelectActivity's menu. Each row shows a stored value
 * in its settingDetail view, and a tap opens an AlertDialog whose new_setting field edits it. The
 * main test checks that typed text survives recreation and that OK writes the value to the static
 * Settings field, to the preferences and to the row. It also checks that no dialog returns
 * afterwards. The helpers read a row's detail, read the latest dialog's field and press its
 * positive button.
 */
package gr.veltevan.mobileapps.tagwriter;

import static gr.veltevan.mobileapps.tagwriter.TestSupport.app;
import static gr.veltevan.mobileapps.tagwriter.TestSupport.storeSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void anEditedValueIsKeptThroughRotationAndStored() {
        storeSettings("demo", "secret", true);
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class).setup().get();
        shadowOf(select).clickMenuItem(R.id.menu_settings);
        ActivityController<Settings> controller =
                Robolectric.buildActivity(Settings.class, shadowOf(select).getNextStartedActivity()).setup();
        Settings settings = controller.get();
        assertEquals("demo", detail(settings, R.id.setting_username).getText().toString());
        TextView password = detail(settings, R.id.setting_password);
        assertEquals("secret", password.getText().toString());
        // The password row is masked even though its text holds the plain value.
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        settings.findViewById(R.id.setting_password).performClick();
        field().setText("typed");
        // field() looks up the latest dialog again after recreation, so this checks that the
        // dialog of the new activity keeps the typed text.
        controller.recreate();
        assertEquals("typed", field().getText().toString());

        clickOk();
        // The controller is read again because recreate replaced the activity; the old reference
        // holds stale views.
        settings = controller.get();
        assertEquals("typed", Settings.password);
        assertEquals("typed", settings.preferences.getString("password", null));
        assertEquals("typed", detail(settings, R.id.setting_password).getText().toString());

        settings.findViewById(R.id.setting_username).performClick();
        // The username dialog starts from the stored value, not from the earlier password edit.
        assertEquals("demo", field().getText().toString());
        field().setText("other");
        clickOk();
        assertEquals("other", Settings.username);
        assertEquals("other", detail(controller.get(), R.id.setting_username).getText().toString());

        // Once OK is pressed, a rotation brings no dialog back.
        controller.recreate();
        assertNull(controller.get().settingDialog);
    }

    @Test
    public void theLinksAndDoneLeaveTheScreen() {
        storeSettings("demo", "secret", true);
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        settings.findViewById(R.id.createAccount).performClick();
        assertEquals(app().getString(R.string.sign_up_link), shadowOf(settings).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.footer_mark).performClick();
        Intent footer = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, footer.getAction());
        assertEquals(app().getString(R.string.footerUrl), footer.getDataString());
        settings.findViewById(R.id.done).performClick();
        // Done finishes the screen instead of starting another.
        assertTrue(settings.isFinishing());
    }

    private static TextView detail(Settings settings, int item) {
        return (TextView) settings.findViewById(item).findViewById(R.id.settingDetail);
    }

    private static EditText field() {
        return (EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.new_setting);
    }

    private static void clickOk() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted to the main looper, so stored values and rows are updated
        // before the asserts.
        ShadowLooper.idleMainLooper();
    }
}
