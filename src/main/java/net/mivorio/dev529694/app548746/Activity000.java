/*
 * Shows the station list that SelectorListAdapter supplies. A tap starts the screen whose class
 * name sits at the same position in activity_000_classes, and the adapter's item at that position
 * goes with it as a string.
 */
package net.mivorio.dev529694.app548746;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListActivity;

/**
 * The start screen: lists the six stations; a tap opens that station's screen through
 * ActivityLauncher (a screen that is not there is not opened).
 */
public class Activity000 extends SherlockListActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every create, including re-creation, and before the list adapter is set.
        AdManager.startSession();
        setListAdapter(new SelectorListAdapter(this));
    }

    @Override
    protected void onListItemClick(final ListView l, final View v, final int position, final long id) {
        // One position indexes both the string array and the adapter, so the array needs an entry
        // for every adapter row and in the same order, or the lookup throws.
        ActivityLauncher.startActivityByName(this,
                getResources().getStringArray(R.array.activity_000_classes)[position],
                (String) getListAdapter().getItem(position));
    }
}
