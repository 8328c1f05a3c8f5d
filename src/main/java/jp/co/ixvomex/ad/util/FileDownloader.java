/*
 * Downloads a URL as UTF-8 text on a background thread and passes the text, or an error message,
 * to methods the caller sets; these are invoked by reflection. startDownload stores the URL and
 * tag and starts a thread whose run calls download. Non-success responses and I/O failures go to
 * handleError, which restarts the same object on a new thread while retryCount lasts, or else
 * calls errorCallback. The caller sets the fields before startDownload, and a retry reuses them
 * unchanged. The static runningCount counts threads that have been started and have not yet
 * finished.
 */
package jp.co.ixvomex.ad.util;

import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * サーバからファイルをダウンロードするクラス
 *
 */

public class FileDownloader implements Runnable {
  String url;
  Object callbackTag;
  /**
   * Invoked as (String result, Object tag) on the download thread, so a callback that touches
   * views must move to the UI thread itself.
   */
  public Method successCallback;
  /**
   * Invoked as (String message, Object tag) once no retries are left.
   */
  public Method errorCallback;
  public Object callbackTarget;
  /**
   * Shared by all instances; it is raised before each download or retry thread starts and lowered
   * on the download thread when run ends.
   */
  public static int runningCount;
  public String username, password;
  // ネットワークエラーリカバリ用リトライ回数
  public int retryCount;
  /**
   * Left unchanged when the server sends no length, which OkHttp reports as -1.
   */
  public String contentLength; // ヘッダで返ってくるコンテンツの長さ
  public static MyListItem itemList = new MyListItem();

  /**
   * ファイルダウンロードを開始する
   * <dl>
   * <dt>成功時</dt><dd>successCallbackに指定されたメソッドが (String result,  Object tag)という引数で呼ばれる</dd>
   * </dl>
   */
  public void startDownload(String _url, Object _callbackTag) {
    synchronized (FileDownloader.class) {
      runningCount++;
    }
    url = _url;
    callbackTag = _callbackTag;
    Thread thread = new Thread(this);
    thread.start();
  }

  private boolean download(String _cachePath) {
    OkHttpClient client = null;
    InputStream in = null;
    Response response;
    ResponseBody body = null;
    int responseCode;
    try
    {
      String.format("download thread start %s -> %s,%s", url, _cachePath, username);
      Request.Builder builder = new Request.Builder();

      if (username != null) {
        // The Authorization header is sent only when username is set.
        builder.addHeader("Authorization", buildAuthHeader());
      }

      builder.addHeader("Accept-Encoding", "gzip");
      Request request = builder.url(url).build();

      // Each attempt builds its own client with 30-second connect, write and read timeouts and
      // shuts its dispatcher down afterward.
      client = new OkHttpClient.Builder()
          .connectTimeout(30000, TimeUnit.MILLISECONDS)
          .writeTimeout(30000, TimeUnit.MILLISECONDS)
          .readTimeout(30000, TimeUnit.MILLISECONDS)
          .build();
      response = client.newCall(request).execute();
      responseCode = response.code();
      // Only 200, 201 and 206 count as success; other codes, such as 204 or 404, go to
      // handleError.
      if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED || responseCode == HttpURLConnection.HTTP_PARTIAL) {
        // データを読み込む
        long length = response.body().contentLength();
        if (length != -1) {
          contentLength = String.valueOf(length);
        }
        body = response.body();
        in = body.byteStream();
        in = new BufferedInputStream(in);
        Reader reader = new InputStreamReader(in, "UTF-8");
        char[] buff = new char[4096];
        StringBuffer output = new StringBuffer();
        // Reads in chunks of up to 4096 chars until read returns -1 at the end of the stream.
        for (int read_ = 0; ; ) {
          read_ = reader.read(buff);

          if (read_ > 0) {
            output.append(buff, 0, read_);
          }
          String.format("size..%d", output.length());

          if (read_ <= 0) break;
        }

        String result = output.toString();
        if (successCallback != null) {
          try {
            successCallback.invoke(callbackTarget, result, callbackTag);
          } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
          } catch (IllegalAccessException e1) {
            e1.printStackTrace();
          } catch (InvocationTargetException e1) {
            e1.printStackTrace();
          }
        }
        String.format("download thread end sts=%d length=%d", responseCode, result.length());
        return true;
      } else {
        body = response.body();
        // On a retry, this call starts the next thread before this client is shut down.
        handleError(responseCode, null);
        client.dispatcher().cancelAll();
        client.dispatcher().executorService().shutdown();
      }
    } catch (IOException e) {
      String.format("%s %s", url, String.valueOf(callbackTag));
      e.printStackTrace();
      // A status of 0 tells handleError to take the message from the exception.
      handleError(0, e);
    } finally {
      // コネクションクローズ
      if (in != null) {
        try
        {
          in.close();
        } catch (IOException e) {
        }
      }
      if (client != null) {
        client.dispatcher().cancelAll();
      }

      // レスポンスクローズ
      if (body != null) {
        body.close();
      }

      if (client != null) {
        client.dispatcher().executorService().shutdown();
      }
    }
    return false;
  }

  //* 通信エラー時の処理
  private void handleError(int statusCode, Exception e) {
    // リトライカウント残っている時
    if (retryCount > 0) {
      // リトライカウントを減らし再実行
      retryCount--;
      // The count is raised for the new thread before it starts, and this thread lowers its own
      // count only when its run ends, so runningCount never drops to zero between attempts. With
      // retryCount 2 there are at most three attempts in all.
      synchronized (FileDownloader.class) {
        runningCount++;
      }
      Thread thread = new Thread(this);
      thread.start();
      return;
    }

    String errorMsg;
    if (statusCode != 0) {
      // The message is fixed text followed by the code, e.g. ending in " 404".
      errorMsg = String.format("\u30ec\u30b9\u30dd\u30f3\u30b9\u30b3\u30fc\u30c9\u30a8\u30e9\u30fc %d", statusCode);
    } else {
      errorMsg = e.getLocalizedMessage();
    }
    // The error callback is skipped when no target is set.
    if (errorCallback != null && callbackTarget != null) {
      try {
        errorCallback.invoke(callbackTarget, errorMsg, callbackTag);
      } catch (IllegalArgumentException e1) {
        e1.printStackTrace();
      } catch (IllegalAccessException e1) {
        e1.printStackTrace();
      } catch (InvocationTargetException e1) {
        e1.printStackTrace();
      }
    }
  }

  private String buildAuthHeader() {
    String plainAuth = String.format("%s:%s", username, password);
    try {
      byte[] encodeAuth = plainAuth.getBytes("UTF-8");
      // Encodes "username:password" as UTF-8, then Base64; username "a" and password "b" give
      // "BASIC YTpi".
      return "BASIC " + Base64.encodeToString(encodeAuth, Base64.NO_WRAP);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return null;
  }

  public void run() {
    String path = null;
    try {
      // download's boolean result is unused; the caller learns the outcome only through the
      // callbacks.
      download(path);
    } finally {
      synchronized (FileDownloader.class) {
        runningCount--;
      }
    }
  }

}
