/*
 * Robolectric tests of the saved-video screen. Each test copies the test clip into the download
 * folder, opens SavedVideoListActivity and waits for its dialog to close and its rows to lay out.
 * It then checks titles, grid columns, taps, sharing and deletion. Expected positions come from
 * File.listFiles, reversed, because the screen is expected to show the folder's entries in
 * reverse. Deletion is stepped one row at a time, so that both the files on disk and the row count
 * are seen shrinking down to the empty layout.
 */
package com.lorbevio.activity;

import static com.lorbevio.TestSupport.chosen;
import static com.lorbevio.TestSupport.contentUri;
import static com.lorbevio.TestSupport.copyClip;
import static com.lorbevio.TestSupport.downloadFolder;
import static com.lorbevio.TestSupport.row;
import static com.lorbevio.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import com.butterflymobiapps.lyrical.status.video.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 9 to 12: the saved list, on files put in the download folder. */
@RunWith(RobolectricTestRunner.class)
public class SavedVideoListTest {

    private SavedVideoListActivity activity;

    private RecyclerView open() throws InterruptedException {
        activity = Robolectric.setupActivity(SavedVideoListActivity.class);
        RecyclerView list = activity.findViewById(R.id.recycler_view_saved);
        // Loading ends when the latest dialog is no longer showing and either no adapter was set
        // (the empty case) or every item has a laid-out child. row() needs laid-out view holders,
        // so checks cannot start earlier.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()
                && (list.getAdapter() == null || list.getChildCount() == list.getAdapter().getItemCount()));
        return list;
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(list, i, R.id.title)).getText().toString());
        }
        return titles;
    }

    /** Saves three clips and gives them in the order that the folder lists them. */
    private static List<File> saveThree() throws Exception {
        copyClip(new File(downloadFolder(), "a.mp4"), new File(downloadFolder(), "b.mp4"), new File(downloadFolder(), "c.mp4"));
        // listFiles gives no fixed order, so the tests take the folder's own order instead of
        // assuming alphabetical.
        return Arrays.asList(downloadFolder().listFiles());
    }

    @Test
    public void listShowsEveryEntryReversedByBaseName() throws Exception {
        // The test expects only the last extension to be dropped. So "clip.v1.mp4" shows
        // "clip.v1", and ".hidden", which has no other dot, keeps its whole name.
        copyClip(new File(downloadFolder(), "clip.v1.mp4"), new File(downloadFolder(), ".hidden"));
        File[] listed = downloadFolder().listFiles();
        RecyclerView list = open();
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        List<String> expected = new ArrayList<>();
        // Walking the listing backwards builds the expected top-to-bottom titles: with two
        // entries, listed[1] comes first.
        for (int i = listed.length - 1; i >= 0; i--) {
            String name = listed[i].getName();
            expected.add(name.equals(".hidden") ? name : "clip.v1");
        }
        assertEquals(expected, titles(list));
        assertEquals(View.GONE, activity.findViewById(R.id.rlNoVideo).getVisibility());
    }

    @Test
    public void emptyOrMissingFolderShowsTheEmptyLayout() throws Exception {
        // Round 0 opens with no folder at all and round 1 with an empty one. The mkdirs assertion
        // also proves that the first opening did not create the folder.
        for (int i = 0; i < 2; i++) {
            if (i == 1) {
                assertTrue(downloadFolder().mkdirs());
            }
            RecyclerView list = open();
            assertEquals(View.GONE, list.getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.rlNoVideo).getVisibility());
        }
    }

    @Test
    public void tappingRowOrThumbnailPlaysTheFileWithSharing() throws Exception {
        List<File> files = saveThree();
        RecyclerView list = open();
        for (int id : new int[]{0, R.id.thumbnail}) {
            // Id 0 clicks the whole row, and the second id clicks only its thumbnail. Both must
            // open the player.
            row(list, 0, id).performClick();
            Intent play = shadowOf(activity).getNextStartedActivity();
            assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
            // Row 0 is the last file listed, so it maps to files.get(2).
            assertEquals(files.get(2).getAbsolutePath(), play.getStringExtra("video_url"));
            // The default of false means the test passes only if the extra is present and true.
            assertTrue(play.getBooleanExtra("isshareshow", false));
        }
    }

    @Test
    public void shareSendsTheFile() throws Exception {
        List<File> files = saveThree();
        RecyclerView list = open();
        // The middle row maps to the middle file either way round, which is files.get(1).
        row(list, 1, R.id.imgShare).performClick();
        Intent send = chosen(shadowOf(activity).getNextStartedActivity(), "Share Video");
        assertEquals("video/mp4", send.getType());
        assertEquals(contentUri(files.get(1).getName()), send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    private AlertDialog askToDelete(RecyclerView list, int position) {
        row(list, position, R.id.imgDelete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog must use the AppAlertDialog theme, which is read from its context wrapper.
        assertEquals(R.style.AppAlertDialog, ((ContextThemeWrapper) dialog.getContext()).getThemeResId());
        return dialog;
    }

    @Test
    public void deleteRemovesFileAndRowUntilTheEmptyLayoutAndCancelKeepsIt() throws Exception {
        List<File> files = saveThree();
        RecyclerView list = open();
        // Cancelling must leave both the file and all three rows in place.
        askToDelete(list, 1).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(files.get(1).exists());
        assertEquals(3, list.getAdapter().getItemCount());

        askToDelete(list, 1).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row disappears only after the deletion finishes, so the test waits for the child
        // count to fall.
        waitFor(() -> list.getChildCount() == 2);
        assertFalse(files.get(1).exists());
        // The remaining rows are files 2 then 0. If the folder listed a, b and c, this would be
        // "c" + "a", that is "ca".
        assertEquals(base(files.get(2)) + base(files.get(0)), String.join("", titles(list)));

        // After the last removal, row 1 now holds files.get(0).
        askToDelete(list, 1).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getChildCount() == 1);
        assertFalse(files.get(0).exists());
        assertTrue(files.get(2).exists());

        askToDelete(list, 0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting the last row leaves no child to wait for, so draining the main looper is enough
        // before the empty layout is checked.
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(files.get(2).exists());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlNoVideo).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    private static String base(File file) {
        return file.getName().replace(".mp4", "");
    }
}
