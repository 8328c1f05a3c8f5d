/*
 * Dialog click listener that keeps nothing from the activity and does nothing when clicked.
 */
package jp.co.ixvomex.solitaire.activities;

import android.content.DialogInterface;

class IgnoreDialogClickListener implements DialogInterface.OnClickListener 
{
	IgnoreDialogClickListener(PlaySolitaireActivity activity){
	}
	public void onClick(DialogInterface dialog, int which) 
	{
	}	
}
