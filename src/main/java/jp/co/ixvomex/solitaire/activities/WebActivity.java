/*
 * Shows the page at url in a WebView inside the layout given by layoutResId. Both are read in
 * onCreate and never assigned in this class, so they must be set before it runs.
 * DefaultWebViewClient hides the progress bar once loading ends or fails and routes link taps. The
 * host's onOverrideUrl gets each link first; http, https and market links then open in an external
 * viewer, and anything else loads in the same WebView.
 */
package jp.co.ixvomex.solitaire.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.mopub.mobileads.R;

import java.lang.ref.WeakReference;

import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * ウェブページ表示
 * */
public class WebActivity extends SolitaireBaseActivity {


    public String url;
    public int layoutResId;
    public DefaultWebViewClient webViewClient;

    public static class DefaultWebViewClient extends WebViewClient {


        /**
         * Weak, so the client does not keep a destroyed activity alive; a cleared reference makes
         * link handling fall back to the WebView.
         */
        public WeakReference<WebActivity> hostActivity;
        public ProgressBar progressBar;


        @Override
        public void onPageFinished(WebView view, String url){
            if(null != progressBar) {
                progressBar.setVisibility(View.GONE);
                // Nulling after hiding means later finish or error callbacks leave the bar alone.
                progressBar = null;
            }
        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            //ページを開けない場合
            MyHelpers.showAlert(null, "ページを開けません。");
            if(null != progressBar) {
                progressBar.setVisibility(View.GONE);
                progressBar = null;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            WebActivity hostActivity = this.hostActivity != null?this.hostActivity.get():null;
            // Returning false lets the WebView load the URL itself.
            if( hostActivity == null ) return false;

            // URLに応じて処理する
            if( hostActivity.onOverrideUrl(view, url) ){
                return true;
            }

            // http(s)とmarketのURLは外部で開く
            if ( url.startsWith("http://") || url.startsWith("https://") || url.startsWith("market://") ){
                if( null != hostActivity ) {
                    Uri uri = Uri.parse(url);
                    hostActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }

            } else {
                view.loadUrl(url);
            }
            // true tells the WebView the link was handled here, whether it opened externally or
            // was loaded explicitly.
            return true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(layoutResId);

        WebView webView = (WebView)findViewById(R.id.webView);

        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        // A client assigned before onCreate is kept with its own hostActivity; only a newly made
        // default client is linked here.
        if( webViewClient == null ) {
            webViewClient = new DefaultWebViewClient();
            webViewClient.hostActivity = new WeakReference<>(this);
        }
        // The progress bar is attached on every create, so a kept client points at this layout's
        // bar.
        webViewClient.progressBar = (ProgressBar)findViewById(R.id.progressBar);
        webView.setWebViewClient( webViewClient );


        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true );

        // Hook for subclasses, called after the client and JavaScript setting and before the first
        // load.
        configureWebView( webView );

        webView.loadUrl( url );
    }

    @Override
    public void onDestroy() {
        // Drops the client's view reference and the client before teardown so neither outlives
        // this activity.
        if( null != webViewClient ) webViewClient.progressBar = null;
        webViewClient = null;
        super.onDestroy();
    }

    /**
     * WebViewのセットアップ
     * */
    void configureWebView( WebView webView ){
    }

    /**
     * URLを処理した場合は trueを返すこと
     */
    protected boolean onOverrideUrl(WebView webView, String url){
        // The default handles nothing, so every link follows the client's built-in routing.
        return false;
    }
}
