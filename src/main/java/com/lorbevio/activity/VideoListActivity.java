/*
 * Fetches a video list from a remote service through Retrofit and shows it, reversed, in a
 * two-column grid, with pull-to-refresh to fetch again. onCreate binds the views and then calls
 * setupToolbar, which makes the first request when the network is up and creates the storage
 * folder. setupSwipeRefresh then hooks up the refresh gesture. Every successful response replaces
 * the videos list and builds a new adapter on it. The showLoading flag chooses between a blocking
 * progress dialog for the first load and the swipe spinner alone for refreshes.
 */
package com.lorbevio.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.butterflymobiapps.lyrical.status.video.R;
import com.lorbevio.adapter.VideoListAdapter;
import com.lorbevio.model.VideoList;
import com.lorbevio.model.VideoModel;
import com.lorbevio.retrofit.ApiClient;
import com.lorbevio.utils.FontUtils;
import com.lorbevio.utils.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Response;

public class VideoListActivity extends AppCompatActivity {

    SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private ArrayList<VideoModel> videos = new ArrayList<>();
    /**
     * Starts true so the first load shows the dialog; a refresh sets it false, and nothing sets it
     * back.
     */
    private boolean showLoading = true;

    VideoListAdapter adapter;

    private void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        swipeRefreshLayout = findViewById(R.id.swiperefresh);
        toolbar = findViewById(R.id.toolbar);
    }

    private void setupToolbar() {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                ((TextView) view).setTypeface(FontUtils.getTypeface(this));
            }
        }
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // When offline at start, nothing is requested, and the grid stays empty until a refresh
        // succeeds.
        if (NetworkUtils.isNetworkAvailable(this)) {
            loadVideos();
        } else {
            Toast.makeText(this, "Internet not available", Toast.LENGTH_LONG).show();
        }

        // This is the same folder name SavedVideoListActivity lists. mkdir makes only the last
        // path level, and its result is not checked.
        File videoDir = new File(Environment.getExternalStorageDirectory(), "Lyrical full Screen Status");
        if (!videoDir.exists()) {
            videoDir.mkdir();
        }
    }

    private void setupSwipeRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetworkUtils.isNetworkAvailable(VideoListActivity.this)) {
                    // The list is emptied before the reload, and the grid told so. A successful
                    // response replaces it anyway.
                    videos.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // Refreshes rely on the swipe spinner, so the dialog is skipped from here on.
                    showLoading = false;
                    loadVideos();
                } else {
                    // When offline, the spinner is stopped at once because no callback will stop
                    // it.
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(VideoListActivity.this, "Internet not available", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void loadVideos() {
        // A dialog is built on every call but shown only when showLoading is set; both callbacks
        // dismiss it either way.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Load Videos");
        progressDialog.setMessage("Please Wait...");
        if (showLoading) {
            progressDialog.show();
        }
        ApiClient.getApiService().getVideoList().enqueue(new retrofit2.Callback<VideoList>() {
            @Override
            public void onResponse(Call<VideoList> call, Response<VideoList> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    videos = response.body().getVideo_list();
                    // Reverses the response's list in place, so the last item the service sends
                    // appears first.
                    Collections.reverse(videos);
                    recyclerView.setLayoutManager(new GridLayoutManager(VideoListActivity.this, 2));
                    adapter = new VideoListAdapter(VideoListActivity.this, videos);
                    recyclerView.setAdapter(adapter);
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    // A non-2xx status ends here with just a toast and the spinner stopped.
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(VideoListActivity.this, "Response Error", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<VideoList> call, Throwable t) {
                // Reached on network errors or when the response can't be converted.
                progressDialog.dismiss();
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(VideoListActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);

        initViews();
        setupToolbar();
        setupSwipeRefresh();
    }

}
