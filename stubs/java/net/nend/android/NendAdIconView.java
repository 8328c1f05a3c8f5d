// Stand-in for the nend icon view, named as a type only.
package net.nend.android;

import android.content.Context;
import android.widget.ImageView;

public class NendAdIconView extends ImageView {
	NendAdIconView(Context context) {
		super(context);
	}
}
