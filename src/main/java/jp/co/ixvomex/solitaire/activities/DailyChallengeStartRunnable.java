/*
 * Starts a daily-challenge deal from a result map whose "dealId" and "cards" values are strings.
 * It works only while DailyChallengeActivity.instance is non-null. It records the challenge date
 * when that date is today and deletes the saved in-progress files. It then selects the challenge's
 * game with winning deals on and opens the play screen with the game id, deal id, cards and date.
 * Finally it closes the challenge screen.
 */
package jp.co.ixvomex.solitaire.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.mopub.mobileads.R;

import java.util.HashMap;

import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.DatabaseManager;
import jp.co.ixvomex.solitaire.util.MyHelpers;

public final class DailyChallengeStartRunnable implements Runnable {
    public final HashMap params;

    public DailyChallengeStartRunnable(HashMap params) {
        this.params = params;
    }

    @Override
    public final void run() {
        HashMap params = this.params;
        DailyChallengeActivity instance = DailyChallengeActivity.instance;
        if (instance != null) {
            Activity activity = instance;
            activity.findViewById(R.id.progress).setVisibility(View.INVISIBLE);
            // Only a challenge dated today is stored under "DC.last"; playing an older date leaves
            // that preference unchanged.
            if (DatabaseManager.getTodayDate().equals(((DailyChallengeActivity) activity).dateKey)) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyHelpers.getAppContext()).edit();
                editor.putString("DC.last", ((DailyChallengeActivity) activity).dateKey);
                editor.commit();
            }
            Bundle bundle = PlaySolitaireActivity.savedGameState;
            // Deleting both saved-state files means the play screen cannot resume an earlier game
            // in place of this deal.
            activity.deleteFile("playingInfo");
            activity.deleteFile("playingInfoS");
            GameOptions.setCurrentGame(((DailyChallengeActivity) activity).gameId, true);
            Intent intent = new Intent(activity, PlaySolitaireActivity.class);
            intent.putExtra("gameId", ((DailyChallengeActivity) activity).gameId);
            intent.putExtra("newGame", true);
            intent.putExtra("dcDate", ((DailyChallengeActivity) activity).dateKey);
            // "dealId" must be a decimal string: "42" becomes 42, while a missing or non-numeric
            // value throws NumberFormatException here, before any activity is started.
            intent.putExtra("winningDealId", Integer.valueOf((String) params.get("dealId")));
            String dealId = (String) params.get("dealId");
            intent.putExtra("cards", (String) params.get("cards"));
            activity.startActivity(intent);
            // Finishing removes the challenge screen from the back stack once play has been
            // launched.
            activity.finish();
        }
    }
}
