/*
 * Base activity holding the screen helpers and background-music handling shared by the app's
 * screens. Static helpers recolor tagged views for the light or dark theme and load background
 * images from app files. They also launch the play screen for a new, continued or demo game,
 * clearing saved progress first when needed. Music starts in onResume when nothing is playing.
 * While the keyguard is up, the request is kept in pendingGameId and a one-shot unlock receiver
 * plays it later; onPause drops that receiver. Bitmaps shown by loadBackgroundImage are collected
 * and recycled in onDestroy.
 */
package jp.co.ixvomex.solitaire.activities;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mopub.mobileads.R;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.analyze.AAnalyze;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.MyNotificationCenter;

/**
 * ベースアクティビティ
 * */
public class SolitaireBaseActivity extends GoogleBackupActivity implements MyHelpers.ImageRecycleIF{


    /**
     * Game id of the music requested most recently; 0 means none, and then the unlock receiver
     * plays nothing. Because it is static, every screen shares it.
     */
    public static int pendingGameId = 0;

    /**
     * Receiver registered while the keyguard is up. It is non-null only until it fires once or
     * onPause unregisters it.
     */
    private static UnLockReceiver unlockReceiver;


    /**
     * Loads the orientation's top background into the view with id resId. Landscape uses
     * top_bg_l.png and any other orientation uses top_bg.png; a layout without that view is
     * skipped.
     */
    protected static void setTopBackground(Activity activity, int orientation, int resId){
        ImageView imageView = activity.findViewById(resId);
        if( null != imageView ){
            String path = "top_bg.png";
            if( Configuration.ORIENTATION_LANDSCAPE == orientation ) path = "top_bg_l.png";
            loadBackgroundImage( activity, imageView, path );
        }

    }

    /**
     * Sizes a settings panel to 95% of the shorter display side, as the other settings tabs do, so
     * its width is the same in both orientations, then loads the top background for the orientation.
     */
    protected static void layoutTabbar(Activity activity, int orientation, int panelId){
        Display display = activity.getWindowManager().getDefaultDisplay();
        View panel = activity.findViewById(panelId);
        ViewGroup.LayoutParams params = panel.getLayoutParams();
        // Example: a 1080 by 2340 display gives 0.95 * 1080 = 1026 pixels, whichever way it is
        // turned.
        params.width = (int)(0.95f * Math.min(display.getWidth(), display.getHeight()));
        panel.setLayoutParams(params);
        setTopBackground(activity, orientation, 2131296382);
    }

    /**
     * Bitmaps handed over through recycle, freed together in onDestroy.
     */
    protected ArrayList<Bitmap> bitmaps = new ArrayList<>();


