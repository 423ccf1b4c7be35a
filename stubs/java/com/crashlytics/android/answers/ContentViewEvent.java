/*
 * Stand-in for Crashlytics Answers: a piece of content was opened.
 */
package com.crashlytics.android.answers;

public class ContentViewEvent extends ContentEvent<ContentViewEvent> {
}
