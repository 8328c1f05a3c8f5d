/*
 * Launch screen that shows an orientation-specific placeholder background and, one second later,
 * routes the user onward. The delayed task initializes the database and turns an expired-item
 * record from GameUser into alert text. It also reads the saved play state from "playingInfoS". It
 * then opens the play screen to resume, or the top screen otherwise, passing the alert along, and
 * finishes the splash.
 */
package jp.co.ixvomex.solitaire.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.mopub.mobileads.R;

import java.lang.ref.WeakReference;

import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.gameparts.DatabaseManager;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.MyListItem;

/**
 * 起動画面
 * */
public class SplashActivity extends GoogleBackupActivity {

    /**
     * Record returned by GameUser.removeExpiredItems; when non-null, its "r" and "n" values decide
     * and fill the startup alert.
     */
    MyListItem userRecord;

    public static void launchTopActivity(Activity activity){
        launchTopWithAlert( activity, null);
    }

    /**
     * alertParams holds the title and message. The intent gets them only when the array and its
     * first entry are non-null. Play is marked stopped before the top screen opens.
     */
    private static void launchTopWithAlert(Activity activity, String[] alertParams){
        Intent intent = new Intent(activity, TopActivity.class);
        if( alertParams != null ){
            if( alertParams[0]!= null) intent.putExtra("alert", alertParams);
        }
        PlaySolitaireActivity.setStopPlay(true);
        activity.startActivity(intent);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Published before super.onCreate so code from that point on that reads
        // MyHelpers.currentActivity gets this screen.
        MyHelpers.currentActivity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        int backgroundResId = R.drawable.dummy_launch_bg;

        //背景画像
        if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ){
            backgroundResId = R.drawable.dummy_launch_bg_l;
        }
        View background = findViewById(R.id.background);
        background.setBackgroundResource(backgroundResId);

        GameOptions.getInstance();
        // 縦向きの場合はフルスクリーンを解除
        if(getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        Handler handler = new Handler();
        // The task runs once after 1000 ms on the main thread's handler.
        handler.postDelayed( new MyRunnable(this), 1000); //1000ms ミリ秒 表示
    }

    /**
     * Holds the splash only weakly, so the pending post does not keep a destroyed screen alive. If
     * the screen has been collected, the task does nothing.
     */
    private static class MyRunnable implements Runnable{

        //　アクティビティへのweak参照
        WeakReference<SplashActivity> activityRef;
        MyRunnable(SplashActivity activity){
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {

            SplashActivity splashActivity = activityRef.get();
            if( splashActivity != null ){
                // The reference is cleared after first use, so the routing cannot run twice
                // through this task.
                activityRef.clear();

                // データベースの初期化
                DatabaseManager.getInstance().initDatabase();

                splashActivity.userRecord = GameUser.getInstance().removeExpiredItems();
                String[] alertParams = null;
                if( splashActivity.userRecord != null ){

                    // An alert is built when the record's "r" value is missing or equals "a". Its
                    // message ends with a line holding the record's "n" value.
                    if( splashActivity.userRecord.lookup("r") == null || "a".equals(splashActivity.userRecord.lookup("r")) ) {
                        alertParams = new String[]{splashActivity.getString(R.string.title_dialog_checkFree), splashActivity.getString(R.string.title_dialog_checkFree2) + "\n" + splashActivity.userRecord.lookup("n")};
                    }

                }

                //　初回時は、playingInfoを削除
                if( GameUser.getInstance().firstLaunch){
                    // On first launch any stale saved state is deleted before it is read, so the
                    // read below finds nothing.
                    splashActivity.deleteFile("playingInfoS");
                }

                //　中断情報の確認
                PlaySolitaireActivity.savedGameState = MyHelpers.readBundle("playingInfoS");
                // A saved bundle, or a "stopPlay" preference of false (a missing key counts as
                // true), sends the user back to the play screen. The file is deleted at once, so
                // it is used for only one launch.
                if( PlaySolitaireActivity.savedGameState != null || !MyHelpers.getPrefs().getBoolean("stopPlay", true) ){

                    splashActivity.deleteFile("playingInfoS");
                    PlaySolitaireActivity.setStopPlay(true);
                    GameOptions.getInstance();
                    PlaySolitaireActivity.forceWinningDeal = true;

                    Intent intent = new Intent(splashActivity, PlaySolitaireActivity.class);
                    intent.putExtra("gameId", GameOptions.getInstance().currentGameId);
                    if( alertParams != null) intent.putExtra("alert", alertParams);
                    splashActivity.startActivity(intent);
                    splashActivity.finish();

                }else{
                    // Otherwise the top screen opens with any alert, and the splash finishes
                    // either way.
                    if( PlaySolitaireActivity.savedGameState == null ) launchTopWithAlert(splashActivity, alertParams);
                    splashActivity.finish();
                }
            }
        }
    }

}
