package jp.co.ixvomex.solitaire.popup;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * The backup file could not be deleted: the token callback is told false. The exception is not
 * passed on.
 */
class DeleteFailureListener implements OnFailureListener {
	final DeleteTokenCallback tokenCallback;

	DeleteFailureListener(DeleteTokenCallback deleteTokenCallback) {
		tokenCallback = deleteTokenCallback;
	}

	@Override
	public void onFailure(Exception e) {
		tokenCallback.onResult(false, null);
	}
}
