/*
 * Application subclass that owns process-wide audio state and an analytics tracker. The
 * sound-effect controller is built on first use under a double-checked lock and registers every
 * named effect. Effects play only when GameOptions has sound on and a nonzero effect volume. A
 * single looping MediaPlayer plays background music: playBgm starts it only when none exists, and
 * stopBgm releases it. Moving to background or foreground reschedules GameUser notifications.
 */
package jp.co.ixvomex.solitaire.common;

import android.content.Context;
import android.media.MediaPlayer;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.manager.SoundEffectController;
import jp.co.ixvomex.solitaire.util.MyHelpers;

public class AppBean extends MultiDexApplication {


    /**
     * volatile makes the double-checked lazy initialization in getSoundEffectController publish a
     * fully loaded controller to other threads.
     */
    private static volatile SoundEffectController soundEffectController;
    /**
     * Null means no music is active. playBgm creates it and stopBgm clears it.
     */
    private static MediaPlayer bgmPlayer;
    public static int bgmId = 0;

    public static boolean isBgmPlaying() {
        return bgmPlayer != null && bgmPlayer.isPlaying();
    }

    public static boolean isBgmPlayingWith(int id) {
        return bgmPlayer != null && bgmPlayer.isPlaying() && bgmId == id;
    }

    /**
     * 指定名称の効果音を再生。
     *
     * @param name se_ok_l,se_ok_s , se_move , se_put_s , se_put_l ,
     *             se_clear , se_over , se_undo , se_cancel , se_stockopen , se_back
     *             の名称で音声を再生
     */
    public static int playSoundEffect(String name) {
        GameOptions gopt = GameOptions.getInstance();
        // Returns 0 instead of a stream id when sound is disabled or the effect volume is zero.
        if (!gopt.soundOn) return 0;
        if (gopt.volumeSe == 0) return 0;

        SoundEffectController controller = getSoundEffectController();
        return controller.playSound(name);
    }

    private static SoundEffectController getSoundEffectController() {
        if (soundEffectController == null) {
            synchronized (SoundEffectController.class) {
                if (soundEffectController == null) {
                    // Uses the application context, so the shared controller does not hold an
                    // Activity.
                    soundEffectController = new SoundEffectController(MyHelpers.getAppContext());
                    soundEffectController.loadSound("se_ok_l", R.raw.se_ok_l);
                    soundEffectController.loadSound("se_ok_s", R.raw.se_ok_s);
                    soundEffectController.loadSound("se_move", R.raw.se_move);
                    soundEffectController.loadSound("se_put_s", R.raw.se_put_s);
                    soundEffectController.loadSound("se_put_l", R.raw.se_put_l);
                    soundEffectController.loadSound("se_clear", R.raw.se_clear);
                    soundEffectController.loadSound("se_over", R.raw.se_over);
                    soundEffectController.loadSound("se_undo", R.raw.se_undo);
                    soundEffectController.loadSound("se_cancel", R.raw.se_cancel);
                    soundEffectController.loadSound("se_stockopen", R.raw.se_stockopen);
                    soundEffectController.loadSound("se_back", R.raw.se_back);
                    soundEffectController.loadSound("se_hint", R.raw.se_hint);
                    // The name passed to playSoundEffect must match one of these keys. For
                    // example, "result.caf" plays R.raw.result.
                    soundEffectController.loadSound("result.caf", R.raw.result);
                    soundEffectController.loadSound("popup_gain", R.raw.popup_gain);
                    soundEffectController.loadSound("popup_dc", R.raw.popup_dc);
                    soundEffectController.loadSound("se_get_coin", R.raw.se_get_coin);
                    soundEffectController.loadSound("se_login_switch", R.raw.se_login_switch);
                    soundEffectController.loadSound("se_login_fix", R.raw.se_login_fix);
                    soundEffectController.loadSound("se_logincp_stamp", R.raw.se_logincp_stamp);
                }
            }
        }
        return soundEffectController;
    }

    /**
     * サウンドエフェクトの読み込み.
     */
    public static void initSoundEffects() {
        getSoundEffectController();
    }

    /**
     * BGM のセットと再生.
     *
     * @param context Activity または Context.
     * @param res     R.raw 内の bgmタイトルID
     */
    public static void playBgm(Context context, int res, float volume, boolean isEnabled) {

        // Does nothing while bgmId is 0. bgmId must already be nonzero before this call.
        if (bgmId == 0) {
            return;
        }
        // Only one player exists at a time, so switching tracks requires stopBgm first.
        if (bgmPlayer != null) {
            return;
        }
        if (isEnabled && volume != 0 && res != 0) {
            bgmId = res;
            bgmPlayer = MediaPlayer.create(context, res);
            bgmPlayer.setLooping(true);
            // Volume is divided by 100. For example, 50 gives 0.5 for both channels.
            float fVol = volume / 100.0f;
            bgmPlayer.setVolume(fVol, fVol);
            bgmPlayer.seekTo(0);
            bgmPlayer.start();
        } else {
            return;
        }

    }

    public static void stopBgm() {
        if (bgmPlayer != null) {
            bgmPlayer.stop();
            // Releasing and nulling the player lets isBgmPlaying return false and lets playBgm
            // create a new one.
            bgmPlayer.release();
            bgmPlayer = null;
        }
    }


    public static void stopAllSoundEffects() {
        // Builds and loads the controller first if it does not exist yet.
        getSoundEffectController().stopSound();
    }

    public static void stopSoundEffect(int streamId) {
        getSoundEffectController().stopStream(streamId);
    }

    public static void onAppBackground() {
        GameUser.getInstance().scheduleNotifications();
    }

    public static void onAppForeground() {
        GameUser.getInstance().scheduleNotifications();
    }


    Tracker tracker;

    /**
     * synchronized lets concurrent first calls create only one tracker per application instance.
     */
    synchronized public Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics ga = GoogleAnalytics.getInstance(this);
            int sessionCounter = Constant.sessionCounter;
            tracker = ga.newTracker("UA-00000000-0");
        }
        return tracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
