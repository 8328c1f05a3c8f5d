package jp.co.ixvomex.solitaire.activities;

import com.google.android.gms.tasks.OnSuccessListener;

import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * A successful storage delete reports true with a null map.
 */
class HelpActivity$6 implements OnSuccessListener<Void> {
    final HelpActivity activity;
    final MyHelpers.RunnableArgs callback;

    HelpActivity$6(HelpActivity activity, MyHelpers.RunnableArgs callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Void unused) {
        callback.onResult(true, null);
    }
}
