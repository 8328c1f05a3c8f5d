/*
 * On failure, clears GameUser.pendingCallback and reports false to the wrapped callback. On
 * success, if the user still has queued download URLs, it removes the first and passes it to
 * GalleryActivity.handleExchangeUrl. Once none remain, it clears pendingCallback and reports true,
 * always with a null map.
 */
package jp.co.ixvomex.solitaire.common;

import java.util.HashMap;

import jp.co.ixvomex.solitaire.activities.GalleryActivity;
import jp.co.ixvomex.solitaire.util.MyHelpers;

public final class ChainedRestoreCallback implements MyHelpers.RunnableArgs {
    public final GameUser user;
    public final MyHelpers.RunnableArgs callback;

    @Override
    public final void onResult(boolean success, HashMap map) {
        final GameUser user = this.user;
        final MyHelpers.RunnableArgs finish = this.callback;

        if (!success) {
            GameUser.pendingCallback = null;
            finish.onResult(false, null);
            return;
        }

        // Only the success path reads pendingDownloads, so it must be non-null here. Removing
        // index 0 takes URLs in list order.
        if (user.pendingDownloads.size() > 0) {
            final String url = user.pendingDownloads.remove(0);
            GalleryActivity.handleExchangeUrl(url, false, true);
        } else {
            GameUser.pendingCallback = null;
            finish.onResult(true, null);
        }
    }

    public ChainedRestoreCallback(GameUser user, MyHelpers.RunnableArgs callback) {
        this.user = user;
        this.callback = callback;
    }
}
