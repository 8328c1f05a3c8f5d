// Stand-in for the Zalteren SDK's full-screen banner view shown by ZalterenAdActivity.
package jp.Zalteren.Android;

import android.content.Context;

public class ZalterenAdContentView extends ZalterenAdView {
	final ZalterenAdActivity activity;

	public ZalterenAdContentView(Context context, ZalterenAdActivity activity) {
		super(context);
		this.activity = activity;
	}
}
