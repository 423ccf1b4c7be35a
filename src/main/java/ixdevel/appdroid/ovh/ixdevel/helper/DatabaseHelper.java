/*
 * Keeps two SQLite tables that share only the video id as a key: favorites, which holds ids alone,
 * and read, which holds a watch history with title, channel, publish date, thumbnail and the time
 * the video was seen. Favorite and read methods each work on one table, while the combined queries
 * take ids from favorites and run one read-table lookup per id. markAsSeen is the main way rows
 * enter the history, and getAllSeenVideos returns them newest first as Video objects, skipping
 * rows without full details. Each method gets its connection from getWritableDatabase, which
 * reopens the helper's connection if an earlier method closed it.
 */
package ixdevel.appdroid.ovh.ixdevel.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import ixdevel.appdroid.ovh.ixdevel.Entity.Video;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "diy_central";
    private static final String KEY_ID = "id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_THUMBNAIL = "thumbnail";
    private static final String KEY_PUBLISHED_AT = "published_at";
    private static final String KEY_CHANNEL_TITLE = "channel_title";
    private static final String TABLE_FAVORITES = "favorites";
    private static final String TABLE_READ = "read";
    /**
     * Holds System.currentTimeMillis() as text, so the newest-first sort in getAllSeenVideos
     * compares strings; this matches numeric order only while all stored values have the same
     * number of digits.
     */
    private static final String TIMESTAMP = "timestamp";

    /**
     * onCreate runs only when no database file named diy_central exists yet; an existing file
     * keeps whatever tables it already has.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id alone is the primary key, so each video can appear once among favorites.
        String CREATE_FAVORITE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_FAVORITES + "("
                + KEY_ID + " TEXT PRIMARY KEY" + ")";
        db.execSQL(CREATE_FAVORITE_TABLE);
        // Column order here is relied on by getAllSeenVideos, which reads columns 0 to 5 by
        // position: id, title, timestamp, channel_title, published_at, thumbnail. A column added
        // in the middle would shift every index after it.
        String CREATE_READ_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_READ + "("
                + KEY_ID + " TEXT PRIMARY KEY " + ","
                + KEY_TITLE + " TEXT"
                + "," + TIMESTAMP + " TEXT "
                + "," + KEY_CHANNEL_TITLE + " TEXT"
                + "," + KEY_PUBLISHED_AT + " TEXT"
                + "," + KEY_THUMBNAIL + " TEXT" + ")";
        db.execSQL(CREATE_READ_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    public void addFavorite(Video video) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_ID, video.getVideoId());
        // A duplicate id breaks the primary key; SQLiteDatabase.insert then returns -1 instead of
        // throwing, so adding an existing favorite leaves the single existing row.
        db.insert(TABLE_FAVORITES, null, values);
        db.close(); // Closing database connection
    }

    /**
     * True when favorites has a row with this id. String.valueOf turns a null id into the text
     * "null", which is searched for like any other id.
     */
    public boolean verifyVideoExistence(Video video) {
        boolean result = false;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(TABLE_FAVORITES, new String[]{KEY_ID},
                KEY_ID + "=?", new String[]{String.valueOf(video.getVideoId())}, null, null, null, null);
        if (cursor.getCount() <= 0) {
            cursor.close();
        } else {
            cursor.close();
            result = true;
        }
        return result;
    }

    public void removeFavorite(Video video) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_FAVORITES, KEY_ID + " = ?",
                new String[]{String.valueOf(video.getVideoId())});
        db.close();
    }

    /**
     * Removes every row but keeps the table, so later inserts still work.
     */
    public void removeAllFavorite() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_FAVORITES);
        db.close();
    }

    /**
     * Column 0 is the only column of favorites, the id; the list is empty when there are no
     * favorites.
     */
    public List<String> getAllFavoriteVideos() {
        List<String> videoIdList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_FAVORITES;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                videoIdList.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return videoIdList;
    }

    /**
     * Returns favorites that also have a row in read, in the order favorites are scanned. For
     * favorites {a, b, c} and read {b}, the result is [b].
     */
    public List<String> getAllFavoriteSeenVideos() {
        List<String> videoIdList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_FAVORITES;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            // One Video is reused as the carrier for each lookup because verifyIfRead uses only
            // its id.
            Video mVideo = new Video();
            do {
                mVideo.setVideoId(cursor.getString(0));
                if (verifyIfRead(mVideo)) {
                    videoIdList.add(cursor.getString(0));
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return videoIdList;
    }

    public void markAsSeen(Video video) {
        if (video.getVideoId() != null && video.getChannelTitle() != null && video.getPublishedAt() != null && video.getThumbnail().contains("https://") && video.getTitle() != null) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_ID, video.getVideoId());
            values.put(KEY_TITLE, video.getTitle());
            values.put(KEY_CHANNEL_TITLE, video.getChannelTitle());
            values.put(KEY_PUBLISHED_AT, video.getPublishedAt());
            values.put(KEY_THUMBNAIL, video.getThumbnail());
            // Stored in milliseconds; getAllSeenVideos divides by 1000, and CalendarHelper
            // multiplies back by 1000 before formatting.
            Long timeStamp = System.currentTimeMillis();
            values.put(TIMESTAMP, timeStamp.toString());
            Log.i("Timestamp", timeStamp.toString());
            // Updating an existing row instead of inserting keeps one row per id and refreshes its
            // time, which moves a rewatched video to the top of the history.
            if (verifyIfRead(video))
                db.update(TABLE_READ, values, KEY_ID + " = ?", new String[]{video.getVideoId()});
            else
                db.insert(TABLE_READ, null, values);
            db.close();
        }
    }

    /**
     * Only favorites not yet in the read table get a row, so existing seen times are kept. The
     * favorites table holds only ids, so the row holds the id and the time; getAllSeenVideos
     * leaves such incomplete rows out of the history.
     */
    public void markFavoritesAsRead() {
        List<String> videoIdList = getAllFavoriteVideos();
        for (String videoId : videoIdList) {
            Video video = new Video();
            video.setVideoId(videoId);
            if (!verifyIfRead(video)) {
                ContentValues values = new ContentValues();
                values.put(KEY_ID, videoId);
                values.put(TIMESTAMP, Long.toString(System.currentTimeMillis()));
                this.getWritableDatabase().insert(TABLE_READ, null, values);
            }
        }
    }


    /**
     * Stops at the first favorite with no read row. With favorites {a, b} and read {a}, it returns
     * true on b; with no favorites it returns false.
     */
    public boolean verifyUnSeenAvailability() {
        Video video = new Video();
        List<String> videosIdList = getAllFavoriteVideos();

        for (String videoId : videosIdList) {
            video.setVideoId(videoId);
            if (!verifyIfRead(video)) return true;
        }
        return false;
    }

    /**
     * Any row counts, including the id-and-time rows written by markFavoritesAsRead that
     * getAllSeenVideos does not list.
     */
    public boolean verifyIfRead(Video video) {
        boolean result = false;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(TABLE_READ, new String[]{KEY_ID},
                KEY_ID + "=?", new String[]{String.valueOf(video.getVideoId())}, null, null, null, null);
        if (cursor.getCount() <= 0) {
            cursor.close();
        } else {
            cursor.close();
            result = true;
        }
        return result;
    }


    public List<Object> getAllSeenVideos() {
        // Newest seen time first, because markAsSeen and markFavoritesAsRead both store the
        // current time in the timestamp column.
        String selectQuery = "SELECT  * FROM " + TABLE_READ + " ORDER BY " + TIMESTAMP + " DESC";
        List<Object> seenVideos = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Log.i("TableColumns", cursor.getString(0) + cursor.getString(1) + cursor.getString(2) + cursor.getString(3) + cursor.getString(4));
                Video video = new Video();
                video.setVideoId(cursor.getString(0));
                video.setTitle(cursor.getString(1));
                // Both insert paths write a timestamp, so parseLong always gets a value. Integer
                // division drops the milliseconds: "12345678" becomes "12345".
                video.setSeenTimeStamp("" + Long.parseLong(cursor.getString(2)) / 1000);
                video.setChannelTitle(cursor.getString(3));
                video.setPublishedAt(cursor.getString(4));
                video.setThumbnail(cursor.getString(5));
                // The channel title check comes before the thumbnail call, so id-and-time rows
                // from markFavoritesAsRead fail there and are skipped without contains being
                // called on a null thumbnail.
                if (video.getVideoId() != null && video.getChannelTitle() != null && video.getPublishedAt() != null && video.getThumbnail().contains("https://") && video.getTitle() != null) {

                    seenVideos.add(video);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return seenVideos;
    }

    /**
     * Removes the history row only; the favorites row for the same id is left in place.
     */
    public void removeRead(Video video) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_READ, KEY_ID + " = ?",
                new String[]{String.valueOf(video.getVideoId())});
        db.close();
    }

    public void removeAllRead() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_READ);
        db.close();
    }

    /**
     * Counts every read row, including rows that getAllSeenVideos skips, so this can return false
     * while the visible history is empty.
     */
    public boolean isReadEmpty() {
        SQLiteDatabase db = this.getWritableDatabase();
        String countQuery = "SELECT count(*) FROM " + TABLE_READ;
        Cursor cursor = db.rawQuery(countQuery, null);
        // count(*) always yields exactly one row, so moveToFirst succeeds even on an empty table.
        cursor.moveToFirst();
        int elementsCount = cursor.getInt(0);
        cursor.close();
        return elementsCount == 0;
    }
}
