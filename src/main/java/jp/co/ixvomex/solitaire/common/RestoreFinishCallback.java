/*
 * Finishes a queued item restore. On failure it clears GameUser.pendingCallback and runs the
 * failure task. While the user's pendingDownloads list has URLs, it passes the first to
 * GalleryActivity.handleExchangeUrl. Once the list is empty, it clears pendingCallback and applies
 * the newest card front, card back or background, as chosen by the flags set at construction. It
 * then hides the spinner on the UI thread if asked. The animate flag is passed to each option
 * setter.
 */
package jp.co.ixvomex.solitaire.common;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.ixvomex.solitaire.activities.GalleryActivity;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.MyListItem;

public final class RestoreFinishCallback implements MyHelpers.RunnableArgs {
    public final RestoreItemsListener parent;
    public final Runnable onFailure;
    public final boolean applyCardFront;
    public final boolean animate;
    public final boolean applyCardBack;
    public final boolean applyBackground;
    public final boolean hideSpinner;

    @Override
    public final void onResult(boolean success, HashMap map) {
        final RestoreItemsListener parent = this.parent;
        final Runnable onFailure = this.onFailure;

        if (!success) {
            GameUser.pendingCallback = null;
            onFailure.run();
        } else if (parent.user.pendingDownloads.size() > 0) {
            // Removing index 0 takes URLs in list order; the third argument is false here, while
            // ChainedRestoreCallback passes true.
            GalleryActivity.handleExchangeUrl(parent.user.pendingDownloads.remove(0), false, false);
        } else {
            GameUser.pendingCallback = null;
            GameOptions options = GameOptions.getInstance();
            // 各種類の最後に取得したアイテムを反映する
            if (applyCardFront) {
                ArrayList<MyListItem> items = parent.user.getItemsByType("cf");
                // Uses the last item of this type. The user must own at least one, since an empty
                // list makes size() - 1 equal -1 and get would throw; with three card fronts,
                // index 2 is used.
                options.setCardFrontFor(GameUser.getItemFileName(items.get(items.size() - 1)), animate);
            }
            if (applyCardBack) {
                ArrayList<MyListItem> items = parent.user.getItemsByType("cb");
                options.setCardBackFile(GameUser.getItemFileName(items.get(items.size() - 1)), animate);
            }
            if (applyBackground) {
                ArrayList<MyListItem> items = parent.user.getItemsByType("bg");
                MyListItem item = items.get(items.size() - 1);
                // Beyond the file name, passes the item's "co" lookup value and -1 for two more
                // arguments.
                options.setBackgroundFor(GameUser.getItemFileName(item), item.lookup("co"), -1, -1, animate);
            }
            if (hideSpinner) {
                // runOnUiThread makes the view change on the UI thread, whichever thread calls
                // onResult.
                MyHelpers.currentActivity.runOnUiThread(HideSpinnerRunnable.instance);
            }
        }
    }

    public RestoreFinishCallback(RestoreItemsListener parent, Runnable onFailure, boolean applyCardFront, boolean animate, boolean applyCardBack, boolean applyBackground, boolean hideSpinner) {
        this.parent = parent;
        this.onFailure = onFailure;
        this.applyCardFront = applyCardFront;
        this.animate = animate;
        this.applyCardBack = applyCardBack;
        this.applyBackground = applyBackground;
        this.hideSpinner = hideSpinner;
    }
}
