package jp.co.ixvomex.analyze;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;

import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;

/**
 * Handles the analyze-ID response. context and analyzer must be set before the request is sent.
 */
class AdprofitAnalyzer$1 implements AWapiOnRequestResultListener<HashMap<String, String>> {
Context context;
AdprofitAnalyzer analyzer;

@Override
public void onResponse(int st, HashMap<String, String> res) {
    analyzer.requesting = false;
    String.format("st=%d,res=%s", st, res.toString());

    String sret = res.get("ret");
    // A non-numeric "ret" throws NumberFormatException. The dispatcher catches it and calls
    // onError instead.
    if (sret != null && (Integer.valueOf(sret) == 0)) {
        //正常
        analyzer.analyzeId = res.get("analyzeId");
        if (analyzer.analyzeId != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            // The dataset version is fixed at "2" and is saved together with the ID in one commit.
            analyzer.datasetVersion = "2";
            editor.putString("adprofitAnalyze.Id", analyzer.analyzeId);
            editor.putString("adprofitAnalyze.datasetVersion", analyzer.datasetVersion);
            // commit writes synchronously. This runs on the request thread, not the UI thread.
            editor.commit();

            //今のデータを送信する
            analyzer.pendingDate = null;
            analyzer.sendAnalyze(context, "1,0,0,0,INSTALL");
        }
    }else{
        analyzer.requesting = false;
    }
}

@Override
public void onError(int err, int errCode) {
    String.format("errCode=%d,sta=%d", err, errCode);
    analyzer.requesting = false;
}
}
