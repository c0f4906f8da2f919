/*
 * Robolectric tests of start-up and the main screen. They check the application class and g_2's
 * config flag, the splash screen's chain of four image fade-ins ending in MainActivity, the
 * storage request with and without a prior grant, and both list screens' toolbars. The splash test
 * steps the main looper by hand. It runs one queued task at a time, or moves the clock 16 ms when
 * the queue is empty, so each image can be seen visible while the next is still hidden.
 */
package com.lorbevio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.butterflymobiapps.lyrical.status.video.R;
import com.c.g_2;
import com.lorbevio.utils.FontUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


import java.time.Duration;

/** Jobs 1, 2 and 15: the start, the main screen and the list screens' toolbars. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startInitialisesDownloaderAndFadesInFourImagesThenOpensMain() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertTrue(g_2.config.databaseEnabled);

        Context app = RuntimeEnvironment.getApplication();
        // The package's launch intent must point at the splash screen, which ties the test to the
        // manifest's launcher entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        // Only created: setup would idle the looper through the whole chain at once.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).create().get();
        int[] images = {R.id.ivImg1, R.id.ivImg2, R.id.ivImg3, R.id.ivImg4};
        for (int i = 0; i < images.length; i++) {
            View image = splash.findViewById(images[i]);
            assertEquals(View.VISIBLE, image.getVisibility());
            assertNotNull(image.getAnimation());
            // While image i is animating, image i+1 must still be invisible, which shows the
            // images appear one after another.
            if (i + 1 < images.length) {
                assertEquals(View.INVISIBLE, splash.findViewById(images[i + 1]).getVisibility());
            }
            // No screen may be started before the chain ends.
            assertNull(shadowOf(splash).peekNextStartedActivity());
            // One task at a time, so that each step of the chain can be seen.
            View next = i + 1 < images.length ? splash.findViewById(images[i + 1]) : null;
            // For images 1 to 3 the loop runs until the next image turns visible. For the last
            // image it runs until the splash screen finishes.
            for (int task = 0; next != null ? next.getVisibility() != View.VISIBLE : !splash.isFinishing(); task++) {
                // Caps the stepping at 1000 tasks, so a chain that stalls fails instead of
                // hanging.
                assertTrue(task < 1000);
                ShadowLooper looper = shadowOf(Looper.getMainLooper());
                // An idle looper has only delayed work left, so the clock moves 16 ms, about one
                // frame, to make that work due.
                if (looper.isIdle()) {
                    looper.idleFor(Duration.ofMillis(16));
                } else {
                    looper.runOneTask();
                }
            }
        }
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainScreenAsksForStorageAndOpensBothLists() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The test relies on the default Robolectric SDK being API 23 or later and on the
        // permission being ungranted, so the request is made.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        main.findViewById(R.id.btnVideoList).performClick();
        assertEquals(VideoListActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btnSavedList).performClick();
        assertEquals(SavedVideoListActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainScreenDoesNotAskForGrantedStorage() {
        // With the permission granted before creation, no request may be recorded.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertNull(shadowOf(Robolectric.setupActivity(MainActivity.class)).getLastRequestedPermission());
    }

    @Test
    public void listToolbarsUseAppFontAndGoBack() {
        for (Class<? extends Activity> screen : new Class[]{VideoListActivity.class, SavedVideoListActivity.class}) {
            Activity activity = Robolectric.setupActivity(screen);
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                View child = toolbar.getChildAt(i);
                if (child instanceof TextView) {
                    // FontUtils caches its typeface, so the toolbar title must hold the very same
                    // instance, not just an equal one.
                    assertSame(FontUtils.getTypeface(activity), ((TextView) child).getTypeface());
                } else if (child instanceof ImageButton) {
                    // The toolbar's image button is its navigation button. Clicking it must finish
                    // the screen.
                    child.performClick();
                }
            }
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
    }
}
