package com.lorbevio;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** What the tests share: the download folder, the test clip, the network switch and waiting. */
public class TestSupport {

    public static final File CLIP = new File("src/test/data/clip.mp4");

    public static File downloadFolder() {
        return new File(Environment.getExternalStorageDirectory(), "Lyrical full Screen Status");
    }

    /** Copies the test clip to the given files. */
    public static void copyClip(File... targets) throws IOException {
        for (File target : targets) {
            target.getParentFile().mkdirs();
            Files.copy(CLIP.toPath(), target.toPath());
        }
    }

    public static void disconnect() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** Runs the main looper until the condition holds, for work that other threads hand back to it. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
