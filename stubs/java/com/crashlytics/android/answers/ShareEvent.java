/*
 * Stand-in for Crashlytics Answers: a piece of content was shared.
 */
package com.crashlytics.android.answers;

public class ShareEvent extends ContentEvent<ShareEvent> {
}
