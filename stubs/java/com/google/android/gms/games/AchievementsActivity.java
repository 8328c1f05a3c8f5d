// Stand-in for Play Games' achievements screen: a plain screen with its title.
package com.google.android.gms.games;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class AchievementsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Achievements");
		final TextView text = new TextView(this);
		text.setText("Achievements");
		setContentView(text);
	}
}
