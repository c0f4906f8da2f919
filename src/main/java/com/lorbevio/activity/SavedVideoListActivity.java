/*
 * Lists every entry of a fixed folder on external storage in a two-column grid, or shows an
 * empty-state layout when there are none. onCreate binds the views, styles the toolbar and starts
 * a background task. The task fills the shared videoPaths list off the main thread. Back on the
 * main thread it reverses the list, builds the adapter and picks whether the grid or the empty
 * layout is shown. The list must exist before the task starts, and the task needs the views bound.
 */
package com.lorbevio.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.butterflymobiapps.lyrical.status.video.R;
import com.lorbevio.adapter.SavedVideoAdapter;
import com.lorbevio.utils.FontUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class SavedVideoListActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private Toolbar toolbar;

    ArrayList<String> videoPaths;
    SavedVideoAdapter adapter;
    RelativeLayout emptyLayout;

    private void initViews() {
        recyclerView = findViewById(R.id.recycler_view_saved);
        toolbar = findViewById(R.id.toolbar);
        emptyLayout = findViewById(R.id.rlNoVideo);
    }

    private void setupToolbarAndLoad() {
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

        // Created here, just before the task runs, because loadVideoFiles appends to it on the
        // worker thread and showResults reads it afterwards.
        videoPaths = new ArrayList<>();
        new VideoLoadTask().execute();
    }

    public class VideoLoadTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;

        @Override
        protected Void doInBackground(Void... voids) {
            return loadFilesInBackground(voids);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(SavedVideoListActivity.this);
            progressDialog.setTitle("Please wait");
            progressDialog.setMessage("Preparing for Videos");
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            showResults(aVoid);
        }

        /**
         * Runs on the worker thread. It returns null because the task's result type is Void; the
         * data travels through videoPaths instead.
         */
        protected Void loadFilesInBackground(Void... voids) {
            loadVideoFiles();
            return null;
        }

        /**
         * Runs on the main thread after loading. With zero paths the empty layout replaces the
         * grid and no adapter is attached. With, say, three paths the order is reversed, the empty
         * layout is hidden and the grid gets the adapter.
         */
        protected void showResults(Void v) {
            super.onPostExecute(v);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            Collections.reverse(videoPaths);
            adapter = new SavedVideoAdapter(SavedVideoListActivity.this, videoPaths);
            recyclerView.setLayoutManager(new GridLayoutManager(SavedVideoListActivity.this, 2));
            recyclerView.setVisibility(View.VISIBLE);

            // Switches only when the empty layout is currently gone; if it is already visible, the
            // grid keeps the visibility set just above.
            if (videoPaths.size() == 0) {
                if (emptyLayout.getVisibility() == View.GONE) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            if (videoPaths.size() > 0) {
                if (emptyLayout.getVisibility() == View.VISIBLE) {
                    emptyLayout.setVisibility(View.GONE);
                }
                recyclerView.setAdapter(adapter);
            }

        }
    }

    private void setupListeners() {

    }

    /**
     * listFiles returns null when the folder is missing or unreadable, which leaves the list
     * empty. Subfolders and non-video files are added too, since nothing filters the entries.
     */
    private void loadVideoFiles() {
        File dir = new File(Environment.getExternalStorageDirectory() + "/Lyrical full Screen Status");
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                videoPaths.add(f.getAbsolutePath());
            }
        }
    }

    public void showEmptyState() {
        emptyLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_video_list);

        // initViews must come first, because the toolbar setup and the task's result handling both
        // use these views.
        initViews();
        setupToolbarAndLoad();
        setupListeners();
    }

}
