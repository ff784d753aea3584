/*
 * Drives the contextual action bar used while push items are multi-selected. onCreateActionMode
 * adds one menu entry per type in the PushCategory, and each entry gets a MenuItemClickListener
 * that remembers its position. Leaving the mode restores the activity's default widget type, may
 * clear the adapter's selection, refreshes the list and clears the activity's static actionMode
 * reference. The keepSelection flag is set back to true on every destroy, so
 * setKeepSelection(false) applies to the next destroy only.
 */
package com.belvinia.labi.android.ui;

import java.util.ArrayList;

import com.belvinia.labi.android.push.handler.PushCategory;
import com.belvinia.labi.android.push.handler.PushOpener;

class ActionModeCallback
    implements com.actionbarsherlock.view.ActionMode.Callback
{
    PushCategory items;
    final LaBiPushActivity activity;
    int index;
    boolean keepSelection;

    public ActionModeCallback(LaBiPushActivity laCheckboxActivity, PushCategory category)
    {
        super();
        activity = laCheckboxActivity;
        // This empty category is replaced two lines below, so items ends up as the category passed
        // in.
        items = new PushCategory();
        keepSelection = true;
        items = category;
    }

    public boolean onActionItemClicked(com.actionbarsherlock.view.ActionMode actionmode, com.actionbarsherlock.view.MenuItem menuitem)
    {
        LaBiPushActivity.getInstance().pushAdapter.clearSelection();
        actionmode.finish();
        return true;
    }

    public boolean onCreateActionMode(com.actionbarsherlock.view.ActionMode actionmode, com.actionbarsherlock.view.Menu menu)
    {
        // The loop counter is the field index, not a local, so it still holds the type count after
        // the loop; with three types, entries are made for positions 0, 1 and 2 and index ends at
        // 3.
        ArrayList arraylist = items.getTypes();
        int i = items.getTypes().size();
        index = 0;
        do
        {
            if (index >= i)
                return true;
            com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener menuitemclicklistener = (new MenuItemClickListener(this, actionmode)).setPosition(index);
            // Title and icon are both looked up from the type id at this position; 1 is the
            // show-if-room action flag.
            menu.add(PushOpener.getString(items.getTitleResId(((Integer)arraylist.get(index)).intValue()))).setOnMenuItemClickListener(menuitemclicklistener).setIcon(items.getIconResId(((Integer)arraylist.get(index)).intValue())).setShowAsAction(1);
            index++;
        } while (true);
    }

    public void onDestroyActionMode(com.actionbarsherlock.view.ActionMode actionmode)
    {
        activity.setWidgetType(LaBiPushActivity.defaultWidgetType);
        // When the flag is true the selection is cleared; when a caller set it false, the selected
        // rows survive this one destroy.
        if (keepSelection)
            LaBiPushActivity.getInstance().pushAdapter.clearSelection();
        keepSelection = true;
        LaBiPushActivity.getInstance().pushAdapter.notifyDataSetChanged();
        LaBiPushActivity.actionMode = null;
    }

    public boolean onPrepareActionMode(com.actionbarsherlock.view.ActionMode actionmode, com.actionbarsherlock.view.Menu menu)
    {
        activity.setWidgetType(LaBiPushActivity.defaultSortMode);
        // Returning false tells the framework the menu was not changed.
        return false;
    }

    public void setItems(PushCategory category)
    {
        items = category;
    }

    public void setKeepSelection(boolean flag)
    {
        keepSelection = flag;
    }
}
