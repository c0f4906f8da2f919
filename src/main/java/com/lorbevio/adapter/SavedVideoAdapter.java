/*
 * Lists saved video files in a RecyclerView and lets each row play, share or delete its file. The
 * constructor derives a display name for each path into a second list that stays index-aligned
 * with the path list, and binding reads both lists at the same position. A tap opens the player
 * with the local path, and share builds a send intent through shareVideo. Delete asks for
 * confirmation in a dialog, then drops the entry from both lists and from disk before refreshing.
 * When the last entry goes, the hosting context, which must be a SavedVideoListActivity, is told
 * to show its empty state.
 */
package com.lorbevio.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.butterflymobiapps.lyrical.status.video.R;
import com.lorbevio.activity.SavedVideoListActivity;
import com.lorbevio.activity.VideoPlayerActivity;
import com.lorbevio.utils.FontUtils;

import java.io.File;
import java.util.ArrayList;

public class SavedVideoAdapter extends RecyclerView.Adapter<SavedVideoAdapter.SavedVideoViewHolder> {

    /**
     * The caller's list object itself, not a copy, so deletions made here also remove entries from
     * the list the caller passed in.
     */
    private ArrayList<String> videoPaths;
    /**
     * Parallel to videoPaths: index i holds the name for path i, so the two lists must always be
     * removed from together.
     */
    private ArrayList<String> videoNames;
    private Context context;

    public SavedVideoAdapter(Context context, ArrayList<String> videoPaths) {
        this.videoPaths = videoPaths;
        this.context = context;

        videoNames = new ArrayList<>();
        // The directory and the last extension are stripped, so "/storage/x/song.final.mp4"
        // becomes "song.final". A name whose only dot is its first character, such as ".clip", is
        // kept whole because indexOf must be above zero.
        for (int i = 0; i < this.videoPaths.size(); i++) {
            String videoName = this.videoPaths.get(i);
            videoName = videoName.substring(videoName.lastIndexOf("/") + 1);
            if (videoName.indexOf(".") > 0) {
                videoName = videoName.substring(0, videoName.lastIndexOf("."));
            }
            videoNames.add(videoName);
        }
    }

    /**
     * Android 4.4 and below get a plain file URI. Newer versions get a content URI from
     * FileProvider under the authority package name plus ".provider", and getUriForFile throws
     * IllegalArgumentException if the file lies outside that provider's configured paths.
     */
    private void shareVideo(File file) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("video/mp4");
        Uri videoURI;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            videoURI = Uri.fromFile(file);
        } else {
            videoURI = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        }
        intent.putExtra(Intent.EXTRA_STREAM, videoURI);
        context.startActivity(Intent.createChooser(intent, "Share Video"));
    }

    @Override
    public SavedVideoAdapter.SavedVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.saved_video_list_row, parent, false);

        return new SavedVideoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final SavedVideoViewHolder holder, final int position) {

        // Glide decodes a frame from the local video path and uses it as the thumbnail bitmap.
        Glide.with(context).asBitmap().load(videoPaths.get(position)).into(holder.thumbnailView);

        holder.titleView.setText(videoNames.get(position));
        holder.titleView.setTypeface(FontUtils.getTypeface(context));

        // Setting a listener makes the thumbnail consume its own taps, so it repeats the row's
        // handler. Both pass the local path and true for isshareshow.
        holder.thumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent playerIntent = new Intent(context, VideoPlayerActivity.class);
                playerIntent.putExtra("video_url", videoPaths.get(position));
                playerIntent.putExtra("isshareshow", true);
                context.startActivity(playerIntent);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent playerIntent = new Intent(context, VideoPlayerActivity.class);
                playerIntent.putExtra("video_url", videoPaths.get(position));
                playerIntent.putExtra("isshareshow", true);
                context.startActivity(playerIntent);
            }
        });

        holder.shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo(new File(videoPaths.get(position)));
            }
        });

        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alert = new AlertDialog.Builder(context,
                        R.style.AppAlertDialog);
                alert.setTitle("Delete");
                alert.setMessage("Are you sure delete this video");
                alert.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The File is built before the removal because its path is read from the
                        // list at this position.
                        File file = new File(videoPaths.get(position));
                        videoPaths.remove(position);
                        videoNames.remove(position);
                        file.delete();
                        // Rebinding the rows gives the listeners the shifted positions after the
                        // removal.
                        notifyDataSetChanged();

                        /** show empty view if zero items */
                        if (videoPaths.size() <= 0) {
                            ((SavedVideoListActivity) context).showEmptyState();
                        }
                    }
                });
                // A null listener means Cancel only closes the dialog.
                alert.setNegativeButton("Cancel", null);
                alert.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return videoPaths.size();
    }

    /**
     * Each position reports its own view type, so a holder created for one position is only reused
     * for that same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class SavedVideoViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public ImageView thumbnailView,
                shareView,
                deleteView;

        public SavedVideoViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.title);
            thumbnailView = itemView.findViewById(R.id.thumbnail);
            shareView = itemView.findViewById(R.id.imgShare);
            deleteView = itemView.findViewById(R.id.imgDelete);
        }
    }
}
