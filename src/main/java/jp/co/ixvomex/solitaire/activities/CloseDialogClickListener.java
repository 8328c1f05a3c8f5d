/*
 * Dialog click listener that keeps nothing from the activity and does nothing when clicked.
 */
package jp.co.ixvomex.solitaire.activities;

import android.content.DialogInterface;

class CloseDialogClickListener implements DialogInterface.OnClickListener 
{
	CloseDialogClickListener(PlaySolitaireActivity activity){
	}
	public void onClick(DialogInterface dialog, int which) 
	{
	}	
}
