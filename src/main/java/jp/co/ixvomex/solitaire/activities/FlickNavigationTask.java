package jp.co.ixvomex.solitaire.activities;

import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * After a flick, clicks the neighbouring type button.
 */
public final class FlickNavigationTask implements Runnable {
    public final OptionsDesignActivity activity;

    public FlickNavigationTask(OptionsDesignActivity optionsDesignActivity) {
        this.activity = optionsDesignActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        OptionsDesignActivity designActivity = this.activity;
        int[] typeButtonIds = OptionsDesignActivity.TYPE_BUTTON_IDS;
        int direction = MyHelpers.FlickEventListner.direction;
        // slideDirection holds the flick only while onClickType runs, and both paths reset it to
        // 0.
        designActivity.slideDirection = direction;
        // Direction 1 moves to the previous type, anything else to the next one
        if (direction == 1) {
            // At the first or last type nothing is clicked.
            if (designActivity.selectedType > 0) {
                designActivity.onClickType(designActivity.findViewById(typeButtonIds[designActivity.selectedType - 1]));
            }
            designActivity.slideDirection = 0;
            return;
        }
        if (designActivity.selectedType < typeButtonIds.length - 1) {
            designActivity.onClickType(designActivity.findViewById(typeButtonIds[designActivity.selectedType + 1]));
        }
        designActivity.slideDirection = 0;
    }
}
