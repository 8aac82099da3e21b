package gr.veltevan.mobileapps.tagwriter;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared steps of the tests: the app keeps its settings in static fields, which outlive a test.
 */
final class TestSupport {
    private TestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores the given credentials (null for none) and tutorial flag, and loads them as the app does. */
    static void storeSettings(String username, String password, boolean tutorialFinished) {
        SharedPreferences.Editor editor = app().getSharedPreferences("TagwriterPrefs", 0).edit().clear();
        if (username != null) {
            editor.putString("username", username);
        }
        if (password != null) {
            editor.putString("password", password);
        }
        editor.putBoolean("tutorial_finished", tutorialFinished).commit();
        Settings.loadSettings(app());
    }

    static String latestToast() {
        ShadowLooper.idleMainLooper();
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }

    /** The next activity that the given one started, waiting for a background thread to start it. */
    static Intent awaitStartedActivity(Activity activity) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        fail("no activity was started");
        return null;
    }
}
