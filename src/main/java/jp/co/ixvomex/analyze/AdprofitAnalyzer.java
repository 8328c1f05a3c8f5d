/*
 * Records ad-profit analytics events into an in-memory map whose keys are 4-hour time buckets, and
 * passes each event on to the app analytics call. After every event the whole state is written to
 * a private file as a marshalled Bundle. Three nested listeners handle server replies. The ID
 * listener stores the analysis ID and dataset version in default preferences, then records an
 * INSTALL event. The send listener removes the keys it sent and saves again. The ignore listener
 * does nothing with either outcome.
 */
package jp.co.ixvomex.analyze;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.preference.PreferenceManager;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import jp.co.ixvomex.ad.util.MyHelpers;
import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;

/**
 * The nested listeners are run by the request code on its worker thread, so these fields are
 * touched from that thread as well as from the caller's thread.
 */
public class AdprofitAnalyzer{

    //ポスト中
    boolean requesting = false;

    //アクセス解析用ID
    String analyzeId;

    //データセットバージョン
    String datasetVersion;

    //最後の使用日
    private String lastUseDate;

    //ポスト待ちの日付
    Date pendingDate;

    //最後のデータ解析送信時刻
    Date lastSendTime;

    // Events not yet sent, by analyze key
    HashMap<String, String> dataset = new HashMap<>();

    /**
     * Both paths record the event under the key for the current time. lastUseDate changes only on
     * the first event of a new day, or on the very first call.
     */
    public void sendAnalyze(Context context, String evname){
        String today = MyHelpers.formatDate(new Date(), "yyyyMMdd");
        if(lastUseDate != null && today.equals(lastUseDate)){
            addAnalyzeData(context, buildAnalyzeKey(new Date()), evname);
            return;
        }
        // The new day is kept so that saveState persists it with this event.
        lastUseDate = today;
        addAnalyzeData(context, buildAnalyzeKey(new Date()), evname);
    }

    // Adds the event to the data set under its 4-hour key, saves the state and sends the event
    // to the app's analytics.
    private void addAnalyzeData(Context context, String key, String evname){
        String events = dataset.get(key);
        // Events sharing a bucket are joined with newlines; the first event in a bucket is stored
        // without a separator.
        dataset.put(key, events == null ? evname : events + "\n" + evname);
        // State is saved on every event, before the analytics call, so each event costs one file
        // write.
        saveState(context);
        MyHelpers.sendCvEventWithParam(context, "AdprofitAnalyze", key, evname);
    }



    //日時からデータセット送信用のキーを作成する(4時間単位)
    public String buildAnalyzeKey(Date date){
        // Hours are rounded down to a multiple of 4, giving six buckets a day. For example, 14:xx
        // gives 14/4*4 = 12, so the key ends in "120000"; 03:xx ends in "000000". getHours uses
        // the local time zone.
        String currentKey = MyHelpers.formatDate(date, "yyyyMMdd")+
                String.format("%02d0000",(date.getHours()/4)*4);
        return currentKey;
    }



    //内部データの保存
    public void saveState(Context context){
        Bundle data = new Bundle();

        // The map is stored as a Serializable under "data"; the two optional values are stored
        // only when set.
        data.putSerializable("data",dataset);
        if(lastUseDate != null){
            data.putString("lastUseDate",lastUseDate);
        }
        if(lastSendTime != null){
            data.putLong("lastSendTime",lastSendTime.getTime());
        }
        Parcel parcel = Parcel.obtain();
        data.writeToParcel(parcel,0);
        // The Bundle is flattened to raw Parcel bytes, which form the whole file content.
        byte[] bytes = parcel.marshall();
        FileOutputStream outputStream = null;
        try {
// ストレージにファイルを出力する
            outputStream = context.openFileOutput("adprofit.aa", Context.MODE_PRIVATE);
            outputStream.write(bytes);
        }catch(FileNotFoundException e){

        }catch(IOException e){
            e.printStackTrace();

        }finally{
            // Recycled in finally, so the Parcel goes back to the pool even when the write fails.
            parcel.recycle();
            if ( outputStream != null ){
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The caller must set context and analyzer before the request is sent. requesting is cleared
     * on every outcome.
     */
    static class AnalyzeIdListener implements AWapiOnRequestResultListener<HashMap<String, String>> {
        Context context;
        AdprofitAnalyzer analyzer;

        @Override
        public void onResponse(int st, HashMap<String, String> res) {
            analyzer.requesting = false;
            String.format("st=%d,res=%s", st, res.toString());

            String sret = res.get("ret");
            // "0" means success. A non-numeric ret makes Integer.valueOf throw, and the request
            // code catches that and calls onError instead.
            if (sret != null && (Integer.valueOf(sret) == 0)) {
                //正常
                analyzer.analyzeId = res.get("analyzeId");
                // The ID and the dataset version "2" are saved only when the reply includes an
                // analyzeId; commit writes them synchronously.
                if (analyzer.analyzeId != null) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor editor = prefs.edit();
                    analyzer.datasetVersion = "2";
                    editor.putString("adprofitAnalyze.Id", analyzer.analyzeId);
                    editor.putString("adprofitAnalyze.datasetVersion", analyzer.datasetVersion);
                    editor.commit();

                    //今のデータを送信する
                    analyzer.pendingDate = null;
                    // The INSTALL event goes into the dataset through the normal recording path.
                    analyzer.sendAnalyze(context, "1,0,0,0,INSTALL");
                }
            }else{
                analyzer.requesting = false;
            }
        }

        @Override
        public void onError(int errorCode, int statusCode) {
            String.format("errCode=%d,sta=%d", errorCode, statusCode);
            analyzer.requesting = false;
        }
    }

    /**
     * keys holds the dataset keys that were included in the request. Only those are removed on
     * success, so buckets recorded under other keys stay in the dataset.
     */
    static class SendDatasetListener implements AWapiOnRequestResultListener<HashMap<String, String>> {
        ArrayList keys;
        Context context;
        AdprofitAnalyzer analyzer;

        @Override
        public void onResponse(int st, HashMap<String, String> res) {
            String.format("st=%d,res=%s", st, res.toString());
            //レスポンスは特に保存不要

            String sret = res.get("ret");
            if (sret != null && (Integer.valueOf(sret) == 0)) {
                // 正常(成功とする)
                analyzer.lastSendTime = new Date();

                String.format("remove keys=", keys.toString());
                Iterator itr = keys.iterator();
                while (itr.hasNext()) {
                    String key = (String) itr.next();
                    analyzer.dataset.remove(key);
                }
                // Persists both the trimmed dataset and the new lastSendTime.
                analyzer.saveState(context);
            }
        }

        /**
         * On error the dataset and lastSendTime are left as they were, so the unsent buckets
         * remain stored.
         */
        @Override
        public void onError(int errorCode, int statusCode) {

        }
    }

    /**
     * Both the success branch and the failure branch do nothing.
     */
    static class IgnoreResultListener implements AWapiOnRequestResultListener<HashMap<String, String>> {

        @Override
        public void onResponse(int st, HashMap<String, String> res) {
            String.format("st=%d,res=%s", st, res.toString());

            String sret = res.get("ret");
            if (sret != null && (Integer.valueOf(sret) == 0)) {
                //正常
            }else{
                //定義できない場合について失敗扱い(無視)
            }
        }

        @Override
        public void onError(int errorCode, int statusCode) {
            //失敗扱い(無視)
        }
    }
}
