/*
 * Stand-in for Crashlytics Answers: the content attributes that views and shares carry.
 */
package com.crashlytics.android.answers;

public abstract class ContentEvent<T extends ContentEvent<T>> extends AnswersEvent<T> {

    public T putContentId(String contentId) {
        return putCustomAttribute("contentId", contentId);
    }

    public T putContentName(String contentName) {
        return putCustomAttribute("contentName", contentName);
    }

    public T putContentType(String contentType) {
        return putCustomAttribute("contentType", contentType);
    }
}
