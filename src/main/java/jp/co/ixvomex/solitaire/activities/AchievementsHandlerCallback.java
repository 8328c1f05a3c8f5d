/*
 * Handles a Message posted to a Handler. When arg1 is 1, it asks the Google Play Games
 * achievements client for the achievements screen intent, using the last signed-in Google account.
 * Once that task succeeds, it launches the intent from the stored activity and waits for a result.
 */
package jp.co.ixvomex.solitaire.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnSuccessListener;

class AchievementsHandlerCallback implements Handler.Callback  {
	final PlaySolitaireActivity activity_;
	AchievementsHandlerCallback(PlaySolitaireActivity activity ) {
		activity_ = activity;
	}

	@Override
	public boolean handleMessage( final Message msg ) {
		// Any other arg1 value is ignored, but the method still returns true, so the message
		// counts as handled.
		if( msg.arg1 == 1 )
		{
			// 達成リスト表示
			Games.getAchievementsClient( activity_, GoogleSignIn.getLastSignedInAccount( activity_ ) )
					.getAchievementsIntent()
			        .addOnSuccessListener( new OnSuccessListener<Intent>(){
			            @Override
			            public void onSuccess( Intent intent ){
			                // 5001 is the request code the activity's onActivityResult receives
			                // when this screen returns.
			                activity_.startActivityForResult( intent, 5001);
			            }
			    });
		}
		return true;
	}
}
