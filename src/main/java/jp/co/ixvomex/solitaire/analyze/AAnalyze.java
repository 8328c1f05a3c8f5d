/*
 * Formats a comma-separated PLAY_GAME record with a 1/0 win flag and the deal string.
 */
package jp.co.ixvomex.solitaire.analyze;

import android.content.Context;

import java.util.Locale;

/**
 * 独自でのアクセス解析クラス
 */
public class AAnalyze {
    static public void logPlayGame(Context context, String deal, boolean isWin) {
        String winflg = isWin ? "1" : "0";
        String.format(Locale.US, "4,0,%s,%s,PLAY_GAME", winflg, deal);
    }
}
