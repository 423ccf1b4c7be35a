/*
 * Hosts the app's preference screen and ties the channel-subscription setting to the notification
 * switch. onCreate places a MyPreferenceFragment in the content area and stores it in a static
 * field. Both the preference-change listener and the static initFirebase read that field, so they
 * work only after onCreate has run. The fragment sets initial summaries and enabled state from
 * stored values, fills the subscription choices from the Firebase "channels" node, and clears seen
 * history after a confirmation dialog.
 */
package ixdevel.appdroid.ovh.ixdevel;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.smartthrust.ixdevel.R;

import ixdevel.appdroid.ovh.ixdevel.helper.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Read by the static initFirebase callback and by onSharedPreferenceChanged to reach the
     * preferences.
     */
    private static MyPreferenceFragment fragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

        //Toolbar Configurations
        Toolbar mToolbar = (Toolbar) findViewById(R.id.settings_toolbar);
        setSupportActionBar(mToolbar);
        // Shows the toolbar's up arrow with a custom icon; a tap on it arrives in
        // onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        fragment = new MyPreferenceFragment();
        getFragmentManager().beginTransaction().replace(R.id.settings_content_field,fragment).commit();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
       SwitchPreference preference = (SwitchPreference) fragment.findPreference("allow_notifications");
        MultiSelectListPreference manageSubscriptions = (MultiSelectListPreference) fragment.findPreference("subscriptions");
        // Only the allow_notifications key changes anything. Switching it on enables the
        // subscriptions list with an explanatory summary; switching it off disables and greys the
        // list and asks for notifications first.
        switch (key) {
            case "allow_notifications":
                boolean allowNotifications = sharedPreferences.getBoolean(key, false);
                if (allowNotifications) {
                    //Allow Notifications To Be Set
                    manageSubscriptions.setEnabled(true);
                    manageSubscriptions.setShouldDisableView(false);
                    manageSubscriptions.setSummary("Manage subscriptions to channels to get notified about");
                } else {
                    //Don't allow Notifications To Be Set
                    manageSubscriptions.setShouldDisableView(true);
                    manageSubscriptions.setEnabled(false);
                    manageSubscriptions.setSummary("Notifications should be allowed first");

                }
        }
    }

    private static void initFirebase() {
        // keepSynced keeps the channels node cached locally. The single-value listener reads it
        // once per call and does not follow later changes.
        DatabaseReference channels = FirebaseDatabase.getInstance().getReference().child("channels");
        channels.keepSynced(true);
        channels.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.i("dataStatus", "data just changed");
                Iterable<DataSnapshot> iterableData = dataSnapshot.getChildren();
                List<String> channelList = new ArrayList<>();
                List<String> channelListValues = new ArrayList<>();
                // Each channel's value becomes a displayed entry, and its 1-based position becomes
                // the stored value. With three channels, the saved selections are "1", "2" and "3"
                // in iteration order.
                int count = 0;
                for (DataSnapshot videoSnap : iterableData) {
                    count++;
                    channelListValues.add(Integer.toString(count));
                    channelList.add(videoSnap.getValue().toString());
                }
                // The fragment is looked up when the data arrives, which can be after the screen
                // was built.
                MultiSelectListPreference subscriptions = (MultiSelectListPreference) fragment.findPreference("subscriptions");
                subscriptions.setEntries(channelList.toArray(new CharSequence[0]));
                subscriptions.setEntryValues(channelListValues.toArray(new CharSequence[0]));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation acts as the back button; the item is still passed to the
                // superclass, and its result is returned.
                onBackPressed();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The listener is registered in onStart and onResume and removed in onPause, so changes
        // made while the activity is paused are not handled.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    public static class MyPreferenceFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings);
            final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            boolean allowNotificationState = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("allow_notifications",false);
            final MultiSelectListPreference manageSubscriptions = (MultiSelectListPreference) findPreference("subscriptions");


            // Stored home_page values "1", "2" and "3" map to indices 0, 1 and 2 and then to the
            // summaries Explore, Favorites and History. For example, a stored "2" becomes index 1
            // and shows Favorites. Any other value maps to -1 and leaves the summary unchanged.
            final ListPreference homePage = (ListPreference) findPreference("home_page");
            String homePageValue = mSharedPreferences.getString("home_page", "1");
            switch (homePageValue) {
                case "1":
                    homePageValue = "0";
                    break;
                case "2":
                    homePageValue = "1";
                    break;
                case "3":
                    homePageValue = "2";
                    break;
                default:
                    homePageValue = "-1";
                    break;
            }

            int finalValue = Integer.parseInt(homePageValue);

            switch (finalValue) {
                case 0 :
                    homePage.setSummary("Explore");
                    break;
                case 1 :
                    homePage.setSummary("Favorites");
                    break;
                case 2 :
                    homePage.setSummary("History");
                    break;
            }

                // Sets the summary from the new raw value before it is saved, and returning true
                // lets the preference store it. Values other than "1" to "3" leave the summary as
                // it was.
                homePage.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        switch ((String) newValue) {
                            case "1" :
                                homePage.setSummary("Explore");
                                break;
                            case "2" :
                                homePage.setSummary("Favorites");
                                break;
                            case "3" :
                                homePage.setSummary("History");
                                break;
                        }
                        return true;
                    }
                });

            // Enabled state and summary are set here from the stored switch value, because the
            // activity's change listener reacts only to later changes.
            if (manageSubscriptions != null) {
                //TO make it disabled and give appropiate summary
                manageSubscriptions.setEnabled(allowNotificationState);
                if (allowNotificationState) {
                    manageSubscriptions.setSummary("Manage subscriptions to channels to get notified about");

                } else {
                    manageSubscriptions.setSummary("Notifications should be allowed first");
                }
                // The channel list is requested only when the subscriptions preference exists.
                initFirebase();

            }


        }

        @Override
        public void onStart() {
            super.onStart();
            // The click handler is attached each time the fragment starts.
            Preference deleteSeenContent = findPreference("delete_seen_history");

            deleteSeenContent.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    DatabaseHelper checkIfHistoryIsEmpty = new DatabaseHelper(getActivity());
                    // An empty history only shows a toast. Otherwise all seen records are removed
                    // only after the user confirms, and the negative button just closes the
                    // dialog.
                    if (checkIfHistoryIsEmpty.isReadEmpty()) {
                        //It is empty
                        Toast.makeText(getActivity(), "Read History Is Already Empty", Toast.LENGTH_LONG).show();
                    } else {
                        //It's not empty
                        new AlertDialog.Builder(getActivity()).setTitle("Clearing Seen History").setMessage("Are you sure you want to clear seen history?")
                                .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        DatabaseHelper mDatabaseHelper = new DatabaseHelper(getActivity());
                                        mDatabaseHelper.removeAllRead();
                                        Toast.makeText(getActivity(), "Seen History Has Been Cleared", Toast.LENGTH_LONG).show();
                                    }
                                }).setNegativeButton("Have Second thoughts", null).show();

                    }
                    // Returning true marks the click as handled.
                    return true;
                }
            });

            // initFirebase also runs here, so the channel list is read from Firebase again each
            // time the fragment starts.
            initFirebase();
        }
    }


}
