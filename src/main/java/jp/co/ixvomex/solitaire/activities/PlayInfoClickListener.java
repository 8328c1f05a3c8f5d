/*
 * Overwrites the current game's clear count in the PlayInformation3 play-info map with the typed
 * number, creating an entry if the game has none. It then saves the map and clears the total-info
 * cache. Non-numeric input only shows a toast.
 */
package jp.co.ixvomex.solitaire.activities;

import android.content.DialogInterface;
import android.widget.EditText;

import java.util.HashMap;

import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.PlayInformation3;
import jp.co.ixvomex.solitaire.util.MyHelpers;

class PlayInfoClickListener implements DialogInterface.OnClickListener 
{
	final EditText text;
	PlayInfoClickListener(
			PlaySolitaireActivity activity
			, EditText text
			)
	{
		this.text = text;
	}
	public void onClick(DialogInterface dialog, int which) 
	{
		try
		{
			int nn = Integer.valueOf( text.getText().toString() );
			HashMap<String, PlayInformation3.PlayInfoItem> playInfoMap = PlayInformation3.getPlayInfoMap() ;
			PlayInformation3.PlayInfoItem item = playInfoMap.get(GameOptions.getInstance().currentGameId);
			if( item == null )
			{
				item = new PlayInformation3.PlayInfoItem(GameOptions.getInstance().currentGameId);
			}
			// Also runs for an existing entry, where it just rewrites the same key.
			playInfoMap.put(GameOptions.getInstance().currentGameId, item);
			item.countClear = nn;
			// Play count is raised to at least the clear count; e.g. 10 clears over 7 plays gives
			// 10 plays, while 12 plays stays 12.
			item.countPlay = Math.max(nn, item.countPlay);
			PlayInformation3.savePlayInfo( playInfoMap );
			PlayInformation3.clearTotalInfoCache();
		}
		catch( NumberFormatException e)
		{
			MyHelpers.showShortToast("入力エラー");
			return;
		}
	}	
}
