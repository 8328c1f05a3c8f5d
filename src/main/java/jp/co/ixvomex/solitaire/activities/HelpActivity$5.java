package jp.co.ixvomex.solitaire.activities;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * A failed storage delete reports false with no map. The exception is not passed to the callback.
 */
class HelpActivity$5 implements OnFailureListener {
    final HelpActivity activity;
    final MyHelpers.RunnableArgs callback;

    HelpActivity$5(HelpActivity activity, MyHelpers.RunnableArgs callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        callback.onResult(false, null);
    }
}
