/*
 * Robolectric tests of the online list against a local HTTP server. Before each test, a temporary
 * folder gets two copies of the test clip and one PNG. VideoServer.start then serves that folder
 * on the port taken from ApiClient.BASE_URL, so the screen's requests reach it. Tests open
 * VideoListActivity, wait until every row is laid out, and check order, taps, refresh, offline
 * behaviour, sharing and downloads into the download folder. Toasts are matched by their text, and
 * the progress value is read by reflection from CircularProgressBar's private field.
 */
package com.lorbevio.activity;

import static com.lorbevio.TestSupport.chosen;
import static com.lorbevio.TestSupport.contentUri;
import static com.lorbevio.TestSupport.copyClip;
import static com.lorbevio.TestSupport.disconnect;
import static com.lorbevio.TestSupport.downloadFolder;
import static com.lorbevio.TestSupport.row;
import static com.lorbevio.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.butterflymobiapps.lyrical.status.video.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorbevio.adapter.VideoListAdapter;
import com.lorbevio.model.VideoModel;
import com.lorbevio.retrofit.ApiClient;
import com.lorbevio.utils.FontUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;

import videoserver.VideoServer;

/** Jobs 3 to 8: the online list, against the stand-in video server. */
@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    private static final String NO_NETWORK = "Internet not available";
    private static final String DOWNLOADED = "Video Downloaded. Please Check Saved List";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File served;
    private HttpServer server;
    private VideoListActivity activity;

    @Before
    public void startServer() throws Exception {
        served = temp.newFolder();
        copyClip(new File(served, "first.mp4"), new File(served, "second.mp4"));
        Files.copy(new File("src/main/res/drawable-xhdpi/splash_1.png").toPath(), new File(served, "second.png").toPath());
        // Only the port of BASE_URL is passed on. The host part is what the app itself dials.
        server = VideoServer.start(served, URI.create(ApiClient.BASE_URL).getPort());
    }

    @After
    public void stopServer() {
        // Some tests stop the server early, and stop(0) here closes it without delay after every
        // test.
        server.stop(0);
    }

    private RecyclerView open() throws InterruptedException {
        activity = Robolectric.setupActivity(VideoListActivity.class);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Results reach the main thread from a network thread. The test waits until an adapter
        // exists and every item has a laid-out child.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        return list;
    }

    private static int progressOf(RecyclerView list, int position) {
        return ReflectionHelpers.getField(row(list, position, R.id.circularProgress), "progress");
    }

    private void refresh() {
        // setRefreshing(true) alone does not notify the listener, so the private listener field is
        // read and called, as a user's pull would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(activity.swipeRefreshLayout, "mListener").onRefresh();
    }

    @Test
    public void listShowsServerVideosReversedInTwoColumns() throws Exception {
        RecyclerView list = open();
        // Opening the screen must create the download folder.
        assertTrue(downloadFolder().isDirectory());
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        TextView title = (TextView) row(list, 0, R.id.title);
        // The test expects the second served clip on top and titles shown without their extension.
        assertEquals("second", title.getText().toString());
        assertEquals("first", ((TextView) row(list, 1, R.id.title)).getText().toString());
        assertSame(FontUtils.getTypeface(activity), title.getTypeface());
        ImageView thumbnail = (ImageView) row(list, 0, R.id.thumbnail);
        // Thumbnails load on another thread. Only second.png exists, which is why row 0 is the one
        // waited on.
        waitFor(() -> thumbnail.getDrawable() != null);
    }

    @Test
    public void errorStatusAndServerDownShowTheirToasts() throws Exception {
        // With the served folder gone the test expects the "Response Error" toast. With the server
        // stopped it expects "Something went wrong".
        for (File file : served.listFiles()) {
            assertTrue(file.delete());
        }
        assertTrue(served.delete());
        Robolectric.setupActivity(VideoListActivity.class);
        waitFor(() -> "Response Error".equals(ShadowToast.getTextOfLatestToast()));

        server.stop(0);
        Robolectric.setupActivity(VideoListActivity.class);
        waitFor(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void refreshReloadsWithoutTheDialogAndAFailedOneLeavesNoStaleRows() throws Exception {
        RecyclerView list = open();
        // The first load's dialog is kept, so the refresh can be shown to open no new one.
        Dialog firstLoad = ShadowDialog.getLatestDialog();
        copyClip(new File(served, "third.mp4"));
        activity.swipeRefreshLayout.setRefreshing(true);
        refresh();
        // The third clip added to the folder must appear as a third row.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertSame(firstLoad, ShadowDialog.getLatestDialog());
        assertFalse(activity.swipeRefreshLayout.isRefreshing());

        server.stop(0);
        // A refresh made while the server is down must end with no rows, not the previous ones.
        refresh();
        waitFor(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> list.getChildCount() == 0);
    }

    @Test
    public void tappingRowOrThumbnailPlaysItsUrl() throws Exception {
        RecyclerView list = open();
        for (int id : new int[]{0, R.id.thumbnail}) {
            row(list, 0, id).performClick();
            Intent play = shadowOf(activity).getNextStartedActivity();
            assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
            // The play URL is the base URL plus "files/" plus the file name. The default of true
            // means the extra must be present and false.
            assertEquals(ApiClient.BASE_URL + "files/second.mp4", play.getStringExtra("video_url"));
            assertFalse(play.getBooleanExtra("isshareshow", true));
        }
    }

    @Test
    public void withoutNetworkNothingIsRequestedAndEachActionToasts() throws Exception {
        RecyclerView list = open();
        disconnect();
        // Resetting the toasts after the initial load means the count covers only the three
        // actions that follow.
        ShadowToast.reset();
        row(list, 0, 0).performClick();
        row(list, 0, R.id.imgDownload).performClick();
        activity.swipeRefreshLayout.setRefreshing(true);
        refresh();
        // One toast each for the play tap, the download tap and the refresh.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(NO_NETWORK, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A refused download must never show its progress ring.
        assertEquals(View.INVISIBLE, row(list, 0, R.id.circularProgress).getVisibility());
        assertFalse(activity.swipeRefreshLayout.isRefreshing());

        RecyclerView offline = Robolectric.setupActivity(VideoListActivity.class).findViewById(R.id.recycler_view);
        // The sleep gives any work on other threads time to post back before the looper is
        // drained. No adapter may be set while offline.
        Thread.sleep(500);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(NO_NETWORK, ShadowToast.getTextOfLatestToast());
        assertNull(offline.getAdapter());
    }

    @Test
    public void downloadSavesTheFileWithProgressThenShowsShare() throws Exception {
        RecyclerView list = open();
        row(list, 0, R.id.imgDownload).performClick();
        assertEquals(View.VISIBLE, row(list, 0, R.id.circularProgress).getVisibility());
        // The download finishes on another thread, and its toast marks the end.
        waitFor(() -> DOWNLOADED.equals(ShadowToast.getTextOfLatestToast()));
        // Comparing bytes with the served clip proves the whole file was saved.
        assertArrayEquals(Files.readAllBytes(new File(served, "second.mp4").toPath()),
                Files.readAllBytes(new File(downloadFolder(), "second.mp4").toPath()));
        assertEquals(100, progressOf(list, 0));
        assertEquals(View.INVISIBLE, row(list, 0, R.id.circularProgress).getVisibility());
        assertEquals(View.VISIBLE, row(list, 0, R.id.imgShare).getVisibility());
    }

    @Test
    public void failedDownloadOffersTheDownloadAgain() throws Exception {
        RecyclerView list = open();
        // Removing the file on the server makes the download request fail.
        assertTrue(new File(served, "second.mp4").delete());
        row(list, 0, R.id.imgDownload).performClick();
        waitFor(() -> "Download Failed. Please Try Again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, row(list, 0, R.id.circularProgress).getVisibility());
        assertEquals(View.VISIBLE, row(list, 0, R.id.imgDownload).getVisibility());
    }

    @Test
    public void nameOutsideTheFolderIsRefusedAndProgressStopsAt100() throws Exception {
        RecyclerView list = open();
        String url = ApiClient.BASE_URL + "files/first.mp4";
        // Gson's string parsing is lenient, so it accepts the unquoted names and single quotes.
        ArrayList<VideoModel> videos = new Gson().fromJson(
                "[{videoName:'../x',videoUrl:'" + url + "',videoSize:'10'},{videoName:'small',videoUrl:'" + url + "',videoSize:'10'}]",
                new TypeToken<ArrayList<VideoModel>>() {
                }.getType());
        list.setAdapter(new VideoListAdapter(activity, videos));
        waitFor(() -> list.getChildCount() == 2);

        // The name "../x" would leave the download folder. The test expects no progress, no share
        // action, and no x.mp4 in the folder's parent.
        row(list, 0, R.id.imgDownload).performClick();
        row(list, 0, R.id.imgShare).performClick();
        assertEquals(View.INVISIBLE, row(list, 0, R.id.circularProgress).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The declared size is 10 bytes. Counting downloaded bytes past 10 against it would pass
        // 100 per cent, and the test expects 100.
        row(list, 1, R.id.imgDownload).performClick();
        waitFor(() -> DOWNLOADED.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(100, progressOf(list, 1));
        assertFalse(new File(downloadFolder().getParentFile(), "x.mp4").exists());
    }

    @Test
    public void downloadedRowShowsShareInsteadOfDownload() throws Exception {
        // first.mp4 is already saved, so its row (row 1) must offer sharing, while row 0 still
        // offers the download.
        copyClip(new File(downloadFolder(), "first.mp4"));
        RecyclerView list = open();
        assertEquals(View.VISIBLE, row(list, 0, R.id.imgDownload).getVisibility());
        assertEquals(View.INVISIBLE, row(list, 1, R.id.imgDownload).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1, R.id.imgShare).getVisibility());
    }

    @Test
    public void shareSendsTheSavedFile() throws Exception {
        copyClip(new File(downloadFolder(), "first.mp4"));
        RecyclerView list = open();
        row(list, 1, R.id.imgShare).performClick();
        Intent send = chosen(shadowOf(activity).getNextStartedActivity(), "Share Video");
        assertEquals("video/mp4", send.getType());
        // A saved file is shared as its FileProvider URI under the provider's "saved" path.
        assertEquals(contentUri("first.mp4"), send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }
}
