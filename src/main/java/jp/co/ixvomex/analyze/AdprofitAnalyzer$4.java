package jp.co.ixvomex.analyze;

import java.util.HashMap;

import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;

/**
 * The result is checked but never stored. Success and failure both end without any effect.
 */
class AdprofitAnalyzer$4 implements AWapiOnRequestResultListener<HashMap<String, String>> {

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
public void onError(int err, int errCode) {
    //失敗扱い(無視)
}
}
