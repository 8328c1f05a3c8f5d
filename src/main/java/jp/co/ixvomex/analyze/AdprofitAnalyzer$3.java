package jp.co.ixvomex.analyze;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;

/**
 * keys must be non-null whenever a success response arrives.
 */
class AdprofitAnalyzer$3 implements AWapiOnRequestResultListener<HashMap<String, String>> {
ArrayList keys;
Context context;
AdprofitAnalyzer analyzer;

@Override
public void onResponse(int st, HashMap<String, String> res) {
    String.format("st=%d,res=%s", st, res.toString());
    //レスポンスは特に保存不要

    String sret = res.get("ret");
    // Only ret == 0 counts as success. Any other result, or onError, leaves lastSendTime and the
    // saved file unchanged.
    if (sret != null && (Integer.valueOf(sret) == 0)) {
        // 正常(成功とする)
        analyzer.lastSendTime = new Date();

        String.format("remove keys=", keys.toString());
        Iterator itr = keys.iterator();
        while (itr.hasNext()) {
            String key = (String) itr.next();
            analyzer.dataset.remove(key);
        }
        // State is saved only on the success path.
        analyzer.saveState(context);
    }
}

@Override
public void onError(int err, int errCode) {

}
}
