/*
 * Checks SelectActivity's navigation. Its two buttons open ListCampaigns with the
 * DISPLAY_CAMPAIGNS action and a campaign type extra. Missing credentials send the user to
 * Settings with a toast. The about menu item leads to AboutActivity, whose footer opens the
 * footerUrl string in a browser. Each test stores its own settings first, because SelectActivity
 * checks them when it is created.
 */
package gr.veltevan.mobileapps.tagwriter;

import static gr.veltevan.mobileapps.tagwriter.TestSupport.app;
import static gr.veltevan.mobileapps.tagwriter.TestSupport.latestToast;
import static gr.veltevan.mobileapps.tagwriter.TestSupport.storeSettings;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectActivityTest {

    @Test
    public void theButtonsOpenTheCampaignsOfEachKind() {
        storeSettings("demo", "secret", true);
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class).setup().get();
        select.findViewById(R.id.selectActivity_weboptin).performClick();
        // getNextStartedActivity pops one intent at a time, so each button's intent is read right
        // after its click.
        assertEquals("WEB_OPTIN", campaignType(shadowOf(select).getNextStartedActivity()));
        select.findViewById(R.id.selectActivity_mcoupon).performClick();
        assertEquals("SCAN_AND_WIN", campaignType(shadowOf(select).getNextStartedActivity()));
    }

    private static String campaignType(Intent intent) {
        assertEquals(ListCampaigns.class.getName(), intent.getComponent().getClassName());
        assertEquals("gr.veltevan.mobileapps.tagwriter.DISPLAY_CAMPAIGNS", intent.getAction());
        // Asserts the target and action, then returns only the type, so the test compares one
        // value per button.
        return intent.getStringExtra("gr.veltevan.mobileapps.tagwriter.CAMPAIGN_TYPE");
    }

    @Test
    public void blankCredentialsShowTheToastAndOpenSettings() {
        // A null password leaves the key out of the preferences, and the redirect happens on
        // creation with no click.
        storeSettings("demo", null, true);
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class).setup().get();
        assertEquals(app().getString(R.string.settings_missing), latestToast());
        assertEquals(Settings.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutOpensFromTheMenuAndItsFooterOpensTheSite() {
        storeSettings("demo", "secret", true);
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class).setup().get();
        shadowOf(select).clickMenuItem(R.id.menu_about);
        Intent about = shadowOf(select).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

        // The about screen is built from the very intent the menu produced, so its extras take
        // part.
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        activity.findViewById(R.id.footer_mark).performClick();
        Intent footer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, footer.getAction());
        assertEquals(app().getString(R.string.footerUrl), footer.getDataString());
    }
}
