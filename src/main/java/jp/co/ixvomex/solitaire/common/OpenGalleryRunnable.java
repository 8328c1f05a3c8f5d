/*
 * Wraps a launch of GalleryActivity as a Runnable, using the host activity captured at
 * construction as the Intent's context. The GameUser argument is not stored.
 */
package jp.co.ixvomex.solitaire.common;

import android.app.Activity;
import android.content.Intent;

import jp.co.ixvomex.solitaire.activities.GalleryActivity;

class OpenGalleryRunnable implements Runnable {
    final Activity activity;
    OpenGalleryRunnable(GameUser user, Activity host) {
        activity = host;
    }

    @Override
    public void run        () {
        // Opens the gallery on top of the given activity.
        Intent intent = new Intent(activity, GalleryActivity.class);
        activity.startActivity( intent );
    }
}
