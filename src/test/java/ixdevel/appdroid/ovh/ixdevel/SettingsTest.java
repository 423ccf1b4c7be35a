/*
 * Opens the settings screen from the main activity's menu and checks its preferences. The home
 * page list's summary follows the picked value. The subscriptions list stays disabled until the
 * notifications switch is on. Clearing the seen history toasts when the history is empty and
 * otherwise asks in a dialog before deleting.
 */
package ixdevel.appdroid.ovh.ixdevel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.support.v7.app.AlertDialog;

import com.smartthrust.ixdevel.R;

import ixdevel.appdroid.ovh.ixdevel.helper.DatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestSupport {

    /**
     * Every test here goes through this helper, because the settings screen is only reached by way
     * of the menu of an already started main activity.
     */
    private PreferenceFragment openSettings() {
        start("2");
        clickMenu(R.id.action_settings);
        // The menu click only records the intent in Robolectric's shadow, so the settings activity
        // is built from that intent here; without this, no settings screen would exist.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        idle();
        // The preferences live in the fragment placed in settings_content_field; findPreference
        // works only on that fragment.
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.settings_content_field);
    }

    @Test
    public void settingsShowTheHomePageAndTheSubscriptionsBehindNotifications() {
        PreferenceFragment settings = openSettings();
        ListPreference homePage = (ListPreference) settings.findPreference("home_page");
        assertEquals("Favorites", homePage.getSummary());
        // The change listener is called directly, as a user's pick would call it; a true result
        // means the value is accepted, and the summary then names value 3 as History.
        assertTrue(homePage.getOnPreferenceChangeListener().onPreferenceChange(homePage, "3"));
        assertEquals("History", homePage.getSummary());

        MultiSelectListPreference subscriptions = (MultiSelectListPreference) settings.findPreference("subscriptions");
        assertFalse(subscriptions.isEnabled());
        assertEquals("Notifications should be allowed first", subscriptions.getSummary());
        // Titles and ids pair by index: "Home Hacks" is 1, "Wood Works" 2 and "Craft Corner" 3.
        assertArrayEquals(new CharSequence[]{"Home Hacks", "Wood Works", "Craft Corner"}, subscriptions.getEntries());
        assertArrayEquals(new CharSequence[]{"1", "2", "3"}, subscriptions.getEntryValues());

        ((SwitchPreference) settings.findPreference("allow_notifications")).setChecked(true);
        // Only setChecked is called on the switch, yet the list becomes enabled and its summary
        // changes, so the dependency acts on the switch's state alone.
        assertTrue(subscriptions.isEnabled());
        assertEquals("Manage subscriptions to channels to get notified about", subscriptions.getSummary());
    }

    @Test
    public void clearingSeenHistoryAsksFirstOrSaysItIsEmpty() {
        PreferenceFragment settings = openSettings();
        Preference clear = settings.findPreference("delete_seen_history");
        // With nothing marked as seen, the click gives only a toast and no dialog.
        clear.getOnPreferenceClickListener().onPreferenceClick(clear);
        assertEquals("Read History Is Already Empty", ShadowToast.getTextOfLatestToast());

        DatabaseHelper database = new DatabaseHelper(app);
        database.markAsSeen(video(1, "Fix a squeaky door", "Home Hacks"));
        clear.getOnPreferenceClickListener().onPreferenceClick(clear);
        // Once one video is marked, the same click opens a confirmation dialog instead, and the
        // next assertion shows nothing is deleted until its positive button is pressed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(database.isReadEmpty());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pending main-looper work is run before checking, so any deletion or toast that the click
        // posts has taken place.
        idle();
        assertTrue(database.isReadEmpty());
        assertEquals("Seen History Has Been Cleared", ShadowToast.getTextOfLatestToast());
    }
}
