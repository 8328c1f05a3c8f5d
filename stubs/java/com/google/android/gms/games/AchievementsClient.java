// Stand-in for Play Games' AchievementsClient: its achievements intent opens a plain screen;
// progress and unlocks go to android.util.Log.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public class AchievementsClient {
	private final Activity activity;

	AchievementsClient(Activity activity) {
		this.activity = activity;
	}

	public Task<Intent> getAchievementsIntent() {
		return Task.forResult(new Intent(activity, AchievementsActivity.class));
	}

	public void setSteps(String id, int steps) {
		Log.i("Games", "achievement " + id + " steps=" + steps);
	}

	public void unlock(String id) {
		Log.i("Games", "achievement " + id + " unlocked");
	}
}
