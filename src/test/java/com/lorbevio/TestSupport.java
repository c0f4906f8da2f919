package com.lorbevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What the tests share: the download folder, the test clip, rows, choosers, the network switch and waiting. */
public class TestSupport {

    private static final File CLIP = new File("src/test/data/clip.mp4");

    /**
     * The download folder. Each test has its own external storage, so FileProvider's roots, which
     * it keeps for the whole process, are forgotten here.
     */
    public static File downloadFolder() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        return new File(Environment.getExternalStorageDirectory(), "Lyrical full Screen Status");
    }

    /** Copies the test clip to the given files. */
    public static void copyClip(File... targets) throws IOException {
        for (File target : targets) {
            target.getParentFile().mkdirs();
            Files.copy(CLIP.toPath(), target.toPath());
        }
    }

    /** The intent that a chooser with the given title hands on. */
    public static Intent chosen(Intent chooser, String title) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The FileProvider URI of a file in the download folder. */
    public static String contentUri(String name) {
        return "content://com.butterflymobiapps.lyrical.status.video.provider/saved/" + name;
    }

    /** A laid-out row of a list, or the view of that row with the given id (0: the row itself). */
    public static View row(RecyclerView list, int position, int id) {
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? item : item.findViewById(id);
    }

    public static void disconnect() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /**
     * Runs the main looper, its clock moving 10 ms a round, until the condition holds: for work that
     * other threads hand back to it.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
