/*
 * Its close-popup click handler only plays the OK sound; nothing else happens.
 */
package jp.co.ixvomex.solitaire.activities;

import android.view.View;

import jp.co.ixvomex.solitaire.common.AppBean;

public class GoogleBackupActivityLite extends MyBaseActivity
{
	public void onClickClosePopup( View v ) {
		AppBean.playSoundEffect("se_ok_s");
	}
}
