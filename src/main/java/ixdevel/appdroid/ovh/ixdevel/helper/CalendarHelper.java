/*
 * Formats a stored timestamp, read as seconds and scaled by 1000 to milliseconds, as a phrase
 * relative to the current time.
 */
package ixdevel.appdroid.ovh.ixdevel.helper;

import android.text.format.DateUtils;

public class CalendarHelper {
    private Long timeStamp;

    public CalendarHelper(Long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String createDateString() {
        long now = System.currentTimeMillis();
        return String.valueOf(DateUtils.getRelativeTimeSpanString(timeStamp * 1000, now, 1L));
    }
}
