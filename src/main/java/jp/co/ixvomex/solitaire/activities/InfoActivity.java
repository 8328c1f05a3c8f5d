/*
 * Shows the app information page in a WebView, picked by whether the device locale is Japanese,
 * together with the version label and buttons for the store, the publisher site, open source
 * licenses and a rating dialog. The WebView starts invisible. MyWebViewClient makes it visible
 * after a page finishes without a main-frame error, and on such an error loads a bundled error
 * page instead. The hasError flag is shared: an error sets it, the failed page's finish clears it
 * without showing, and the error page's finish then shows the view.
 */
package jp.co.ixvomex.solitaire.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import app.util.StringUtil;

import java.lang.ref.WeakReference;
import java.util.Locale;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

import net.zucks.R;

public class InfoActivity extends WebActivity {
    static public class MyWebViewClient extends DefaultWebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Works through MyHelpers.currentActivity and does nothing when another activity is
            // current.
            if (!(MyHelpers.currentActivity instanceof InfoActivity)) return;

            InfoActivity activity = (InfoActivity)MyHelpers.currentActivity;

            if (!activity.hasError) if (view.getVisibility()==View.INVISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
            activity.hasError = false;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (view == null) return;

            // Only main-frame failures switch to the error page; failed sub-resources leave the
            // page as it is.
            if (request.isForMainFrame()) {
                // hostActivity is a weak reference, so a finished activity can be collected. This
                // code and the posted task both return when it is gone.
                InfoActivity activity = ((InfoActivity)this.hostActivity.get());
                if (activity == null) return;

                activity.hasError = true;

                activity.runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        InfoActivity current = ((InfoActivity)MyWebViewClient.this.hostActivity.get());
                        if (current == null) return;
                        // The bundled error page is Japanese when the default locale equals
                        // Locale.JAPAN, English otherwise.
                        view.loadUrl(String.format(Locale.US, "file:///android_asset/" +
                                "leader_board/html/error_%s.html" ,
                                Locale.JAPAN.equals(Locale.getDefault()) ? "ja" : "en"));
                    }
                });
            }
        }
    }

    @Override
    void configureWebView(WebView view) {
        WebSettings settings = view.getSettings();
        String userAgent = settings.getUserAgentString();
        // Appends " /dark" in dark mode, then " /webalert" in every case, to the WebView's user
        // agent.
        settings.setUserAgentString((GameOptions.getInstance().darkMode ? StringUtil.concatTwoStrings(userAgent, " /dark") : userAgent)
                + " /webalert");
    }

    @Override
    protected boolean onOverrideUrl(WebView view, String url) {
        if (url.startsWith("app://webAlert")) {
            HelpActivity.migrateLegacyWebAlert();
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // url, layoutResId, webViewClient and the client's hostActivity are set before
        // super.onCreate, so they are already in place when the base class runs.
        url = Locale.JAPAN.toString().equals(Locale.getDefault().toString()) ?
        "https://info-site.example/common_contents/appinfo/android/ja/index.html" :
        "https://info-site.example/common_contents/appinfo/android/en/index.html" ;
        layoutResId = R.layout.activity_info;
        webViewClient = new MyWebViewClient();

        ((MyWebViewClient)webViewClient).hostActivity = new WeakReference<>(this);
        super.onCreate(savedInstanceState);

        ((WebView)findViewById(R.id.webView)).setVisibility(View.INVISIBLE);
        hasError = false;

		((TextView)findViewById(R.id.activity_label)).setText(R.string.title_info);
		TextView versionView = (TextView)findViewById(R.id.version_number);
		versionView.setText(new StringBuffer(getResources().getString(R.string.version)).append(MyHelpers.getVersionName()).toString());
		TextView marketView = (TextView)findViewById(R.id.go_to_google_play);
		marketView.setText(getText(R.string.go_to_google_play));
		
		applyOrientationSetting(getResources().getConfiguration().orientation);
	}


	private boolean hasError;

	@Override
	public void onDestroy() {
        webViewClient = null;
		super.onDestroy();
	}

    /**
     * True between tapping review and the rate dialog's callback, so a resume in that time is
     * tracked as the review screen.
     */
    private boolean reviewPending = false;
    @Override
	protected void onResume() {
		super.onResume();
        trackScreen(reviewPending ? "V2_Review" : "V2_Info");
	}
	
	public void onTapMarket(View view) {
		// When no app handles the intent, the exception is caught and the tap does nothing.
		try {
			Intent installBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:\"Sample Publisher\""));  
			startActivity(installBrowser); 
		} catch(Exception ex){
		}
	}
	public void onTapWebSite(View view) {
		try {
			Intent installBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.publisher-site.example/sp/"));  
			startActivity(installBrowser); 
		} catch(Exception ex){
		}
	}
	public void onClickLicense(View view) {
		AppBean.playSoundEffect("se_ok_l");
		Intent intent = new Intent(this,
				OssLicensesMenuActivity.class);
		startActivity(intent);
	}
    public void onReview(View view) {
        MyHelpers.showRateDialog(this, new Runnable() {
            @Override
            public void run() {
                reviewPending = false;
                trackScreen("V2_Info");
            }
        });
        // Set after the dialog is shown; the callback resets it and tracks the info screen again.
        reviewPending = true;
    }
}
