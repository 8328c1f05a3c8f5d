/*
 * Deletes a user card-back photo by index. The file and its bitmaps go first, then the saved
 * card-back entry and the name in photoNames, and the card-back grid is redrawn last.
 */
package jp.co.ixvomex.solitaire.activities;

import android.widget.GridView;

import com.mopub.mobileads.R;
import jp.co.ixvomex.solitaire.common.GameOptions;

public final class DeletePhotoTask implements Runnable {
    public final OptionsDesignActivity activity;
    public final int index;

    public DeletePhotoTask(OptionsDesignActivity optionsDesignActivity, int index) {
        this.activity = optionsDesignActivity;
        this.index = index;
    }

    @Override // java.lang.Runnable
    public final void run() {
        OptionsDesignActivity designActivity = this.activity;
        int i = this.index;
        String str = designActivity.photoNames.get(i);
        designActivity.deleteFile(str);
        designActivity.releaseBitmaps(str);
        // The same index is used for the options list and photoNames, so both must list the photos
        // in the same order.
        GameOptions.getInstance().removeCardBack(i);
        designActivity.photoNames.remove(i);
        ((OptionsDesignActivity.MyphotoListArrayAdapter) ((GridView) designActivity.findViewById(R.id.cardbacks)).getAdapter()).notifyDataSetChanged();
    }
}
