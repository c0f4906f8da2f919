/*
 * Robolectric tests of VideoPlayerActivity, started with an intent that carries the clip's path
 * and the share flag. They check that playback becomes ready and that the loading indicator
 * follows the player's state. They also check the position across pause and resume, the release of
 * the player on destroy, and the share bar's three buttons.
 */
package com.lorbevio.activity;

import static com.lorbevio.TestSupport.chosen;
import static com.lorbevio.TestSupport.contentUri;
import static com.lorbevio.TestSupport.copyClip;
import static com.lorbevio.TestSupport.downloadFolder;
import static com.lorbevio.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.butterflymobiapps.lyrical.status.video.R;
import com.google.android.exoplayer2.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Jobs 13 and 14: the player and its share bar, on a saved clip. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    /**
     * This initialiser runs for each test instance, so each test gets its own FileProvider roots
     * for its own external storage.
     */
    private final File clip = new File(downloadFolder(), "clip.mp4");

    private ActivityController<VideoPlayerActivity> start(boolean share) throws Exception {
        copyClip(clip);
        Intent intent = new Intent().putExtra("video_url", clip.getAbsolutePath()).putExtra("isshareshow", share);
        // setup() drives create, start and resume, so the player already exists when this returns.
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
    }

    @Test
    public void playsTheFileAndResumesWhereItPaused() throws Exception {
        ActivityController<VideoPlayerActivity> controller = start(false);
        VideoPlayerActivity activity = controller.get();
        // The player prepares on its own thread, so the ready state has to be waited for.
        waitFor(() -> activity.player.getPlaybackState() == Player.STATE_READY);
        assertTrue(activity.player.getPlayWhenReady());
        assertEquals(View.GONE, activity.loadingProgress.getVisibility());

        // After a seek to 500 ms and a pause and resume, the position must stay at 500. The player
        // must buffer again with the indicator shown until it is ready.
        activity.player.seekTo(500);
        controller.pause().resume();
        assertEquals(500, activity.player.getCurrentPosition());
        assertEquals(Player.STATE_BUFFERING, activity.player.getPlaybackState());
        assertEquals(View.VISIBLE, activity.loadingProgress.getVisibility());
        waitFor(() -> activity.player.getPlaybackState() == Player.STATE_READY);
        assertEquals(View.GONE, activity.loadingProgress.getVisibility());

        controller.destroy();
        // Destroying the screen must leave the player field null.
        assertNull(activity.player);
    }

    @Test
    public void shareBarSendsTheFileToAnInstalledAppOrAsksToInstall() throws Exception {
        // Installing this package lets the first share button find its target app.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
        VideoPlayerActivity activity = start(true).get();
        assertEquals(View.VISIBLE, activity.shareLayout.getVisibility());

        activity.findViewById(R.id.imgWhatsAppShare).performClick();
        Intent send = chosen(shadowOf(activity).getNextStartedActivity(), "Share Image");
        // The first share is aimed only at the installed package.
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("video/mp4", send.getType());
        assertEquals(contentUri("clip.mp4"), send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        activity.findViewById(R.id.imgFbShare).performClick();
        // The second button's target is not installed, so nothing starts and a toast asks for the
        // install.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Please Install Facebook", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.imgMoreShare).performClick();
        send = chosen(shadowOf(activity).getNextStartedActivity(), "Share Image");
        // The third button sets no package, so the chooser may offer any app that takes an MP4.
        assertNull(send.getPackage());
        assertEquals("video/mp4", send.getType());
        assertEquals(contentUri("clip.mp4"), send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void shareBarIsGoneWithoutSharing() throws Exception {
        // Without the share flag, the share bar must be gone.
        assertEquals(View.GONE, start(false).get().shareLayout.getVisibility());
    }
}
