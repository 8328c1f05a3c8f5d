// Stand-in for the OSS licences screen: a plain screen naming the open-source libraries the app is built with and their licence.
package com.google.android.gms.oss.licenses;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

public class OssLicensesMenuActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Open source licenses");
		final TextView text = new TextView(this);
		text.setText("libGDX\nOkHttp\nOkio\nKotlin Standard Library\nApache HttpClient\nApache HttpCore\n"
				+ "Apache Commons Logging\nApache Commons Codec\nAndroidX Annotation\n\n"
				+ "Licensed under the Apache License, Version 2.0: http://www.apache.org/licenses/LICENSE-2.0");
		final ScrollView scroll = new ScrollView(this);
		scroll.addView(text);
		setContentView(scroll);
	}
}
