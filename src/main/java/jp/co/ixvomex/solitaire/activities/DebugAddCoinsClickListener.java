/*
 * Adds the typed number of coins to the GameUser singleton. On unparsable input it instead adds
 * minus the current acoin value. Either way, it then opens HiScoreActivity with the "total" extra
 * set to true.
 */
package jp.co.ixvomex.solitaire.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import jp.co.ixvomex.solitaire.common.GameUser;

class DebugAddCoinsClickListener implements DialogInterface.OnClickListener 
{
	final EditText text;
	final PlaySolitaireActivity activity;
	DebugAddCoinsClickListener(
			PlaySolitaireActivity activity
			, EditText text
			) {
		this.activity = activity;
		this.text = text;
	}
	public void onClick(DialogInterface dialog, int which) 
	{
		try
		{
			// A negative number also parses here, so typing one subtracts coins.
			int nn = Integer.valueOf(text.getText().toString());
			GameUser.getInstance().addCoins( nn, "debug add");
		}
		catch( NumberFormatException e )
		{
			GameUser.getInstance().addCoins( (int) -GameUser.getInstance().acoin, "debug add");
		}
		Intent intent = new Intent( activity, HiScoreActivity.class);
		intent.putExtra("total", true);
		activity.startActivity(intent);
	}	
}
