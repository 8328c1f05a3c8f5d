package jp.co.ixvomex.solitaire.util;

import android.view.View;

import jp.co.ixvomex.solitaire.common.AppBean;

class PopupHelpers$7 implements View.OnClickListener {
	@Override
	public void onClick(View view) {
		AppBean.playSoundEffect("se_ok_s");
		// Unlike the listener in show, this brings no earlier popup back.
		PopupHelpers.dismiss();
		PopupHelpers.current = null;
		PopupHelpers.overlay = null;
	}
}
