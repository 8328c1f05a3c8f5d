/*
 * Deletes one background photo chosen in the design options. It removes the stored file, frees its
 * cached bitmaps, and drops the saved entry for the listener's orientation and the path at the
 * same index. It then redraws the grid and resizes its section.
 */
package jp.co.ixvomex.solitaire.activities;

import android.widget.GridView;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.common.GameOptions;

public final class DeleteBgPhotoTask implements Runnable {
    public final OptionsDesignActivity.BGClickListner listener;
    public final ArrayList paths;
    public final int index;
    public final OptionsDesignActivity activity;
    public final int viewId;

    public DeleteBgPhotoTask(OptionsDesignActivity.BGClickListner listener, ArrayList paths, int index, OptionsDesignActivity designActivity, int viewId) {
        this.listener = listener;
        this.paths = paths;
        this.index = index;
        this.activity = designActivity;
        this.viewId = viewId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        OptionsDesignActivity.BGClickListner listener = this.listener;
        ArrayList backgroundPaths = this.paths;
        int i = this.index;
        OptionsDesignActivity designActivity = this.activity;
        int viewId = this.viewId;
        String str = (String) backgroundPaths.get(i);
        designActivity.deleteFile(str);
        designActivity.releaseBitmaps(str);
        // The options entry and the path are removed by the same index, so both lists must hold
        // the photos in the same order.
        GameOptions.getInstance().removeMpItem(listener.landscape, i);
        // The path must leave the adapter's list before notifyDataSetChanged, or the grid would
        // still draw the deleted photo.
        backgroundPaths.remove(i);
        ((OptionsDesignActivity.MyphotoListArrayAdapter) ((GridView) designActivity.findViewById(viewId)).getAdapter()).notifyDataSetChanged();
        // The grid now holds one fewer photo, so the section height is worked out again.
        designActivity.adjustPhotoSectionHeight();
    }
}
