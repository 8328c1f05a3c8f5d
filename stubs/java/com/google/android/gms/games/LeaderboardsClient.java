// Stand-in for Play Games' LeaderboardsClient: a submitted score goes to android.util.Log.
package com.google.android.gms.games;

import android.util.Log;

public class LeaderboardsClient {

	LeaderboardsClient() {
	}

	public void submitScore(String leaderboardId, long score) {
		Log.i("Games", "leaderboard " + leaderboardId + " score=" + score);
	}
}
