/*
 * Exercises the four-page tutorial held in a ViewPager. The next and back buttons and the back key
 * move between pages, and the last page takes the credentials. Done with a blank password gives
 * the settings_missing toast and stays on the page. With both values it stores them, marks the
 * tutorial finished and moves to SelectActivity. Other tests open the sign-up link and check that
 * the page survives a restore from saved state. page() reaches each page's view through the
 * activity's fragments list.
 */
package gr.veltevan.mobileapps.tagwriter;

import static gr.veltevan.mobileapps.tagwriter.TestSupport.app;
import static gr.veltevan.mobileapps.tagwriter.TestSupport.latestToast;
import static gr.veltevan.mobileapps.tagwriter.TestSupport.storeSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    @Test
    public void pagesMoveBothWaysAndDoneSavesTheCredentials() {
        storeSettings(null, null, false);
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        ViewPager pager = (ViewPager) tutorial.findViewById(R.id.view_pager);
        // The first page shows no back button.
        assertEquals(View.INVISIBLE, page(tutorial, 0).findViewById(R.id.tutorial_footer_button_back).getVisibility());

        page(tutorial, 0).findViewById(R.id.tutorial_footer_button_next).performClick();
        assertEquals(1, pager.getCurrentItem());
        page(tutorial, 1).findViewById(R.id.tutorial_footer_button_back).performClick();
        assertEquals(0, pager.getCurrentItem());
        // Clicks next on pages 0, 1 and 2 in turn, ending on page 3, so the back key that follows
        // returns to page 2.
        for (int i = 0; i < 3; i++) {
            page(tutorial, i).findViewById(R.id.tutorial_footer_button_next).performClick();
        }
        // The back key steps back one page instead of leaving the activity.
        tutorial.onBackPressed();
        assertEquals(2, pager.getCurrentItem());
        page(tutorial, 2).findViewById(R.id.tutorial_footer_button_next).performClick();
        assertEquals(3, pager.getCurrentItem());

        View last = page(tutorial, 3);
        // The last page hides next, and done takes its place.
        assertEquals(View.INVISIBLE, last.findViewById(R.id.tutorial_footer_button_next).getVisibility());
        ((EditText) last.findViewById(R.id.tutorial_username)).setText("demo");
        ((EditText) last.findViewById(R.id.tutorial_password)).setText("  ");
        last.findViewById(R.id.done).performClick();
        assertEquals(app().getString(R.string.settings_missing), latestToast());
        assertFalse(Settings.isTutorialFinished());
        // Rejected input starts nothing and leaves the tutorial flag unset.
        assertNull(shadowOf(tutorial).getNextStartedActivity());

        ((EditText) last.findViewById(R.id.tutorial_password)).setText("secret");
        last.findViewById(R.id.done).performClick();
        assertTrue(Settings.isTutorialFinished());
        assertEquals("demo", Settings.username);
        assertEquals("secret", Settings.password);
        Intent next = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(SelectActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void createAccountOpensTheSignUpLink() {
        storeSettings(null, null, false);
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        // Jumps straight to the last page, which holds the sign-up button.
        tutorial.goToPage(3);
        page(tutorial, 3).findViewById(R.id.createAccount).performClick();
        Intent intent = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(app().getString(R.string.sign_up_link), intent.getDataString());
    }

    @Test
    public void aTutorialRestoredAfterItsProcessDiedShowsTheSamePage() {
        storeSettings(null, null, false);
        ActivityController<TutorialActivity> controller = Robolectric.buildActivity(TutorialActivity.class).setup();
        controller.get().goToPage(3);
        Bundle state = new Bundle();
        // Saving into a Bundle and building a new activity from it models a killed and restored
        // process, unlike recreate.
        controller.saveInstanceState(state);

        TutorialActivity restored = Robolectric.buildActivity(TutorialActivity.class).setup(state).get();
        // The tag follows the android:switcher:<pager id>:<position> format that
        // FragmentPagerAdapter gives its fragments, so this finds the restored fragment for page 3
        // without going through the fragments list.
        Fragment last = restored.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":3");
        // The restored page has the done button, so it came back as the last page.
        assertNotNull(last.getView().findViewById(R.id.done));
    }

    private static View page(TutorialActivity tutorial, int index) {
        return ((Fragment) tutorial.fragments.get(index)).getView();
    }
}
