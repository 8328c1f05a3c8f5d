package jp.co.ixvomex.solitaire.popup;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * The backup file was deleted: the token callback goes on with the ranking delete request.
 */
class DeleteSuccessListener implements OnSuccessListener<Void> {
	final DeleteTokenCallback tokenCallback;

	DeleteSuccessListener(DeleteTokenCallback deleteTokenCallback) {
		tokenCallback = deleteTokenCallback;
	}

	@Override
	public void onSuccess(Void unused) {
		tokenCallback.onResult(true, null);
	}
}