    /**
     * Recolors views found under contentRoot by their theme tag strings, with colors chosen by
     * GameOptions.darkThemeActive. The layout must contain topBar and contentRoot, since both are
     * used without a null check; overlayEffect and progress may be absent.
     */
    public static void applyThemeColors(Activity activity){

        View topBar = activity.findViewById(R.id.topBar);
        View contentRoot = activity.findViewById(R.id.contentRoot);
        View progress = activity.findViewById(R.id.progress);
        View overlayEffect = contentRoot.findViewById(R.id.overlayEffect);

        ArrayList<View> containers = MyHelpers.findViewsByTag(contentRoot, activity.getString(R.string.theme_container));          //画面の領域1
        ArrayList<View> subbackgrounds = MyHelpers.findViewsByTag(contentRoot, activity.getString(R.string.theme_subback));        //画面の領域2
        ArrayList<View> highlights = MyHelpers.findViewsByTag(contentRoot, activity.getString(R.string.theme_highlight));          //選択の枠
        ArrayList<View> partitions = MyHelpers.findViewsByTag(contentRoot, activity.getString(R.string.theme_partition));          //線
        ArrayList<View> tinttexts = MyHelpers.findViewsByTag(contentRoot, activity.getString(R.string.theme_tint_text));        //テキスト
        ArrayList<View> tinticons = MyHelpers.findViewsByTag(contentRoot, activity.getString(R.string.theme_tint_icon));          //アイコン


        GameOptions gameOptions = GameOptions.getInstance();
        // The dark theme shows the top bar; the light branch hides it with GONE so it takes no
        // space.
        if (gameOptions.darkThemeActive) {
            topBar.setVisibility(View.VISIBLE);
            topBar.setBackgroundColor(0xFF0D0D0D);

            for( View subview: containers) {
                // Container views are colored by type: image views get a tint, text views a text
                // color, and anything else a background.
                if (subview instanceof ImageView) {
                    ((ImageView) subview).setImageTintList( ColorStateList.valueOf(0xFF1F1F1F) );
                } else if (subview instanceof TextView) {
                    ((TextView) subview).setTextColor(0xFF1F1F1F);
                } else {
                    subview.setBackgroundColor(0xFF1F1F1F);
                }
            }
            for(View subview: subbackgrounds){
                if (subview instanceof ImageView) {
                    ((ImageView) subview ).setImageTintList( ColorStateList.valueOf(0xFF262626) );
                }else{
                    subview.setBackgroundColor(0xFF262626);
                }
            }
            for(View subview: tinttexts){
                if (subview instanceof TextView) {
                    ((TextView) subview).setTextColor(0xFFD1D1D1);
                }else{
                    subview.setBackgroundColor(0xFFD1D1D1);
                }
            }
            for(View subview: partitions){
                subview.setBackgroundColor(0xFF5C5C5C);
            }
            if (overlayEffect != null) {
                overlayEffect.setBackgroundColor(0xB2505050);
            }
            for(View subview: highlights){
                if (subview instanceof TextView) {
                    ((TextView) subview ).setTextColor(0xFFD1D1D1);
                }else{
                    subview.setBackgroundColor(0xFFD1D1D1);
                }
            }

            // Only a FrameLayout progress overlay is dimmed; other progress views keep their
            // color.
            if (progress != null && progress instanceof FrameLayout ) {
                progress.setBackgroundColor(0xB2505050);
            }
        }else {
            topBar.setVisibility(View.GONE);
            for (View subview : containers) {
                if( subview instanceof TextView) {
                    ((TextView) subview).setTextColor(0xFFFFFFFF);
                }else if( subview instanceof ImageView ){
                    ((ImageView) subview).setImageTintList( ColorStateList.valueOf(0xFFF8F8F5) );
                }else{
                    subview.setBackgroundColor(0xFFFFFFFF);
                }
            }
            for(View subview: subbackgrounds){
                if (subview instanceof ImageView) {
                    ((ImageView) subview ).setImageTintList( ColorStateList.valueOf(0xFFF8F8F5) );
                }else{
                    subview.setBackgroundColor(0xFFF8F8F5);
                }
            }
            for(View subview: tinttexts){
                if (subview instanceof TextView) {
                    ((TextView) subview ).setTextColor(0xFF575757);
                }else{
                    subview.setBackgroundColor(0xFF575757);
                }
            }
            for(View subview: partitions){
                subview.setBackgroundColor(0xFFE0E0E0);
            }
            for(View subview: highlights){
                if (subview instanceof TextView) {
                    ((TextView) subview ).setTextColor(0xFFFFFFFF);
                }else{
                    subview.setBackgroundColor(0xFFFFFFFF);
                }
            }
        }

        // Icon coloring sits outside the theme branch, so icons get the same gray in both themes.
        for(View subview: tinticons){
            if (subview instanceof TextView) {
                ((TextView) subview ).setTextColor(0xFFA1A1A7);
            }else{
                subview.setBackgroundColor(0xFFA1A1A7);
            }
        }

    }


    /**
     * デモプレイを開始する
     * */
    protected static void startDemoGame(Activity activity, String gameIdString) {


        // Saved progress is deleted only when saving in-progress games is enabled; otherwise the
        // files are left alone.
        if ( GameOptions.getInstance().savePlaying) {

            Bundle bundle = PlaySolitaireActivity.savedGameState;
            activity.deleteFile("playingInfo");
            activity.deleteFile("playingInfoS");
        }

        AppBean.playSoundEffect("se_ok_l");

        Intent intent = new Intent(activity, PlaySolitaireActivity.class);
        intent.putExtra("gameId", gameIdString);
        intent.putExtra("autoPlay", true);
        intent.putExtra("demoPlay", true);
        activity.startActivity(intent);
        activity.finish();
        // The launching screen finishes first, then a garbage collection is requested, which the
        // runtime treats only as a hint.
        System.gc();
    }



