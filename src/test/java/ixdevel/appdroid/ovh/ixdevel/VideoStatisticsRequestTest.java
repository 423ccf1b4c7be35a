/*
 * Calls VideoStatisticsRequest with a listener that drops each result into a list shared with the
 * wait conditions, then reads that list. It checks the counts for a known id, and that an unknown
 * id and a response that isn't JSON both end in onError. Each call also checks that the Volley
 * dispatcher threads started for it have ended.
 */
package ixdevel.appdroid.ovh.ixdevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;

import ixdevel.appdroid.ovh.ixdevel.Entity.Video;
import ixdevel.appdroid.ovh.ixdevel.request.HttpListener;
import ixdevel.appdroid.ovh.ixdevel.request.VideoStatisticsRequest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class VideoStatisticsRequestTest extends AppTestSupport {
    /**
     * Holds each callback result, the Video or the string "error"; request() clears it first, so
     * index 0 is always the latest request's answer.
     */
    private final List<Object> answers = new ArrayList<>();

    /**
     * Volley's cache and network dispatchers are threads of their own classes, so any live thread
     * of those classes is counted, whichever queue it serves.
     */
    private static Set<Thread> dispatcherThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread instanceof NetworkDispatcher || thread instanceof CacheDispatcher)
                .collect(Collectors.toSet());
    }

    /** Asks for a video's counts and waits for the one answer and for the request's threads to end. */
    private void request(String videoId) throws Exception {
        answers.clear();
        // Threads already alive are noted first, so that only those this request starts must end.
        Set<Thread> before = dispatcherThreads();
        new VideoStatisticsRequest(app, videoId).execute(new HttpListener<Video>() {
            @Override
            public void onSuccess(Video response) {
                answers.add(response);
            }

            @Override
            public void onError() {
                answers.add("error");
            }
        });
        waitFor(() -> !answers.isEmpty());
        // Exactly one answer must come: a request that called both onSuccess and onError would
        // fail here.
        assertEquals(1, answers.size());
        // Passes once every dispatcher thread alive now was alive before, meaning the request's
        // queue has stopped; the assertion after it fails the test if some are still running.
        waitFor(() -> before.containsAll(dispatcherThreads()));
        assertTrue(before.containsAll(dispatcherThreads()));
    }

    @Test
    public void givesTheCountsOfAKnownVideo() throws Exception {
        request("vid03abcdef");
        Video video = (Video) answers.get(0);
        // The counts come back as strings, such as "3234", not as numbers.
        assertEquals("3234", video.getViewCount());
        assertEquals("30", video.getLikeCount());
        assertEquals("2", video.getDislikeCount());
    }

    @Test
    public void endsInOnErrorForAnUnknownVideoOrAFailedRequest() throws Exception {
        request("unknown0000");
        assertEquals("error", answers.get(0));

        // youtube.statistics.file is the property the statistics server reads its file from, so
        // the next answer is built from text that cannot be parsed as JSON.
        useFile("youtube.statistics.file", "not json");
        request("vid03abcdef");
        assertTrue(answers.get(0).equals("error"));
    }
}
