/*
 * Wraps a private preferences file named mPreferences and reads and writes it through overloads
 * typed for string, boolean and int. It stores a first-run flag, a one-time back-key demo flag,
 * whether seen videos are hidden, whether each saved-menu action is shown, and the channel id and
 * name chosen as the main filter.
 */
package ixdevel.appdroid.ovh.ixdevel.helper;

import android.content.Context;
import android.content.SharedPreferences;

import ixdevel.appdroid.ovh.ixdevel.Entity.YoutubeChannel;

public class SharedPreferencesHelper {
    private SharedPreferences sharedPreferences;
    private Context mContext;

    public enum menuType {
        DELETE_ALL, DELETE_SEEN
    }

    public SharedPreferencesHelper(Context mContext) {
        this.mContext = mContext;
        sharedPreferences = mContext.getSharedPreferences("mPreferences", Context.MODE_PRIVATE);
    }

    /**
     * The initiated flag means back_key_demo is reset only on the first run; later calls change
     * nothing.
     */
    public void initSharedPreferences() {
        if (!getPreference("initiated", false)) {
            persistPreference("back_key_demo", false);
            persistPreference("initiated", true);
        }
    }

    /**
     * Clearing initiated first makes the call below reset back_key_demo to false.
     */
    public void forceInitSharedPreferences() {
        persistPreference("initiated", false);
        initSharedPreferences();
    }

    /**
     * Returns false on the first call after a reset and records it; every later call returns true.
     */
    public boolean backKeyPressDemo() {
        boolean backKeyPressed = false;
        if (!getPreference("back_key_demo", false))
            persistPreference("back_key_demo", true);
        else backKeyPressed = true;
        return backKeyPressed;
    }

    public boolean getHideSeenVideos() {
        return getPreference("hide_seen", false);
    }

    public void setHideSeenVideos(boolean hide) {
        persistPreference("hide_seen", hide);
    }

    public void setSavedMenuState(menuType mType, boolean savedMenuDisplayed) {
        switch (mType) {
            case DELETE_ALL:
                persistPreference("saved_menu_delete_all", savedMenuDisplayed);
                break;
            case DELETE_SEEN:
                // This key differs from the delete-all key by an extra "s"; getSavedMenuState uses
                // the same text, and the two must stay in step.
                persistPreference("saved_menus_delete_seen", savedMenuDisplayed);
                break;
        }

    }

    public boolean getSavedMenuState(menuType mType) {
        boolean savedMenuDisplay = false;
        switch (mType) {
            case DELETE_ALL:
                savedMenuDisplay = getPreference("saved_menu_delete_all", false);
                break;
            case DELETE_SEEN:
                savedMenuDisplay = getPreference("saved_menus_delete_seen", false);
                break;
        }
        return savedMenuDisplay;
    }

    public void setFilterStatus(int channelId, String channelName) {
        persistPreference("main_filter_id", channelId);
        persistPreference("main_filter_name", channelName);
    }

    public YoutubeChannel getFilterStatus() {
        // The id is stored as an int but handed out as a string. If no filter was ever saved, the
        // defaults 123 and "All Channels" are returned.
        return new YoutubeChannel(Integer.toString(getPreference("main_filter_id", 123)), getPreference("main_filter_name", "All Channels"));
    }

    private void persistPreference(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after sees the new value.
        editor.apply();
    }

    private void persistPreference(String key, boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    private void persistPreference(String key, int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }


    /**
     * The requested type must match the stored one; SharedPreferences throws ClassCastException
     * when, for example, a boolean key is read as a string.
     */
    private String getPreference(String preferenceName, String defaultValue) {
        return sharedPreferences.getString(preferenceName, defaultValue);
    }

    private boolean getPreference(String preferenceName, boolean defaultValue) {
        return sharedPreferences.getBoolean(preferenceName, defaultValue);
    }

    private int getPreference(String preferenceName, int defaultValue) {
        return sharedPreferences.getInt(preferenceName, defaultValue);
    }

}
