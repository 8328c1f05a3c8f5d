/*
 * Performs one HTTP request per instance, run on its own thread. run calls download, which builds
 * an OkHttp request with optional Basic auth and an explicit gzip Accept-Encoding, and creates a
 * fresh client with 30-second timeouts. Only 200, 201 and 206 count as success. The body is then
 * either written to filePath or decoded as UTF-8 and passed to dispatchResponse, which uses the
 * first non-null listener among map, boolean and JSON. Failures reach handleError, which sends -1
 * and the status to one listener. An IOException whose message contains "SSL handshake" is retried
 * once by a recursive call guarded by sslRetried.
 */
package jp.co.ixvomex.awapi;

import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

//runnableインターフェースを持つもの
//スレッド単位でrequest発信が実行される
public class AWapiRequestDownloaderImpl implements Runnable{
    //同期応答モード
    boolean synchronous;

    //返ってきたハッシュマップを渡すリスナー
    public AWapiOnRequestResultListener<HashMap<String,String>> mapListener;

    //返ってきたハッシュマップのうち指定したキーの値だけを渡すリスナー
    //(0か1を判断するリスナー)
    public AWapiOnRequestResultListener<Boolean> booleanListener;

    //保存したファイルパスを渡すリスナー
    public AWapiOnRequestResultListener<String> stringListener;

    //json内容JSONObjectを渡すリスナー
    public AWapiOnRequestResultListener<JSONObject> jsonListener;


    /**
     * Set by AWapiRequestDownloader.send; it is only used when post is true.
     */
    protected RequestBody body;
    public String authUser;
    public String authPassword;

    //リクエスト先url
    String url;

    //Post
    boolean post;

    /**
     * Reset to -1 before each call, so a failure before any response reports -1 as the status.
     */
    int responseCode;

    //ステータス
    static public int activeThreadCount;

    //返ってきたJSONから何を取り出すのか
    public String responseKey;

    //返ってきたjsonに対してどのようなリクエストにしたか
    Object tag;

    //保存するファイルパス名
    public String filePath;

    //sslリトライ済みか否かのフラグ
    protected boolean sslRetried = false;


    /**
     * With gzip set, the buffered stream is decompressed; otherwise bytes pass through as
     * received.
     */
    private InputStream wrapInputStream(
            InputStream input,
            boolean gzipped) throws IOException{
        BufferedInputStream buffer = new BufferedInputStream(input);
        if(gzipped){
        GZIPInputStream gis = new GZIPInputStream(buffer);
        return gis;
        } else {
            return buffer;
        }
    }

    /**
     * The map listener wins over the boolean listener, which wins over the JSON listener;
     * stringListener is handled in download instead. currentListener is set before any step that
     * can throw, so the catch below always has a target when a listener exists. With no listener
     * set, nothing is called.
     */
    private void dispatchResponse(String text,Object tag){
        AWapiOnRequestResultListener<?> currentListener = null;
        try{
            if(mapListener != null) {
                currentListener = mapListener;
                //レスポンス全体がjsonとなっている
                String key = responseKey;
                HashMap<String,String> resultMap = null;
                try {
                    JSONObject jsonRes = new JSONObject(text);
                    // A missing or non-object value under the key raises a JSONException, which is
                    // rethrown and ends in onError.
                    if(key != null && key.length() > 0 ) {
                        resultMap = AWapiHelpers.jsonToMap(jsonRes.getJSONObject(key));
                    }else{
                        resultMap = AWapiHelpers.jsonToMap(jsonRes);
                    }
                }catch(org.json.JSONException e){
                    e.printStackTrace();
                    throw new RuntimeException("json error", e);
                }
                // A RuntimeException thrown inside onResponse is caught below as well, so the same
                // listener then also gets onError(-1, status).
                mapListener.onResponse(responseCode, resultMap);
            }else if(booleanListener != null) {
                currentListener = booleanListener;
                // parseBoolean reports bad JSON as a RuntimeException, which is caught below.
                Boolean val = AWapiResponseParser.parseBoolean(text,responseKey);
                booleanListener.onResponse(responseCode,val);
            }else if(jsonListener != null) {
                currentListener = jsonListener;
                //ただのみjsonのみ
                JSONObject obj = null;
                try {
                    obj = new JSONObject(text);
                }catch(org.json.JSONException e){
                    e.printStackTrace();
                    throw new RuntimeException("json error", e);
                }
                jsonListener.onResponse(responseCode,obj);
            }
        }catch (RuntimeException e){
            e.printStackTrace();
            currentListener.onError(-1,responseCode);
        }
    }




