/*
 * Robolectric test of start-up: it resolves the package's launch intent, starts the splash from it
 * and waits for the splash's delayed-launch thread. It then checks that MainActivity was started
 * and can itself be built.
 */
package com.branolia.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start in its host: the launcher intent opens the splash, and MainActivity follows. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherShowsSplashThenMainActivity() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.branolia.result");
        // The launch intent is resolved from the manifest, so this fails if another activity
        // becomes the launcher.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());

        // The test keeps no reference to the thread, so it finds it among all live threads and
        // joins it; a thread that has already ended is not listed and needs no wait.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof SplashActivity.DelayedLaunchThread) {
                thread.join();
            }
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNotNull(main.getSupportActionBar());
    }
}