    /**
     * 背景を表示する
     * */
    protected static void loadBackgroundImage(Activity activity, ImageView imageView, String imageName){
        // The path is built from the files directory of MyHelpers.currentActivity. If the file is
        // missing, the method returns with nothing changed.
        String path = MyHelpers.currentActivity.getFilesDir().getAbsolutePath() + "/" + imageName;
        if( ! MyHelpers.fileExists(path)){
            return;
        }
        // Decoding happens on the calling thread; only setting the bitmap is posted to the UI
        // thread.
        final Bitmap image = MyHelpers.loadAssetBitmap(path);
        if( null != image && null != imageView){
            activity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            if( null != image && null != imageView){
                                imageView.setImageBitmap(image);
                                if( imageView.getVisibility() != View.VISIBLE){
                                    imageView.setVisibility(View.VISIBLE);
                                }

                                // A host implementing ImageRecycleIF, as this class does, keeps
                                // the bitmap and recycles it on destroy, so the image stays valid
                                // while shown.
                                if( activity instanceof  MyHelpers.ImageRecycleIF) ((MyHelpers.ImageRecycleIF)activity).recycle(image);
                            }
                        }
                    });
        }
    }

    /**
     * When continueFlag is true the game resumes, and saved files, the winning-deals setting and
     * analytics are left untouched. dealContinue only adds a "continue" extra. For example,
     * (false, false) deletes saved progress when saving is on, syncs winning deals, opens play and
     * logs a Play event.
     */
    protected static void startNewGame(Activity activity, boolean continueFlag, boolean dealContinue){

        if( ! continueFlag ){

            if (GameOptions.getInstance().savePlaying) {
                Bundle bundle = PlaySolitaireActivity.savedGameState;
                activity.deleteFile("playingInfo");
                activity.deleteFile("playingInfoS");
            }

            // When the play screen's winning-deals setting differs from the current game's, the
            // game is reselected with the new setting. This makes the value logged below match
            // what is played.
            boolean winningDealFlag = PlaySolitaireActivity.isWinningDealsEnabled();
            if( winningDealFlag != GameOptions.getInstance().currentGameWinningDeals){
                GameOptions.setCurrentGame( GameOptions.getInstance().currentGameId, winningDealFlag);
            }
        }
        AppBean.playSoundEffect("se_ok_l");

        Intent intent=new Intent(activity,PlaySolitaireActivity.class);
        String gameId = GameOptions.getInstance().currentGameId;
        intent.putExtra("gameId", gameId);
        intent.putExtra("newGame", true);
        if( dealContinue ) intent.putExtra("continue", true);
        activity.startActivity(intent);

        // Play events are logged only for new games, after the play screen has been started.
        if( !continueFlag ){
            AAnalyze.logPlayGame( activity, gameId, GameOptions.getInstance().currentGameWinningDeals);
            //サーバー集計
            sendAnalyticsEvent((AppBean)activity.getApplication(),"Play", "GameId_" + gameId,
                    "WinningDeal_" + String.valueOf(GameOptions.getInstance().currentGameWinningDeals));
            // 初回ファンネル集計
            GameUser.getInstance().countFirstFlow( "K1st5_play", "gameid", gameId, 10L);
        }
        activity.finish();
        System.gc();
    }





    /**
     *
     * BGMを再生する
     * キーガードが掛かっていた場合は、ロック解除後にBGMをプレイ
     *
     * */
    public static void startOrDeferGame(int gameId){

        // Without a current activity there is no context for the keyguard check, so the request is
        // dropped.
        Activity mActivity = MyHelpers.currentActivity;
        if(null == mActivity) return;

        final KeyguardManager mKeyguardManager = (KeyguardManager) mActivity.getSystemService(Context.KEYGUARD_SERVICE);
        boolean locked = mKeyguardManager.inKeyguardRestrictedInputMode();

        // While the lock screen is up, the id is stored and a USER_PRESENT receiver plays it after
        // unlock instead of now.
        if( locked ){
            pendingGameId = gameId;

            IntentFilter intentFilter = new IntentFilter("android.intent.action.USER_PRESENT");
            unlockReceiver = new UnLockReceiver();
            mActivity.registerReceiver(unlockReceiver, intentFilter);

        }else{
            // A different id stops the current music first; the same id goes straight to playBgm.
            if( pendingGameId != gameId  ){
                AppBean.stopBgm();
                pendingGameId = gameId;
            }
            AppBean.playBgm( mActivity.getApplicationContext(), gameId, GameOptions.getInstance().volumeBgm, GameOptions.getInstance().soundOn);
        }
    }

    /**
     * One-shot receiver: on unlock it unregisters itself, then plays the pending music using the
     * current activity's application context.
     */
    private static class UnLockReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            Activity activity = MyHelpers.currentActivity;
            if(null == activity ) return;

            // キー入力のロック画面が、解除された場合は、アンロックのブロードキャストを解除（１度のみ）
            if( unlockReceiver != null) {
                // The null test is repeated inside the lock so only one pass unregisters and
                // clears the field. An IllegalArgumentException, thrown when this context did not
                // register the receiver, is ignored.
                synchronized (unlockReceiver) {
                    try {
                        if (unlockReceiver != null) {
                            activity.unregisterReceiver(unlockReceiver);
                            unlockReceiver = null;
                        }
                    } catch (IllegalArgumentException e) {
                    }
                }
            }

            // With no pending id (0), unlocking plays nothing.
            if( pendingGameId != 0) {
                AppBean.playBgm(activity.getApplicationContext(), pendingGameId, GameOptions.getInstance().volumeBgm, GameOptions.getInstance().soundOn);
            }
        }
    };


    /**
     * オプション画面起動
     */
    public static void onSetting(Activity activity, boolean fromPlay){

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyHelpers.getAppContext());
        // Remembered settings tab: 1 opens OptionsActivity, while 0 (the default) or any other
        // value opens OptionsDesignActivity. TabbarBaseActivity writes this key when the tabs are
        // switched.
        int tabIndex = prefs.getInt("selectedSettingTab", 0);

        if( tabIndex ==1) {
            Intent intent = new Intent(activity, OptionsActivity.class);
            intent.putExtra("fromPlay", fromPlay);
            activity.startActivity(intent);
        }else{
            Intent intent = new Intent(activity, OptionsDesignActivity.class);
            intent.putExtra("fromPlay", fromPlay);
            activity.startActivity(intent);
        }
    }

        /**
         * BGMを再生する。
         * また、BGMの停止キャンセルを監視する。
         *
         * */
    public void startGameAndListenBgm(int gameId){


        // If music for this id is already playing, the method neither restarts it nor registers
        // the observer.
        if( AppBean.isBgmPlayingWith(gameId) ){
            return;
        }


        startOrDeferGame(gameId);

        // The observer is found by reflection from the name "onCancelStopBgm" with one Object
        // parameter, so renaming that method or changing its signature breaks the lookup.
        MyNotificationCenter.getInstance().addObserver(
                SolitaireBaseActivity.this,
                MyHelpers.findMethod(SolitaireBaseActivity.this, "onCancelStopBgm", new Class[]{Object.class}),
                "cancelStopBgm");
    }


    public void onCancelStopBgm(Object observedObject){
        refreshState();
    }

    public static void refreshState(){};

    @Override
    public void recycle(Bitmap bitmap) {
        // Collected bitmaps stay usable until onDestroy recycles them.
        bitmaps.add(bitmap);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Bitmaps already recycled elsewhere are skipped. The list is then emptied so no bitmap is
        // freed twice.
        for(Bitmap bitmap:bitmaps){
            if( !bitmap.isRecycled() ) bitmap.recycle();
        }
        bitmaps.clear();
    }

    @Override
    public void onPause(){
        super.onPause();
        // unlockReceiverの登録を解除する
        if( null != unlockReceiver    ){
            try {
                // An IllegalArgumentException, thrown when this activity did not register the
                // receiver, is ignored. The field is cleared either way, so a music start deferred
                // by the keyguard will not fire after this pause.
                unregisterReceiver( unlockReceiver );
            }catch(IllegalArgumentException e){
                //未登録の場合は無視
            }
            unlockReceiver = null;
        }


    }

    @Override
    protected void onResume() {
        super.onResume();

        refreshState();
        //BGMが再生されていなければ、とりあえず再生
        if( ! AppBean.isBgmPlaying() ){
            startGameAndListenBgm( AppBean.bgmId );
        }
    }

}
