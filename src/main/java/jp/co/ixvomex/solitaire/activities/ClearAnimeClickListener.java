/*
 * When a dialog button is clicked, reads the number typed into the given EditText and stores it in
 * ClearAnime.debugAnimeType.
 */
package jp.co.ixvomex.solitaire.activities;

import android.content.DialogInterface;
import android.widget.EditText;

import jp.co.ixvomex.solitaire.gameparts.ClearAnime;
import jp.co.ixvomex.solitaire.util.MyHelpers;

class ClearAnimeClickListener implements DialogInterface.OnClickListener 
{
	final EditText text;
	ClearAnimeClickListener(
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
			// Integer.valueOf throws NumberFormatException for empty text, spaces or values beyond
			// int range; the field is then left unchanged.
			ClearAnime.debugAnimeType = Integer.valueOf( text.getText().toString() );
		}
		catch( NumberFormatException e)
		{
			MyHelpers.showShortToast("入力エラー");
			return;
		}
	}	
}
