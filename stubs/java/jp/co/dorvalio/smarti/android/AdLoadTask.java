// Stand-in for the Smarti SDK's ad request: no traffic; the view is answered on the main looper
// with a placeholder page (a solid box with the word AD) and reported loaded.
package jp.co.dorvalio.smarti.android;

import android.os.AsyncTask;

import java.util.Properties;

class AdLoadTask extends AsyncTask<Properties, Void, String> {
	private final AdView view;

	AdLoadTask(AdView view) {
		this.view = view;
	}

	@Override
	protected String doInBackground(Properties... params) {
		return "<html><body style=\"margin:0;background:#c8c8c8;text-align:center\">AD</body></html>";
	}

	@Override
	protected void onPostExecute(String html) {
		view.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		view.onAdLoaded();
	}
}
