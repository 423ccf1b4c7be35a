package ixdevel.appdroid.ovh.ixdevel.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import ixdevel.appdroid.ovh.ixdevel.Entity.Video;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoStatisticsRequest {

    private RequestQueue mRequestQueue;
    private String url;

    public VideoStatisticsRequest(Context mContext, String videoID){
        this.url = "https://www.googleapis.com/youtube/v3/videos?id="+videoID+"&key=YOUR_YOUTUBE_API_KEY&part=statistics";
        mRequestQueue = Volley.newRequestQueue(mContext);
    }

    /**
     * Volley delivers the callbacks on the main thread. onError covers both network failures and
     * responses without statistics. The queue serves this one request, so it is stopped once
     * answered and its threads end.
     */
    public void execute(final HttpListener<Video> httpListener){
        // Log the URL without the API key
        Log.i("youtubeURL",url.substring(0, url.indexOf("&key=")));
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override public void onResponse(JSONObject response) {
                        mRequestQueue.stop();
                        parseData(response,httpListener);
                    }
                }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                mRequestQueue.stop();
                httpListener.onError();
            }});
        mRequestQueue.add(jsonObjectRequest);
    }

    private void parseData(JSONObject response, HttpListener<Video> httpListener) {
        Video video = new Video();
        JSONArray items = response.optJSONArray("items");
        // optJSONObject returns null on an empty or missing array, so an unknown ID ends in
        // onError instead of throwing.
        JSONObject item = items == null ? null : items.optJSONObject(0);
        JSONObject jsonObject = item == null ? null : item.optJSONObject("statistics");
        // No statistics when the video is unknown
        if (jsonObject == null) {
            httpListener.onError();
            return;
        }
        // optString gives an empty string for an absent count rather than failing.
        video.setViewCount(jsonObject.optString("viewCount"));
        video.setLikeCount(jsonObject.optString("likeCount"));
        video.setDislikeCount(jsonObject.optString("dislikeCount"));

        httpListener.onSuccess(video);
    }
}
