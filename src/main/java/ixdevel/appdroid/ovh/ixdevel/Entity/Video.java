package ixdevel.appdroid.ovh.ixdevel.Entity;

/**
 * A video as the children of "videos" hold it. publishedAt and seenTimeStamp are seconds since
 * the epoch as numeric strings; the counts come from VideoStatisticsRequest.
 */
public class Video {
    private String videoId;
    private String title;
    private String channelTitle;
    private String publishedAt;
    private String thumbnail;
    private String viewCount;
    private String likeCount;
    private String dislikeCount;
    private String seenTimeStamp;

    public Video() {
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getDislikeCount() {
        return dislikeCount;
    }

    public void setDislikeCount(String dislikeCount) {
        this.dislikeCount = dislikeCount;
    }

    public String getSeenTimeStamp() {
        return seenTimeStamp;
    }

    public void setSeenTimeStamp(String seenTimeStamp) {
        this.seenTimeStamp = seenTimeStamp;
    }
}
