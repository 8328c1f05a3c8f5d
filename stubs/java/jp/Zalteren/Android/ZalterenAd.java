// Stand-in for the Zalteren SDK's ad data: the values it was built from; the impression is logged
// (no traffic).
package jp.Zalteren.Android;

import android.util.Log;
import android.view.View;

import java.io.Serializable;
import java.util.HashMap;

public class ZalterenAd implements Serializable {
	private final HashMap<String, String> values;

	public ZalterenAd(HashMap<String, String> values) {
		this.values = values;
	}

	String getImageUrl(View view) {
		return values.get("imageUrl");
	}

	void sendImpression() {
		Log.i("Zalteren", "impression " + values.get("id"));
	}
}
