/*
 * Singleton task whose only effect is playing the short "se_ok_s" sound. The private constructor
 * keeps INSTANCE the single copy.
 */
package jp.co.ixvomex.solitaire.activities;

import jp.co.ixvomex.solitaire.common.AppBean;

public final class GallerySoundRunnable implements Runnable {
    public static final GallerySoundRunnable INSTANCE = new GallerySoundRunnable();

    @Override
    public final void run() {
        int mode = GalleryActivity.DEFAULT_MODE;
        AppBean.playSoundEffect("se_ok_s");
    }

    private GallerySoundRunnable() {}
}
