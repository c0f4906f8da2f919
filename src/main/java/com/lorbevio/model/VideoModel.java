package com.lorbevio.model;

/**
 * One video of the server's list, mapped by Gson. The size is the length in bytes, as a string.
 */
public class VideoModel {

    private String videoName;
    private String videoUrl;
    private String thumbUrl;
    private String videoSize;

    public String getVideoName() {
        return videoName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getVideoSize() {
        return videoSize;
    }
}
