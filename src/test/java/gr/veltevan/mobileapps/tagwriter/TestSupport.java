/*
 * Shared helpers that let the app's screens settle enough to assert on. useCampaignServer's
 * executor counts the tasks it runs, and settle() and launch() wait on that count and on the main
 * looper. storeSettings resets the preferences and the app's static flags. row and itemCount read
 * list screens through their HeaderViewListAdapter, and awaitStartedActivity polls for navigation
 * made off the main thread.
 */
package gr.veltevan.mobileapps.tagwriter;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import campaignserver.CampaignServer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared steps of the tests. The app keeps its settings and some screen state in static fields,
 * which outlive a test: storeSettings sets them afresh.
 */
final class TestSupport {
    private TestSupport() {
    }

    /**
     * Tasks handed to the executor that have not yet ended. It is incremented before submission,
     * so settle never sees zero while a task is still queued.
     */
    private static final AtomicInteger runningTasks = new AtomicInteger();
    /**
     * A cached pool, so each task gets a thread and none waits behind another.
     */
    private static final ExecutorService taskThreads = Executors.newCachedThreadPool();

    /**
     * Starts the campaign-server stand-in, and runs the app's AsyncTasks on threads whose end
     * settle() can wait for (Robolectric drops this executor after each test).
     */
    static void useCampaignServer() throws Exception {
        CampaignServer.startOnce();
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            runningTasks.incrementAndGet();
            taskThreads.execute(() -> {
                try {
                    task.run();
                } finally {
                    runningTasks.decrementAndGet();
                }
            });
        });
    }

    /** Waits until the app's tasks have ended and the main looper has run what they posted. */
    static void settle() throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about ten seconds, before failing. Each round first runs
        // posted main-looper work, since a finished task may have posted its result.
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            // Both conditions must hold, because looper work may start new tasks and a task may
            // post new looper work.
            if (runningTasks.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("the app's tasks did not end");
    }

    /** Row i of a list screen's items (the header not counted), bound as the list binds it. */
    static View row(ListView list, int i) {
        // Adapter position 0 is the header, so i is shifted by one. Passing null as the view to
        // reuse makes the adapter build a fresh row.
        return list.getAdapter().getView(i + 1, null, list);
    }

    /** How many items a list screen shows, without its header and more row. */
    static int itemCount(ListView list) {
        // The wrapped adapter's count leaves out the header and footer views.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores the given credentials (null for none) and tutorial flag, and loads them as the app does. */
    static void storeSettings(String username, String password, boolean tutorialFinished) {
        // clear() removes keys left by an earlier test, so a null argument leaves the key absent.
        SharedPreferences.Editor editor = app().getSharedPreferences("TagwriterPrefs", 0).edit().clear();
        if (username != null) {
            editor.putString("username", username);
        }
        if (password != null) {
            editor.putString("password", password);
        }
        editor.putBoolean("tutorial_finished", tutorialFinished).commit();
        // The app reads its settings into static fields, so they are reloaded after the write.
        Settings.loadSettings(app());
        // These static flags outlive a test and are reset here, so one test's state does not leak
        // into the next.
        SplashScreen.readyToNavigate = false;
        ViewWebOptinService.lockTag = false;
        ListSandWCodes.lockTag = false;
        ListSandWCodes.pendingMessage = null;
    }

    /** Starts the screen that the given one asked for, with its Intent, and waits for its loads. */
    static <T extends Activity> T startNext(Activity from) throws Exception {
        return start(shadowOf(from).getNextStartedActivity());
    }

    static <T extends Activity> T start(Intent intent) throws Exception {
        return TestSupport.<T>launch(intent).get();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> launch(Intent intent) throws Exception {
        // The screen class comes from the intent's component, so the caller's type parameter has
        // to match it.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Waits for the loads the new screen started during setup.
        settle();
        return controller;
    }

    static String latestToast() {
        // A toast posted to the main looper appears only after the looper runs; the result is null
        // when no toast was shown.
        ShadowLooper.idleMainLooper();
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }

    /** The next activity that the given one started, waiting for a background thread to start it. */
    static Intent awaitStartedActivity(Activity activity) throws InterruptedException {
        // Polls up to 500 times, 20 ms apart, and runs the main looper each time, since the
        // starting thread may post its navigation there.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        fail("no activity was started");
        // fail throws, so this return only meets Java's rule that the method return a value.
        return null;
    }
}
