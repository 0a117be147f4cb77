/*
 * Builds the share submenu anew each time the menu is prepared, reading the ranked activities from
 * the ActivityHistoryModel that belongs to the current history file name. setShareIntent has to
 * run first, with the same file name, so that the model has an intent to list activities for. The
 * model is looked up by context and file name on every call rather than held in a field.
 */
package net.mivorio.dev529694.app548746;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.actionbarsherlock.view.ActionProvider;
import com.actionbarsherlock.view.SubMenu;

/**
 * The share item's action provider (android:actionProviderClass of the share menu item): a
 * submenu of the activities that take the share intent, ranked by the choices kept in the history
 * file. Choosing one starts it and records the choice.
 */
public class ShareActionProvider extends ActionProvider {
    final Context context;
    String historyFileName = "share_history.xml";
    ShareEnabledCallback shareEnabledCallback;

    /**
     * Called by the menu inflater on every inflation, so it reads nothing.
     */
    public ShareActionProvider(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Takes effect on the next setShareIntent or submenu preparation, since both look the model up
     * by this name each time; a model that was already given an intent keeps it.
     */
    public void setShareHistoryFileName(String historyFileName) {
        this.historyFileName = historyFileName;
    }

    /**
     * Hands the intent to the history model of the current file, which lists the activities that
     * take it; the visibility adapter decides whether a choice is recorded.
     */
    public void setShareIntent(Intent intent) {
        ActivityHistoryModel model = ActivityHistoryModel.getInstance(context, historyFileName);
        // The adapter is replaced on every call, so each new intent is paired with a listener for
        // this provider.
        model.setOnChooseListener(new ShareVisibilityAdapter(this));
        model.setIntent(intent);
    }

    /**
     * No view of its own: the item opens the submenu.
     */
    @Override
    public View onCreateActionView() {
        return null;
    }

    @Override
    public boolean hasSubMenu() {
        return true;
    }

    /**
     * One item per activity in ranked order; the item id is the activity's index in the model.
     */
    @Override
    public void onPrepareSubMenu(SubMenu subMenu) {
        // Cleared first because the same submenu object is refilled on each preparation; without
        // it, items from earlier preparations would pile up.
        subMenu.clear();
        ActivityHistoryModel model = ActivityHistoryModel.getInstance(context, historyFileName);
        PackageManager packageManager = context.getPackageManager();
        ShareItemClickListener listener = new ShareItemClickListener(this);
        // When the count is 0 the loop adds nothing and the submenu stays empty after the clear.
        int count = model.getActivityCount();
        for (int i = 0; i < count; i++) {
            ResolveInfo activity = model.getActivity(i);
            // Group 0, with id and order both i, so the menu keeps the model's ranking and each id
            // maps straight back to a model index.
            subMenu.add(0, i, i, activity.loadLabel(packageManager))
                    .setIcon(activity.loadIcon(packageManager))
                    .setOnMenuItemClickListener(listener);
        }
    }
}
