/*
 * Menu listener that asks the activity-history model, keyed by the provider's context and history
 * file name, for the intent matching the clicked item id, and starts it when one exists.
 */
package net.mivorio.dev529694.app548746;

import android.content.Intent;

import com.actionbarsherlock.view.MenuItem;

final class ShareItemClickListener implements MenuItem.OnMenuItemClickListener {
    final ShareActionProvider provider;

    ShareItemClickListener(ShareActionProvider provider) {
        this.provider = provider;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        Intent intent = ActivityHistoryModel.getInstance(this.provider.context, this.provider.historyFileName).chooseActivity(menuItem.getItemId());
        if (intent != null) {
            this.provider.context.startActivity(intent);
        }
        // Consumes the click even when no intent was found.
        return true;
    }

}