    //各種エラー(IOとか)
    protected void handleError(int lastCode,Exception e){
        if(lastCode != 0){
            //ステータスコードエラー
            String.format("レスポンスコードエラー %d",lastCode);
        }else {
            //何らかのエラー
            e.getLocalizedMessage();
        }
        // Only one listener is notified, checked in the order boolean, map, string, JSON. It
        // receives the responseCode field: the HTTP status for a status error, or -1 when execute
        // itself threw.
        if(booleanListener != null) {
            booleanListener.onError(-1, responseCode);
        }else if(mapListener != null) {
            mapListener.onError(-1, responseCode);
        }else if(stringListener != null){
                stringListener.onError(-1, responseCode);
        }else if(jsonListener != null){
            jsonListener.onError(-1, responseCode);
        }
        // The receivers are looked up under the "downloadError" name in the shared center.
        ArrayList<AWapiNotificationCenter.Receiver> receivers =
                AWapiNotificationCenter.instance.receivers.get("downloadError");
        if(receivers != null) {
            String.format("key=%s,receiverCount=%d","downloadError",receivers.size());
            Iterator itr = receivers.iterator();
            while (itr.hasNext()) {
                AWapiNotificationCenter.Receiver receiver = (AWapiNotificationCenter.Receiver) itr.next();
                String.format("key=%s","downloadError");
            }
        }
    }

