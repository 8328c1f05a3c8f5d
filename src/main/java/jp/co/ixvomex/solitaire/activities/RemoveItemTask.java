/*
 * Removes a design item from the options screen. It marks the item dismissed for the user, drops
 * it from the activity's list, passes the item and its pair to applyItem for both theme values,
 * and refreshes the grid and preview. ConfirmRemoveTask runs it either directly or after
 * confirmation.
 */
package jp.co.ixvomex.solitaire.activities;

import android.widget.GridView;

import com.mopub.mobileads.R;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.util.MyListItem;

public final class RemoveItemTask implements Runnable {
    public final String key;
    public final MyListItem item;
    public final OptionsDesignActivity activity;
    public final int position;
    public final MyListItem otherItem;

    public RemoveItemTask(String key, MyListItem item, OptionsDesignActivity optionsDesignActivity, int position, MyListItem otherItem) {
        this.key = key;
        this.item = item;
        this.activity = optionsDesignActivity;
        this.position = position;
        this.otherItem = otherItem;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String str = this.key;
        MyListItem myListItem = this.item;
        OptionsDesignActivity optionsDesignActivity = this.activity;
        int i = this.position;
        MyListItem otherItem = this.otherItem;
        // A null key falls back to the item's own "k" value.
        if (str == null) {
            str = myListItem.lookup("k");
        }
        GameUser.getInstance().markItemDismissed(str);
        optionsDesignActivity.designItems.remove(i);
        int selectedIndex = optionsDesignActivity.selectedIndex;
        // Keeps selectedIndex on the same item after later entries shift down; e.g. selected 5 and
        // removed 2 gives 4, while removing an entry at or after the selection leaves it
        // unchanged.
        if (selectedIndex > i) {
            optionsDesignActivity.selectedIndex = selectedIndex - 1;
        }
        // Both items go to applyItem once per theme value, the opposite theme first and then the
        // active one.
        GameOptions.getInstance().applyItem(myListItem, !GameOptions.getInstance().darkThemeActive);
        GameOptions.getInstance().applyItem(otherItem, !GameOptions.getInstance().darkThemeActive);
        GameOptions.getInstance().applyItem(myListItem, GameOptions.getInstance().darkThemeActive);
        GameOptions.getInstance().applyItem(otherItem, GameOptions.getInstance().darkThemeActive);
        optionsDesignActivity.gameOptions.autoPlayEnabled = true;
        GridView gridView = (GridView) optionsDesignActivity.findViewById(R.id.listView);
        // The height is adjusted with the list already one shorter, before the adapter is told to
        // redraw.
        optionsDesignActivity.adjustGridHeight(gridView);
        ((OptionsDesignActivity.MyListArrayAdapter) gridView.getAdapter()).notifyDataSetChanged();
        optionsDesignActivity.refreshPreview();
    }
}
