/*
 * A WebView that displays an ad page. loadAd builds a query from the space id, device id,
 * orientation and URL-encoded user agent, stores the result in latestUrl (which getUrl returns),
 * and passes it to a ContentLoadTask. fetchContent performs a blocking GET with the raw user
 * agent; on status 200 it stores the body in content and the charset from Content-Type, and it
 * reports success. Window visibility changes post or cancel the delayed RefreshTask, using
 * refreshInterval, or 10 s when that is 0. Errors are only logged, and only when debug is true.
 */
package jp.co.cyberagent.amoadview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class AMoAdView extends WebView  {
    final Boolean debug = false; // ログを出力する場合はtrueを設定する。

    /**
     * loadAd appends '?' and the query string to this.
     */
    private String baseUrl = "https://d.amoad.com/ad/iframe/";

    // 更新間隔（0の場合は10秒）
    int refreshInterval = 0;
    
    // コンテキストを保持する変数
    Context context = null;
    
    // 広告パラメタ値用のキーと値
    private String spaceId = "";
    /**
     * getDeviceId may return null; loadAd then encodes an empty string instead.
     */
    private String deviceId = "";
    /**
     * URL-encoded once in the constructor and inserted into the query as is. userAgent keeps the
     * raw form for the HTTP header.
     */
    private String encodedUserAgent = "";
    private String userAgent = "";
    private String orientation = "";

    private CrashReporter uncaughtHandler = null;

    // 広告の取得を自動化するためのタイマー
    Handler handler = new Handler();
    /**
     * Stays null when the view is constructed in edit mode.
     */
    private Runnable refreshTask = null;

    // 受信結果を格納するためのプロパティ
    String content = "";
    /**
     * Kept when Content-Type names no charset. Otherwise it holds the value from the most recent
     * successful fetch.
     */
    String charset = "UTF-8";

    // コンストラクタ
    public AMoAdView(Context context) {
        this(context, null, 0);
    }

    public AMoAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AMoAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        // In a layout editor preview only the bare WebView is set up, and context stays null.
        if (isInEditMode()) {
            return;
        }
        // Each construction replaces the process-wide default uncaught-exception handler with a
        // new CrashReporter.
        uncaughtHandler = new CrashReporter(context);
        // 最初のデフォルトのExceptionHandlerを登録
        Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler);
        this.context = context;
        // getDeviceId needs the READ_PHONE_STATE permission.
        deviceId = ((TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        // JavaScriptを使用可能にする
        getSettings().setJavaScriptEnabled(true);
        // UserAgent文字列を取得する
        this.encodedUserAgent = getSettings().getUserAgentString();
        // The raw string is copied before encoding; for example, "Mozilla/5.0 (Linux" encodes to
        // "Mozilla%2F5.0+%28Linux".
        this.userAgent = this.encodedUserAgent;
        try {
            this.encodedUserAgent = URLEncoder.encode(encodedUserAgent, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            logError(e.getMessage());
        }
        // 背景色の設定（透過）
        setBackgroundColor(Color.parseColor("#00000000"));
        refreshTask = new RefreshTask(this);
    }

    // 広告のURLを組み立ててコンテンツの読み込みを開始する
    final void loadAd() {
        // 端末の向きを設定する
        int intOrientation = context.getResources().getConfiguration().orientation;
        // Anything other than portrait, including undefined, becomes "landscape".
        this.orientation = (intOrientation == Configuration.ORIENTATION_PORTRAIT) ? "portrait" : "landscape";
        try {
            // クエリのパラメタ値を設定する
            String parameters = String.format("sid=%s&uid=%s&orientation=%s&ua=%s",
                    URLEncoder.encode(spaceId, "UTF-8"),
                    URLEncoder.encode(deviceId == null ? "" : deviceId, "UTF-8"),
                    URLEncoder.encode(orientation, "UTF-8"),
                    this.encodedUserAgent);
            // Stored before the task starts, so getUrl reports the request URL even while it is
            // loading.
            latestUrl = baseUrl + '?' + parameters;
            // ContentLoadTaskを実行する
            new ContentLoadTask(this).execute(latestUrl);
        } catch (UnsupportedEncodingException e) {
            logError(e.getMessage());
            // 自動生成するURLが不正な場合は表示しない
            setVisibility(View.GONE);
        }
    }

    // 広告表示に使用するHTMLを取得する
    final boolean fetchContent(String url) {
        // The network I/O here is synchronous, so this must be called off the main thread.
        boolean fetched = false;
        // HttpClientを準備する
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpParams params = httpClient.getParams();
            // 接続タイムアウトを設定する
            HttpConnectionParams.setConnectionTimeout(params, 1000);
            // UserAgentを指定する
            params.setParameter(CoreProtocolPNames.USER_AGENT, this.userAgent);
            // HttpGetを準備する
            HttpGet httpGet = new HttpGet(url);
            // HTTPリクエストの送信/結果を受信する
            HttpResponse httpResponse = httpClient.execute(httpGet);
            // ステータス200の場合は処理を継続する（それ以外は何もせずreturn）
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                InputStream inputStream = httpResponse.getEntity().getContent();
                // The reader uses the platform default charset, and readLine drops line breaks, so
                // a body "a\nb" is stored as "ab".
                BufferedReader httpReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer responseData = new StringBuffer("");
                String nextLine;
                try {
                    while((nextLine = httpReader.readLine()) != null) {
                        // 受信データを1行毎に読み込んでStringBufferに追加
                        responseData.append(nextLine);
                    }
                } finally {
                    // リーダとストリームを閉じる
                    httpReader.close();
                    inputStream.close();
                }
                // 受信したコンテンツをプロパティに設定/Content-Typeヘッダも取得する
                content = responseData.toString();
                // Header.toString includes the header name, e.g. "Content-Type: text/html;
                // charset=utf-8", from which group 1 yields "utf-8". The match stops at the first
                // character other than a letter, digit, '_' or '-'.
                String contentType = (httpResponse.getEntity().getContentType() != null)
                        ? httpResponse.getEntity().getContentType().toString() : "";
                // Content-Typeヘッダ文字列から文字エンコーディングをregexで取り出す
                String regex = "charset=\\s*+([a-zA-Z0-9_-]*)";
                Matcher matcher = Pattern.compile(regex).matcher(contentType);
                if (matcher.find()) {
                    charset = matcher.group(1);
                }
                // 処理成功
                fetched = true;
            }
        } catch (ClientProtocolException e) {
            logError(e.getMessage());
        } catch (IOException e) {
            logError(e.getMessage());
        } finally {
            // Runs on every path, including non-200 responses and exceptions.
            httpClient.getConnectionManager().shutdown();
        }
        return fetched;
    }
    
    // エラーログを出力するメソッド。デバッグ時のみログを出力する。
    final void logError(String msg) {
        if (debug) {
            if (msg != null) {
                Log.e("AMoAdView", msg);
            } else {
                Log.e("AMoAdView", "NO MESSAGE");
            }
        }
    }

    // 広告を読み込むメソッド（アクセスは外部から可能）
    public final void load() {
        // 広告のHTMLを読み込んで表示する
        loadAd();
    }

    // 更新間隔を設定（アクセスは外部から可能）
    public final void setRefreshInterval(int interval) {
        // 広告の更新間隔を設定する（0の場合は10秒）
        refreshInterval = interval;
    }

    // スペースIDを設定（アクセスは外部から可能）
    public final void setSpaceId(String sid) {
        this.spaceId = sid;
    }
    
    /**
     * Starts empty, so getUrl returns "" before the first load.
     */
    String latestUrl = "";
    
    @Override
	public String getUrl() {
    	return latestUrl;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        logError("onWindowVisibilityChanged :" + String.valueOf(visibility));
        if (visibility == View.VISIBLE) {
            // postDelayed takes milliseconds, so 0 gives 10000 and 30000 gives 30 s; any other
            // value is used as is.
            int refresh = (this.refreshInterval == 0) ? (10 * 1000) : this.refreshInterval;
            handler.postDelayed(refreshTask, refresh);
        } else {
            // Any non-visible state cancels the pending refresh, so nothing reloads while the
            // window is hidden.
            handler.removeCallbacks(refreshTask);
        }
    }
}
