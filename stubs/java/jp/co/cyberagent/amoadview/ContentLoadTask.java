// Stand-in for the AMoAd SDK's ad loading task: no traffic; the view is answered with a
// placeholder page (a solid box with the word AD).
package jp.co.cyberagent.amoadview;

import android.os.AsyncTask;

class ContentLoadTask extends AsyncTask<String, Void, String> {
	private final AMoAdView view;

	ContentLoadTask(AMoAdView view) {
		this.view = view;
	}

	@Override
	protected String doInBackground(String... urls) {
		return "<html><body style=\"margin:0;background:#c8c8c8;text-align:center\">AD</body></html>";
	}

	@Override
	protected void onPostExecute(String html) {
		view.content = html;
		view.loadDataWithBaseURL(view.getUrl(), html, "text/html", view.charset, null);
	}
}
