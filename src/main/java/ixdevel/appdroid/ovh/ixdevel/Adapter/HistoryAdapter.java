/*
 * Reuses VideoAdapter's binding but makes each row a history entry: the seen tick is hidden, and
 * the date line shows when the video was watched instead of when it was published.
 */
package ixdevel.appdroid.ovh.ixdevel.Adapter;

import android.content.Context;
import android.view.View;

import ixdevel.appdroid.ovh.ixdevel.Entity.Video;
import ixdevel.appdroid.ovh.ixdevel.helper.CalendarHelper;

import java.util.List;

public class HistoryAdapter extends VideoAdapter {
    public HistoryAdapter(Context context, List<Object> mVideoList) {
        super(context, mVideoList);
    }

    @Override
    protected void bindContent(ContentViewHolder contentViewHolder, Video mVideo, int position) {
        super.bindContent(contentViewHolder, mVideo, position);
        contentViewHolder.tickBackground.setVisibility(View.GONE);
        contentViewHolder.tickView.setVisibility(View.GONE);
        // The seen timestamp must be a numeric string, because it is parsed as a long for
        // CalendarHelper.
        contentViewHolder.publishedAt.setText("Seen " + new CalendarHelper(Long.parseLong(mVideo.getSeenTimeStamp())).createDateString());

    }


}
