package com.lorbevio.model;

import java.util.ArrayList;

/**
 * The video server's answer to the list request, mapped by Gson.
 */
public class VideoList {

    private ArrayList<VideoModel> video_list;

    public ArrayList<VideoModel> getVideo_list() {
        return video_list;
    }
}
