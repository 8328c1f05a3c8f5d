/*
 * Sets a fixed content layout once SolitaireBaseActivity's own creation has run.
 */
package jp.co.ixvomex.solitaire.activities;

import android.os.Bundle;

public class GameBaseActivity extends SolitaireBaseActivity {

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		setContentView(2131492983);
	}
}
