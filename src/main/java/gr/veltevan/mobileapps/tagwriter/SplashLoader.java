package gr.veltevan.mobileapps.tagwriter;

import android.os.SystemClock;

final class SplashLoader
    implements Runnable
{

    SplashLoader(SplashScreen splashscreen)
    {
        this.screen = splashscreen;
    }

    /**
     * Runs initialisation, then keeps the splash up to 2000 ms in all, in 100 ms sleeps, while
     * touchable stays true. For example, 700 ms of setup leaves 13 sleeps.
     */
    public final void run()
    {
        try
        {
            long start = SystemClock.elapsedRealtime();
            com.a.a.c.a(screen.getApplicationContext(), "YOUR_API_KEY");
            Settings.loadSettings(screen.getApplicationContext());
            int elapsed = (int)(SystemClock.elapsedRealtime() - start);
            for(; elapsed < 2000 && screen.touchable; elapsed += 100)
                SystemClock.sleep(100L);

        }
        catch(Throwable throwable)
        {
            // startup continues even if initialisation failed
        }
        // While the splash is paused, navigation is deferred to onResume instead of navigating on.
        if(SplashScreen.paused)
            SplashScreen.readyToNavigate = true;
        else
            screen.navigateOnward();
    }

    // Replaced by SplashScreen.onCreate when the splash is recreated while loading.
    volatile SplashScreen screen;
}
