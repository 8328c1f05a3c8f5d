/*
 * Decides whether removing a design item needs the user's confirmation, then removes it. The
 * removal is always a RemoveItemTask built from the same captured values, so the removal steps
 * live in one place whether the task runs at once or from the dialog.
 */
package jp.co.ixvomex.solitaire.activities;

import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.MyListItem;

public final class ConfirmRemoveTask implements Runnable {
    public final OptionsDesignActivity activity;
    public final MyListItem item;
    public final String key;
    public final int position;
    public final MyListItem otherItem;

    public ConfirmRemoveTask(OptionsDesignActivity optionsDesignActivity, MyListItem item, String key, int position, MyListItem otherItem) {
        this.activity = optionsDesignActivity;
        this.item = item;
        this.key = key;
        this.position = position;
        this.otherItem = otherItem;
    }

    @Override // java.lang.Runnable
    public final void run() {
        OptionsDesignActivity designActivity = this.activity;
        MyListItem item = this.item;
        String key = this.key;
        int position = this.position;
        MyListItem otherItem = this.otherItem;
        String typeKey = OptionsDesignActivity.TYPE_KEYS[designActivity.selectedType];
        GameOptions options = designActivity.gameOptions;
        // Reads the value stored for the selected type under the theme opposite the active one;
        // the item's file name is compared against it below.
        String valueByType = options.getValueByType(typeKey, !options.darkThemeActive);
        String itemFileName = GameUser.getItemFileName(item);
        Runnable removeItemTask = new RemoveItemTask(key, item, designActivity, position, otherItem);
        // Ask for confirmation when the item is currently in use
        if (itemFileName.equals(valueByType)
                || GameOptions.getInstance().isSelectedItem(item, !GameOptions.getInstance().darkThemeActive)
                || GameOptions.getInstance().isSelectedItem(otherItem, !GameOptions.getInstance().darkThemeActive)) {
            // A dialog appears when the file name equals that value or when the item or its paired
            // item is selected for the opposite theme; the message resource depends on whether the
            // dark theme is active.
            MyHelpers.showConfirmDialog(designActivity.getString(2131821184),
                    designActivity.getString(designActivity.gameOptions.darkThemeActive
                            ? 2131821187
                            : 2131821186),
                    removeItemTask::run);
        } else {
            // The item is not in use under the checked theme, so removal happens at once with no
            // dialog.
            removeItemTask.run();
        }
    }
}
