/*
 * Parses dialog input of the form yyyymm,n and marks days 1 through n of that month as cleared
 * daily challenges for the current game, through DailyChallengeManager. Input of the wrong shape,
 * or with non-numeric parts, shows a toast and marks nothing.
 */
package jp.co.ixvomex.solitaire.activities;

import android.content.DialogInterface;
import android.widget.EditText;

import java.util.Calendar;

import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.DailyChallengeManager;
import jp.co.ixvomex.solitaire.util.MyHelpers;

class DailyChallengeClickListener implements DialogInterface.OnClickListener 
{
	final EditText text;
	DailyChallengeClickListener(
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
			String input = text.getText().toString();
			String values[] = input.split(",");
			// Requires exactly one comma and a six-character first part; e.g. "201905,3" passes,
			// while "2019-5,3" is rejected.
			if( values.length != 2 || values[0].length() != 6 )
			{
				MyHelpers.showShortToast("「yyyymm,クリア日数」で入力してください");
				return;
			}
			int yyyy = Integer.valueOf(values[0].substring(0,4));
			int mm = Integer.valueOf(values[0].substring(4,6));
			int nn = Integer.valueOf(values[1]);
			Calendar calendar = Calendar.getInstance();
			int thisYear = calendar.get(Calendar.YEAR);
			// Years outside 2018 to the current year fall back to the current year, and months
			// outside 1 to 12 fall back to the current month; e.g. "199913,2" marks days 1 and 2
			// of the current year and month.
			if( yyyy < 2018 || yyyy > thisYear )
			{
				yyyy = thisYear ;
			}
			if( mm < 1 || mm > 12 )
			{
				mm = calendar.get(Calendar.MONTH) + 1 ;
			}
			// An n of zero or less marks no day, and n is not capped at the length of the month.
			for( int dd = 1 ; dd <= nn; ++dd )
			{
				// Builds a zero-padded yyyymmdd key; e.g. 2019, 5, 3 gives "20190503".
				String date = String.format("%04d%02d%02d",yyyy,mm,dd);
				DailyChallengeManager.getInstance().markCleared(GameOptions.getInstance().currentGameId, date);
			}
		}
		catch( NumberFormatException e)
		{
			MyHelpers.showShortToast("入力エラー");
			return;
		}
	}	
}
