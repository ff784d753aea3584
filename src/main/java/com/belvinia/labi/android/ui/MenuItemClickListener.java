/*
 * Performs one action-mode menu entry on every selected push item. The position given through
 * setPosition selects a type from the callback's current PushCategory. That type is sent to a new
 * PushActionHandler for each item, and then the selection is cleared, the list refreshed and the
 * mode closed.
 */
package com.belvinia.labi.android.ui;

import java.util.ArrayList;

import com.belvinia.labi.android.push.handler.PushActionHandler;
import com.belvinia.labi.android.push.handler.PushMessage;

class MenuItemClickListener
    implements com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener
{
    final com.actionbarsherlock.view.ActionMode mode;
    int position;
    final ActionModeCallback callback;

    MenuItemClickListener(ActionModeCallback actionmodecallback, com.actionbarsherlock.view.ActionMode actionmode)
    {
        super();
        callback = actionmodecallback;
        mode = actionmode;
        position = 0;
    }

    public boolean onMenuItemClick(com.actionbarsherlock.view.MenuItem menuitem)
    {
        // The type is looked up at click time, so a category swapped in by setItems after the menu
        // was built is the one used.
        int i = ((Integer)callback.items.getTypes().get(position)).intValue();
        ArrayList arraylist = LaBiPushActivity.getInstance().pushAdapter.getSelectedItems();
        int j = arraylist.size();
        // With no selected items the loop body never runs, but the selection is still cleared and
        // the mode closed.
        int k = 0;
        do
        {
            if (k >= j)
            {
                LaBiPushActivity.getInstance().pushAdapter.clearSelection();
                LaBiPushActivity.getInstance().pushAdapter.notifyDataSetChanged();
                mode.finish();
                return true;
            }
            (new PushActionHandler((PushMessage)arraylist.get(k))).dispatch(i);
            k++;
        } while (true);
    }

    /**
     * Returns this so the call can be chained right after the constructor when the menu is built.
     */
    public com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener setPosition(int i)
    {
        position = i;
        return this;
    }
}
