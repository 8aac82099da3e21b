package gr.veltevan.mobileapps.tagwriter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

/**
 * SplashScreen, loads main user settings and sets the appropriate view for the user.
 */
public class SplashScreen extends Activity {
	private static final String TAG = SplashScreen.class.getSimpleName();
	
	/**
	 * Flag indicating whether we're currently paused.
	 */
	static boolean paused = false;

	/**
	 * Flag indicating whether the next screen is pending.
	 */
	static boolean readyToNavigate = false;

	/**
	 * The loader, retained across configuration changes once loading has started, so it is
	 * handed the current instance to navigate from.
	 */
	private Object loadingState = null;
	
	boolean touchable = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);
		paused = false;

		// This is non-null after a configuration change, so the loader thread starts only once,
		// not again on each rotation.
		loadingState = getLastNonConfigurationInstance();
		if (loadingState == null) {
			SplashLoader load = new SplashLoader(this);
			loadingState = load;
			Thread thread = new Thread(load);

			thread.start();
		} else {
			((SplashLoader) loadingState).screen = this;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent eve) {
		switch (eve.getAction()) {
		case MotionEvent.ACTION_UP:
			// A tap ends the loader's wait, so the splash is skipped.
			touchable = false;
			return true;
		default:
			return true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		paused = false;
		// Navigation that was deferred while paused runs once the screen is visible again.
		if (readyToNavigate) {
			navigateOnward();
		}
	}

	/**
	 * Load the next activity. Threads should call this function with the UI
	 * thread.
	 */
	final void navigateOnward() {
		Intent intent;
		// Reads the in-memory flag. If settings have not been loaded, it is false and the tutorial
		// is shown.
		if (Settings.isTutorialFinished()) {
			intent = new Intent(getApplicationContext(), SelectActivity.class);
		} else {
			intent = new Intent(getApplicationContext(), TutorialActivity.class);
		}
		startActivity(intent);
		// Finishing keeps Back on the next screen from returning to the splash.
		finish();
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		return loadingState;
	}
}
