/*
 * Plays one video, given by an intent extra, full screen with ExoPlayer, and shows a spinner while
 * buffering. In portrait it can also offer buttons that share the same path as a video/mp4 file.
 * onCreate binds the views, reads the extras and builds the player, then wires up the share
 * clicks. onPause saves the window and position and stops the player. onResume calls
 * initializePlayer again, which reuses the existing player, seeks to the saved point and prepares
 * the source anew; onDestroy releases the player. Share views are bound only in portrait, so every
 * use of them checks the orientation first.
 */
package com.lorbevio.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.butterflymobiapps.lyrical.status.video.R;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.File;

public class VideoPlayerActivity extends AppCompatActivity implements View.OnClickListener {

    PlayerView playerView;
    ProgressBar loadingProgress;
    SimpleExoPlayer player;
    /**
     * Used both as the URI to play and, for sharing, as a file path wrapped in a File.
     */
    private String videoUrl;

    /**
     * Saved in onPause and onDestroy and read only by the reuse branch of initializePlayer; a new
     * player starts without seeking.
     */
    private int windowIndex = 0;
    private long playbackPosition = 0;

    LinearLayout shareLayout;
    ImageView fbShare;
    ImageView whatsAppShare;
    ImageView instaShare;
    ImageView moreShare;
    boolean showShare = false;


    private void initViews() {
        playerView = findViewById(R.id.exo_player_view);
        loadingProgress = findViewById(R.id.loading);

        // In landscape these fields stay null, which is why readIntent and setupShareClicks repeat
        // this check.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            shareLayout = findViewById(R.id.llSharing);
            fbShare = findViewById(R.id.imgFbShare);
            whatsAppShare = findViewById(R.id.imgWhatsAppShare);
            instaShare = findViewById(R.id.imgInstashare);
            moreShare = findViewById(R.id.imgMoreShare);
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that isn't installed, so only
     * whether the call succeeds counts; the returned info is discarded.
     */
    private boolean isAppInstalled(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void readIntent() {
        videoUrl = getIntent().getStringExtra("video_url");
        showShare = getIntent().getBooleanExtra("isshareshow", false);

        // A missing isshareshow extra reads as false, which hides the share row.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (showShare == true) {
                shareLayout.setVisibility(View.VISIBLE);
            } else {
                shareLayout.setVisibility(View.GONE);
            }
        }
        // Needs playerView bound, so readIntent must follow initViews. A missing video_url extra
        // makes Uri.parse throw when the source is built.
        initializePlayer();
    }

    private void setupShareClicks() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            fbShare.setOnClickListener(this);
            instaShare.setOnClickListener(this);
            moreShare.setOnClickListener(this);
            whatsAppShare.setOnClickListener(this);
        }
    }

    private void initializePlayer() {
        // The first call builds and attaches the player; later calls reuse it. On a first launch,
        // onCreate takes this branch. onResume right after takes the other branch with window 0
        // and position 0, so the source is prepared a second time from the start.
        if (player == null) {
            //set up player
            DefaultTrackSelector trackSelector = new DefaultTrackSelector();
            player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
            playerView.setPlayer(player);

            // Playback starts as soon as enough is buffered. stop() leaves this flag set, so a
            // re-prepare after a pause plays on by itself.
            player.setPlayWhenReady(true);

            //setup dataSource
            DefaultExtractorsFactory defaultExtractorsFactory = new DefaultExtractorsFactory();
            // The user agent is sent on HTTP requests; this factory also serves local file and
            // content URIs.
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "StatusPlayer"));
            ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory, defaultExtractorsFactory).createMediaSource(Uri.parse(videoUrl));
            player.prepare(videoSource);

            //setup listener for video
            player.addListener(new Player.EventListener() {

                @Override
                public void onRepeatModeChanged(int repeatMode) {

                }

                @Override
                public void onLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {

                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                }

                @Override
                public void onSeekProcessed() {

                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                    // Only buffering and ready change the spinner: buffering shows it and ready
                    // hides it. Other states leave it as it was.
                    switch (playbackState) {
                        case Player.STATE_BUFFERING:
                            loadingProgress.setVisibility(View.VISIBLE);
                            break;
                        case Player.STATE_READY:
                            loadingProgress.setVisibility(View.GONE);
                            break;
                    }

                }

                @Override
                public void onPositionDiscontinuity(int reason) {

                }

                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                }
            });

        } else {
            DefaultExtractorsFactory defaultExtractorsFactory = new DefaultExtractorsFactory();
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "StatusPlayer"));
            ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory, defaultExtractorsFactory).createMediaSource(Uri.parse(videoUrl));
            // Seeking before prepare, then preparing with resetPosition and resetState false,
            // keeps the seek. For example, if paused at window 0 and 12500 ms, playback resumes at
            // 12500 ms.
            player.seekTo(windowIndex, playbackPosition);
            player.prepare(videoSource, false, false);
        }

    }

    /**
     * Sends the video to one app by package name. Up to API 19 the stream is a file URI. Above
     * that, FileProvider builds a content URI under this app's package name plus .provider, which
     * must match a declared provider or the call throws.
     */
    public void shareToApp(String packageName, String appName) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));

        Uri uri;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            uri = Uri.fromFile(new File(videoUrl));
        } else {
            uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(videoUrl));
        }
        intent.setType("video/mp4");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (isAppInstalled(packageName, VideoPlayerActivity.this)) {
            // setPackage narrows the chooser to that single app.
            intent.setPackage(packageName);
            startActivity(Intent.createChooser(intent, "Share Image"));
        } else {
            // When the app is missing, nothing is started; only a toast naming it appears.
            Toast.makeText(getApplicationContext(), "Please Install " + appName, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, as the framework rejects it afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_video_player);

        // Order matters: readIntent uses playerView and shareLayout, and setupShareClicks uses the
        // four buttons, all bound by initViews.
        initViews();
        readIntent();
        setupShareClicks();

    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a pause this takes the reuse branch, which seeks back to where the player stopped.
        initializePlayer();
    }

    @Override
    protected void onPause() {
        // stop() releases the media but keeps the player object, so onResume can reuse it at the
        // saved point.
        super.onPause();
        if (player != null) {
            playbackPosition = player.getCurrentPosition();
            windowIndex = player.getCurrentWindowIndex();
            player.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            playbackPosition = player.getCurrentPosition();
            windowIndex = player.getCurrentWindowIndex();
            player.stop();
            // Released and nulled, so a later initializePlayer would build a fresh player.
            player.release();
            player = null;
        }
    }

    @Override
    public void onClick(View view) {
        // Only portrait registers these clicks, so this runs only when the share row exists.
        switch (view.getId()) {
            case R.id.imgFbShare:
                shareToApp("com.facebook.katana", "Facebook");
                break;
            case R.id.imgWhatsAppShare:
                shareToApp("com.whatsapp", "Whatsapp");
                break;
            case R.id.imgInstashare:
                shareToApp("com.instagram.android", "Instagram");
                break;
            case R.id.imgMoreShare:
                // Builds the same intent as shareToApp but with no package set and no install
                // check, so the chooser lists every app that accepts video/mp4.
                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));

                Uri uri;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    uri = Uri.fromFile(new File(videoUrl));
                } else {
                    uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(videoUrl));
                }
                intent.setType("video/mp4");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(intent, "Share Image"));
                break;
        }
    }
}
