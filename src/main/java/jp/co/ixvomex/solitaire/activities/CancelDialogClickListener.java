/*
 * Dialog click listener that keeps nothing from the activity and does nothing when clicked.
 */
package jp.co.ixvomex.solitaire.activities;

import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener 
{
	CancelDialogClickListener(PlaySolitaireActivity activity){
	}
	public void onClick(DialogInterface dialog, int which) 
	{
	}	
}
