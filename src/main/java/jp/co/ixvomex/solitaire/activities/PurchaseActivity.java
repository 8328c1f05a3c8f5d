/*
 * Screen inside the tab bar that shows the purchase layout and sets its tab title to "Purchase";
 * the purchase button handler has an empty body.
 */
package jp.co.ixvomex.solitaire.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import jp.co.ixvomex.solitaire.R;

public class PurchaseActivity extends TabbarBaseActivity {

	/* (非 Javadoc)
	 * @see jp.co.ixvomex.solitaire.activities.TabbarBaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	// The layout must be set before the tab name label can be found by id on the next line.
    	setContentView(R.layout.purchase);
    	((TextView)findViewById(R.id.tabname)).setText("Purchase");
    	
	}
	
	// 購入ボタン
	public void onClickPurchase(View v) {
	}
}
