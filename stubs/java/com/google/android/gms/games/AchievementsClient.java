// Stand-in for Play Games' AchievementsClient: its achievements intent opens a plain screen.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class AchievementsClient {
	private final Activity activity;

	AchievementsClient(Activity activity) {
		this.activity = activity;
	}

	public Task<Intent> getAchievementsIntent() {
		return Task.forResult(new Intent(activity, AchievementsActivity.class));
	}
}
