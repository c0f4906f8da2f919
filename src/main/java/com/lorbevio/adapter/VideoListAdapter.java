/*
 * Shows remote videos in a RecyclerView with play, download and share actions on each row. The
 * constructor lists the download directory once and keeps each file name without its extension,
 * and binding compares a row's video name against that list to show share instead of download.
 * Playing needs a network and hands the remote URL to the player. Download and share first check
 * with isInDownloadDir that the target file, built from the video name, resolves inside the
 * download directory. Download then passes the URL, directory and file name to g_2.a, and the
 * callbacks on that chain drive the row's progress ring and icons.
 */
package com.lorbevio.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.butterflymobiapps.lyrical.status.video.R;
import com.c.e_2;
import com.c.g_2;
import com.c.j;
import com.lorbevio.activity.VideoPlayerActivity;
import com.lorbevio.model.VideoModel;
import com.lorbevio.utils.CircularProgressBar;
import com.lorbevio.utils.FontUtils;
import com.lorbevio.utils.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoListViewHolder> {

    private ArrayList<VideoModel> videos;
    /**
     * Names of the files found in the download directory at construction, with extensions
     * stripped. The list is not updated later, so a row downloaded during this session shows share
     * only because of the success callback.
     */
    private ArrayList<String> downloadedNames;
    /**
     * Absolute path of the folder on external storage that downloads are written to and that
     * isInDownloadDir measures against.
     */
    private String downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Lyrical full Screen Status";
    private Context context;
    long videoSize;

    public VideoListAdapter(Context context, ArrayList<VideoModel> videos) {
        this.videos = videos;
        this.context = context;

        // This is the same folder as downloadDir. A missing folder, or a null listing such as from
        // an I/O error, leaves the list empty, so every row starts with the download icon.
        File file = new File(Environment.getExternalStorageDirectory() + "/Lyrical full Screen Status");
        downloadedNames = new ArrayList<>();
        if (file.exists()) {
            File files[] = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    String fileName = files[i].getPath();
                    // The directory and last extension are stripped, so "a/b/song.mp4" becomes
                    // "song" and can match a video name.
                    fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
                    if (fileName.indexOf(".") > 0) {
                        fileName = fileName.substring(0, fileName.lastIndexOf("."));
                    }
                    downloadedNames.add(fileName);
                }
            }
        }
    }

    /**
     * Both paths are canonicalised, which resolves "." and ".." and symbolic links. The base gets
     * a trailing separator so a sibling folder whose name only begins with the same text does not
     * match. A video name such as "../x" yields a target outside the folder and returns false. An
     * IOException also returns false, and callers then return without doing anything.
     */
    private boolean isInDownloadDir(File file) {
        try {
            String base = new File(downloadDir).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public VideoListAdapter.VideoListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.video_list_row, parent, false);

        return new VideoListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final VideoListViewHolder holder, final int position) {

        Glide.with(context).asBitmap().load(videos.get(position).getThumbUrl()).into(holder.thumbnailView);

        holder.titleView.setText(videos.get(position).getVideoName());
        holder.titleView.setTypeface(FontUtils.getTypeface(context));
        // getVideoSize must hold a decimal long value; Long.parseLong throws NumberFormatException
        // for anything else.
        videoSize = Long.parseLong(videos.get(position).getVideoSize());

        /** show share icon if video already downloaded */
        if (downloadedNames.contains(videos.get(position).getVideoName())) {
            holder.downloadView.setVisibility(View.INVISIBLE);
            holder.shareView.setVisibility(View.VISIBLE);
        }

        // Streaming needs a network. Unlike the saved list, this passes the remote URL and false
        // for isshareshow.
        holder.thumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    Intent playerIntent = new Intent(context, VideoPlayerActivity.class);
                    playerIntent.putExtra("video_url", videos.get(position).getVideoUrl());
                    playerIntent.putExtra("isshareshow", false);
                    context.startActivity(playerIntent);
                } else {
                    Toast.makeText(context, "Internet not available", Toast.LENGTH_LONG).show();
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    Intent playerIntent = new Intent(context, VideoPlayerActivity.class);
                    playerIntent.putExtra("video_url", videos.get(position).getVideoUrl());
                    playerIntent.putExtra("isshareshow", false);
                    context.startActivity(playerIntent);
                } else {
                    Toast.makeText(context, "Internet not available", Toast.LENGTH_LONG).show();
                }
            }
        });

        holder.shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is rebuilt from the video name plus ".mp4", the name the download
                // writes. The check below returns without any feedback when the path falls outside
                // the download directory.
                File file = new File(Environment.getExternalStorageDirectory() + "/Lyrical full Screen Status/" + videos.get(position).getVideoName() + ".mp4");
                Log.d("Tag", file.getAbsolutePath());
                if (!isInDownloadDir(file)) {
                    return;
                }

                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("video/mp4");
                Uri videoURI;
                // Same URI choice as in the saved list: a file URI on Android 4.4 and below, a
                // FileProvider content URI otherwise.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    videoURI = Uri.fromFile(file);
                } else {
                    videoURI = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
                }
                intent.putExtra(Intent.EXTRA_STREAM, videoURI);
                context.startActivity(Intent.createChooser(intent, "Share Video"));
            }
        });

        holder.downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    if (!isInDownloadDir(new File(downloadDir, videos.get(position).getVideoName() + ".mp4"))) {
                        return;
                    }
                    // An invisible view receives no taps, so the download icon cannot be tapped
                    // again for this row while the ring is showing.
                    holder.downloadView.setVisibility(View.INVISIBLE);
                    holder.progressBar.setVisibility(View.VISIBLE);

                    // The target name is the video name plus ".mp4", matching what the share
                    // handler builds and what the constructor's extension-stripped listing
                    // compares.
                    g_2.a(videos.get(position).getVideoUrl(), downloadDir, videos.get(position).getVideoName() + ".mp4").a()
                            .a(new e_2() {
                                @Override
                                public void a(j progress) {
                                    // percentage against this row's own video size
                                    long per = progress.a * 100L / Long.parseLong(videos.get(position).getVideoSize());
                                    // Multiplying by 100L before dividing keeps precision:
                                    // 7,500,000 against a size of 10,000,000 gives 75 instead of
                                    // truncating to 0. A value of 12,000,000 gives 120, which is
                                    // clamped to 100. A size of "0" makes the division throw
                                    // ArithmeticException, so the size must be positive.
                                    if (per >= 100) {
                                        Log.d("Tag", "Per=>" + per);
                                        per = 100;
                                    }

                                    holder.progressBar.setProgress((int) per);
                                }
                            })
                            .a(new com.c.c_2() {

                                @Override
                                public void a(com.c.a_2 error) {
                                    // The row goes back to its download icon, so the user can retry.
                                    holder.progressBar.setVisibility(View.INVISIBLE);
                                    holder.downloadView.setVisibility(View.VISIBLE);
                                    Toast.makeText(context, "Download Failed. Please Try Again", Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void a() {
                                    // Success leaves the download icon invisible and shows share,
                                    // the same state a row gets when its file was found at
                                    // construction.
                                    holder.progressBar.setVisibility(View.INVISIBLE);
                                    holder.shareView.setVisibility(View.VISIBLE);
                                    Toast.makeText(context, "Video Downloaded. Please Check Saved List", Toast.LENGTH_LONG).show();
                                }
                            });
                } else {
                    Toast.makeText(context, "Internet not available", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Each position is its own view type, so a holder, with the icon state set on it, is never
     * reused for a different row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class VideoListViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public ImageView thumbnailView,
                downloadView,
                shareView;
        /**
         * Progress ring that is visible only while a download for this row is running.
         */
        CircularProgressBar progressBar;

        public VideoListViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.title);
            thumbnailView = itemView.findViewById(R.id.thumbnail);
            downloadView = itemView.findViewById(R.id.imgDownload);
            shareView = itemView.findViewById(R.id.imgShare);
            progressBar = itemView.findViewById(R.id.circularProgress);
        }
    }
}
