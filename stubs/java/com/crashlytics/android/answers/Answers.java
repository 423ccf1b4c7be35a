/*
 * Stand-in for Crashlytics Answers (not served; analytics services are not rebuilt): each event
 * is written with its attributes to android.util.Log under the tag "Answers".
 */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logContentView(ContentViewEvent event) {
        log("ContentView", event);
    }

    public void logCustom(CustomEvent event) {
        log("Custom", event);
    }

    public void logShare(ShareEvent event) {
        log("Share", event);
    }

    private void log(String type, AnswersEvent<?> event) {
        Log.i("Answers", type + " " + event);
    }
}