    //BASIC認証ヘッダの作成
    protected String buildAuthHeader(){
        // Builds "user:password"; a null part becomes the text "null" through %s. NO_WRAP keeps
        // the Base64 text on one header line.
        String key = String.format("%s:%s",authUser,authPassword);
        String result = null;
        try {
            result = "BASIC "+Base64.encodeToString(
                    key.getBytes("UTF-8"),Base64.NO_WRAP);
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
        return result;
    }

    //urlにリクエストを送信し、結果をファイルまたはリスナーに渡す
    protected boolean download(String requestString){

        Request request;
        OkHttpClient client = null;
        ResponseBody responseBody = null;
        InputStream inputStream = null;
        String.format("download thread start %s -> %s,%s",url,filePath,authUser);

        Request.Builder builder = new Request.Builder();
        // The Authorization header is sent only when authUser is set.
        if(authUser != null){
            //BASIC認証
            builder.addHeader("Authorization", buildAuthHeader());
        }
        // Because the header is added by hand, OkHttp does not decompress the body itself. That is
        // why Content-Encoding is checked below and the stream is unzipped here.
        builder.addHeader("Accept-Encoding", "gzip");
        // send always sets post, so requests made through AWapiRequestDownloader never take the
        // GET branch.
        if(!post) {
            request = builder
                    .url(url)
                    .build();
        }else{
            RequestBody requestbody = body;
            request = builder
                    .url(url)
                    .post(requestbody)
                    .build();
        }

        // A new client is built for each call, and its dispatcher is cancelled and shut down in
        // finally.
        OkHttpClient.Builder okbuilder = new OkHttpClient.Builder();
        //通信時の待ち時間(ミリ秒)の設定
        client
                = okbuilder
                .connectTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(30 * 1000, TimeUnit.MILLISECONDS)
.build();

        try {
            //接続
            Response response = null;
            responseCode = -1;
            response = client.newCall(request).execute();
            responseCode = response.code();
            String.format("HTTP STATUS  %d", responseCode);
            // Any other status, such as 404, closes the response and ends in onError(-1, 404)
            // without reading the body.
            if (response.code() != HttpURLConnection.HTTP_OK &&
                    response.code() != HttpURLConnection.HTTP_CREATED &&
                    response.code() != HttpURLConnection.HTTP_PARTIAL) {
                response.close();
                handleError(response.code(), null);
                return false;
            } else {
                long contentLength = response.body().contentLength();
                if(contentLength != -1) {
                    String cl = String.valueOf(contentLength);
                }else{
                    //長さは不明な場合もある
                }
                responseBody = response.body();
            }

            inputStream = responseBody.byteStream();

            String sContentEncoding = response.headers().get("Content-Encoding");
            // Only an exact "gzip" value switches on decompression.
            boolean gzipped = (sContentEncoding != null && "gzip".equals(sContentEncoding));

            String text = "";

            // In file mode dispatchResponse is not called, so only stringListener gets a result.
            if (filePath != null) {
                //ファイルに保存

                byte[] buf = new byte[1024];
                int n = 0;

                InputStream inputStream1 = wrapInputStream(inputStream,gzipped);
                // Opened with append set to false, so an existing file is overwritten.
                FileOutputStream fileOutputStream = new FileOutputStream(filePath, false);

                OutputStream outputStream = new BufferedOutputStream(fileOutputStream);

                try {
                    // Copies 1024-byte chunks until read returns -1.
                    do {
                        n = inputStream1.read(buf);
                        if (n > 0) {
                            outputStream.write(buf, 0, n);
                            outputStream.flush();
                        }
                    } while (n > 0);
                } finally {
                    outputStream.close();
                }

                //ファイルパスを返す
                String resultString = filePath;
                if(stringListener != null){
                    stringListener.onResponse(responseCode,resultString);
                }
            } else {
                //文字列に保存

                InputStream inputStream1 = wrapInputStream(inputStream,gzipped);

                // Decoded as UTF-8 whatever charset the response declares.
                Reader reader = new InputStreamReader(inputStream1, "UTF-8");

                char[] buffer = new char[4096];

                StringBuffer sb = new StringBuffer();
                int n = 0;
                n = reader.read(buffer);

                while( n > 0) {
                    sb.append(buffer,0,n);
                    n = reader.read(buffer);
                }

                text = sb.toString();

                // Runs on this worker thread; parse and listener errors are handled inside
                // dispatchResponse rather than by the IOException catch below.
                dispatchResponse(text,tag);
            }


            String.format("sts=%d length=%d", responseCode, text.length());
            return true;
        } catch (IOException e) {
            String.format(" exception wapi %s",e);
            e.printStackTrace();

            //SSLハンドシェイク失敗時は一度だけリトライ
            boolean result = false;
            boolean retried = false;
            // Traced: the first handshake failure sets sslRetried and calls download again. If
            // that second call also fails, its own catch sees sslRetried already set and calls
            // handleError. This outer call then returns false without a second error report,
            // because retried is true.
            if(e.getMessage() != null &&
                    e.getMessage().indexOf("SSL handshake") > -1
                    && !sslRetried){
                sslRetried = true;
                retried = true;
                result = download(requestString);
            }
            if(!result && !retried) {
                e.printStackTrace();
                handleError(0, e);
            }
            return result;
        }finally{
            // Cleanup runs for every path. In a retry, the outer call's cleanup runs after the
            // inner call has finished.
            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {

                }
            }
            if(client != null) {
                client.dispatcher().cancelAll();
            }

            if(responseBody != null) {
                responseBody.close();
            }
            if(client != null) {
                client.dispatcher().executorService().shutdown();
            }
        }
    }

    /**
     * The counter is decremented in finally, so it drops whether the request succeeds, fails or
     * throws.
     */
    @Override
    public void run(){
        try {
            download(null);
        }finally{
            AWapiRequestDownloaderImpl.activeThreadCount--;
        }
    }
}
