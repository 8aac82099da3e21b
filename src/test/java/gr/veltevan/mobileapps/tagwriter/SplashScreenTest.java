/*
 * Checks where SplashScreen leads: to TutorialActivity until the tutorial is finished, then to
 * SelectActivity. The choice is made after a loader thread reads the settings, so the tests wait
 * through awaitStartedActivity or poll SplashScreen.readyToNavigate, which storeSettings resets.
 * Two tests hold the ContextImpl class lock to keep that thread waiting while the splash is paused
 * or recreated.
 */
package gr.veltevan.mobileapps.tagwriter;

import static gr.veltevan.mobileapps.tagwriter.TestSupport.awaitStartedActivity;
import static gr.veltevan.mobileapps.tagwriter.TestSupport.storeSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void firstRunOpensTheTutorialAndLaterRunsOpenSelect() throws Exception {
        storeSettings(null, null, false);
        assertEquals(TutorialActivity.class.getName(), startAndAwaitNextScreen());

        storeSettings("demo", "secret", true);
        assertEquals(SelectActivity.class.getName(), startAndAwaitNextScreen());
    }

    private String startAndAwaitNextScreen() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent next = awaitStartedActivity(splash);
        // The splash both starts the next screen and finishes itself.
        assertTrue(splash.isFinishing());
        return next.getComponent().getClassName();
    }

    @Test
    public void aPausedSplashNavigatesOnlyOnceResumed() throws Exception {
        storeSettings(null, null, false);
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class);
        // The loader thread reads the settings through the application context; holding that lock
        // keeps it waiting until the splash is paused.
        synchronized (Class.forName("android.app.ContextImpl")) {
            controller.setup().pause();
        }
        // Polls for up to about ten seconds (500 rounds of 20 ms) for the loader to finish once
        // the lock is released.
        for (int i = 0; i < 500 && !SplashScreen.readyToNavigate; i++) {
            Thread.sleep(20);
        }
        assertTrue(SplashScreen.readyToNavigate);
        // Loaded but paused, the splash must not navigate yet.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        controller.resume();
        assertEquals(TutorialActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSplashRotatedWhileLoadingIsTheOneThatNavigatesAndFinishes() throws Exception {
        storeSettings(null, null, false);
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class);
        synchronized (Class.forName("android.app.ContextImpl")) {
            // Recreation happens while the loader is still blocked, so the navigation has to come
            // from the new instance.
            controller.setup().recreate();
        }
        assertEquals(TutorialActivity.class.getName(),
                awaitStartedActivity(controller.get()).getComponent().getClassName());
        // The recreated instance, not the first one, is the one that finishes.
        assertTrue(controller.get().isFinishing());
    }
}
