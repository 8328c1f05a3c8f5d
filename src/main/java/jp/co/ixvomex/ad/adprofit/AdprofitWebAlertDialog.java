/*
 * Shows a web page as a promotion inside a dialog and reports its impressions and clicks as
 * analytics events. showAlert looks up the dialog style and builds the dialog. The constructor
 * loads the URL into a WebView and registers the show and cancel listeners. Taps on the page's
 * links reach the nested WebViewClient, which opens outside links through the activity and closes
 * the dialog through dismissCurrent. The static currentInstance links the dialog and the client;
 * it is set on construction and cleared on every cancel.
 */
package jp.co.ixvomex.ad.adprofit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

import jp.co.ixvomex.ad.util.MyHelpers;

/**
 * ダイアログ表示のプロモーション
 */
public class AdprofitWebAlertDialog extends Dialog {

  /**
   * Holds only the most recently built dialog; a second showAlert replaces it, so dismissCurrent
   * reaches only the newest one.
   */
  private static AdprofitWebAlertDialog currentInstance;

  @SuppressLint("NewApi")
  private AdprofitWebAlertDialog(final Activity activity, final int themeResId,
                                 final String url, final int adId, Runnable onDismiss) {
    super(activity, themeResId);
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);

    final AdprofitAlertWebViewClient client;

    // Layout and view ids are looked up by name at runtime, so the host app's resources must
    // define adprofit_alert_web, adpAlertWebView and adpAlertProgressBar.
    int resId = activity.getResources().getIdentifier("adprofit_alert_web", "layout", activity.getPackageName());
    this.setContentView(resId);
    currentInstance = this;

    // WebView
    final WebView adView = (WebView) this.findViewById(
        activity.getResources().getIdentifier("adpAlertWebView", "id", activity.getPackageName()));
    adView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    client = new AdprofitAlertWebViewClient(new WeakReference<>(activity), adId);
    final ProgressBar progressBar = (ProgressBar)
        findViewById(activity.getResources().getIdentifier("adpAlertProgressBar", "id", activity.getPackageName()));
    if (progressBar != null) {
      // The client hides this bar on the first page finish or error.
      client.progressBar = progressBar;
    }
    adView.setWebViewClient(client);
    adView.getSettings().setJavaScriptEnabled(true);

    // Colour 0 is fully transparent, so the dialog style shows through behind the page.
    adView.setBackgroundColor(0);
    adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    adView.loadUrl(url);
    // 背景のクリックでアラートを消す
    this.setCanceledOnTouchOutside(true);
    setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialog) {
        // The value argument is null, so the event name has three parts, e.g. Alert_Imp_12 for
        // adId 12.
        MyHelpers.sendAdprofitEvent("Alert", "Imp", new StringBuilder("").append(adId).toString(), null, null);
      }
    });
    setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        // Runs for a touch outside, back and dismissCurrent alike, since all of them end in
        // cancel; the WebView is destroyed here, so the dialog cannot be shown again.
        currentInstance = null;
        if (onDismiss != null) {
          onDismiss.run();
        }
        if (adView != null) {
          MyHelpers.recycleView(adView);
        }
        if (client != null) {
          client.progressBar = null;
        }
      }
    });
  }

  public static void dismissCurrent() {
    Dialog dialog = currentInstance;
    if (dialog != null) {
      // Cleared before cancel so the cancel listener, and any call made while it runs, finds no
      // current dialog.
      currentInstance = null;
      dialog.cancel();
    }
  }

  /**
   * アラートを表示する
   */
  public static void showAlert(final Activity activity, final String url, final int adId, Runnable onDismiss) {
    String dialogStyleResName = "AdprofitWebAlertDialogStyle";
    int dialogStyleResId = activity.getResources().getIdentifier(
        dialogStyleResName, "style", activity.getPackageName());
    // getIdentifier returns 0 when the style is missing; the alert is then silently not shown and
    // onDismiss never runs.
    if (dialogStyleResId == 0) {
      return;
    }
    Dialog dialog = new AdprofitWebAlertDialog(activity, dialogStyleResId, url, adId, onDismiss);
    dialog.show();
  }

  /**
   * 広告としての WebViewClient
   */
  private static class AdprofitAlertWebViewClient extends WebViewClient {
    /**
     * Holds the activity only weakly, so the client does not keep it alive.
     */
    private WeakReference<Activity> activityRef;
    private int adId;
    public ProgressBar progressBar;

    public AdprofitAlertWebViewClient(
        WeakReference<Activity> _activityRef, int _adId) {
      activityRef = _activityRef;
      adId = _adId;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      if (progressBar != null) {
        progressBar.setVisibility(ProgressBar.GONE);
        // Dropping the reference makes later page loads leave the bar alone.
        progressBar = null;
      }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      if (progressBar != null) {
        progressBar.setVisibility(ProgressBar.GONE);
        progressBar = null;
      }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView _view, String _url) {
      // 閉じる
      if (_url.indexOf("close:") != -1) {
        // A URL containing "close:" anywhere closes the dialog and is logged with value "1", e.g.
        // Alert_Click_12_1.
        MyHelpers.sendAdprofitEvent("Alert", "Click", new StringBuilder("").append(adId).toString(), "1", _url);
        AdprofitWebAlertDialog.dismissCurrent();
        return true;
      }
      if (_url.startsWith("http://") || _url.startsWith("https://") || _url.startsWith("market://")) {
        // Web and store links are logged with value "0" and handed to the system through
        // ACTION_VIEW.
        MyHelpers.sendAdprofitEvent("Alert", "Click", new StringBuilder("").append(adId).toString(), "0", _url);
        if (activityRef != null) {
          Activity activity = activityRef.get();
          Uri uri = Uri.parse(_url);
          Intent intent = new Intent(Intent.ACTION_VIEW, uri);
          activity.startActivity(intent);
        }
      }
      // Every other URL, and every link just opened, also closes the dialog; returning true keeps
      // the WebView from navigating itself.
      AdprofitWebAlertDialog.dismissCurrent();
      return true;
    }
  }

}
