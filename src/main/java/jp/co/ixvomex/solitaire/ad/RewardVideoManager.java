/*
 * Coordinates rewarded video ads through a lazily created singleton and static fields shared with
 * its callback classes. load stores the watched and failed callbacks. It then either opens the
 * leak prompt activity first or loads an ad whose callbacks show it and record whether the reward
 * was earned. Those callbacks end in handleCallback, which clears both callbacks, runs the one
 * that fits the outcome or shows the stored error text, and brings back the activity saved when
 * the prompt opened.
 */
package jp.co.ixvomex.solitaire.ad;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.mopub.mobileads.R;

import java.util.Locale;

import jp.co.ixvomex.solitaire.activities.LeakActivity;
import jp.co.ixvomex.solitaire.popup.CommonPopup;
import jp.co.ixvomex.solitaire.util.MyHelpers;

public class RewardVideoManager {
    /**
     * The loaded ad; RewardLoadCallback sets it, and dismissal, a failed load or show, and reset
     * clear it.
     */
    static RewardedAd rewardedAd;
    /**
     * Set by RewardEarnedListener; load and the start of a showing clear it.
     */
    static boolean earned;
    /**
     * The activity that was current when the leak prompt opened; handleCallback takes and clears
     * it.
     */
    private static Activity pending;
    public View progressView;
    /**
     * When true, the next load opens the leak prompt first; load sets it back to true each time,
     * so a false value skips the prompt for one load only.
     */
    public boolean showPopup = true;
    public String rewardedAdText;
    Runnable onRewardedAdWatched;
    Runnable onRewardedAdFailed;
    private static RewardVideoManager instance;

    public static RewardVideoManager getInstance() {
        if (instance == null) {
            instance = new RewardVideoManager();
        }
        return instance;
    }

    /**
     * Closes all popups on the current window, then takes and clears the saved activity and both
     * callbacks, so a second call finds them empty.
     */
    static void handleCallback(boolean earnedResult) {
        ViewGroup root = (ViewGroup) MyHelpers.currentActivity.getWindow().getDecorView();
        CommonPopup.dismissAll(root, true);
        final Activity resumeActivity = pending;
        pending = null;
        final Runnable callback = RewardVideoManager.getInstance().onRewardedAdWatched;
        Runnable failed = RewardVideoManager.getInstance().onRewardedAdFailed;
        RewardVideoManager.getInstance().onRewardedAdWatched = null;
        RewardVideoManager.getInstance().onRewardedAdFailed = null;
        // Success needs both the shared flag and the argument; e.g. a dismissal passes true but
        // still fails if no reward was earned.
        if (!earned || !earnedResult) {
            if (failed != null) {
                failed.run();
                relaunchActivity(resumeActivity);
            } else if (RewardVideoManager.getInstance().rewardedAdText != null) {
                final String s = RewardVideoManager.getInstance().rewardedAdText;
                MyHelpers.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MyHelpers.showAlertWithCallback(null, s, new Runnable() {
                            @Override
                            public void run() {
                                relaunchActivity(resumeActivity);
                            }
                        });
                    }
                }, 100);
            }
        } else {
            if (callback != null) {
                callback.run();
            }
            // The saved activity is relaunched whether or not a watched callback was stored.
            relaunchActivity(resumeActivity);
        }
    }

    /**
     * Brings back the activity saved when the leak prompt opened, with the "ignore" extra: the
     * same instance, with the video's screen above it closed. Null means no prompt, so nothing
     * starts.
     */
    private static void relaunchActivity(Activity resumeActivity) {
        if (resumeActivity != null) {
            Activity currentActivity = MyHelpers.currentActivity;
            Class<? extends Activity> aClass = resumeActivity.getClass();
            Intent intent = new Intent(currentActivity, aClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("ignore", true);
            MyHelpers.currentActivity.startActivity(intent);
        }
    }

    /**
     * Drops the ad and both callbacks without running them; the earned flag and the saved activity
     * stay as they are.
     */
    public void reset() {
        rewardedAd = null;
        this.onRewardedAdWatched = null;
        this.onRewardedAdFailed = null;
    }

    /**
     * Runs handleCallback at once with the given callbacks and outcome, loading nothing; the
     * static earned flag must also be true for the watched callback to run.
     */
    public void show(boolean earned2, Runnable callback, Runnable failed) {
        this.onRewardedAdWatched = callback;
        this.onRewardedAdFailed = failed;
        handleCallback(earned2);
    }

    /**
     * Index 0 holds the watched callback and index 1 the failed one, either of which may be null.
     */
    public Runnable[] getCallbacks() {
        return new Runnable[]{this.onRewardedAdWatched, this.onRewardedAdFailed};
    }

    public void load(Runnable callback, ViewGroup root, Runnable failedCallback, boolean skipLeakPrompt) {
        this.onRewardedAdWatched = callback;
        this.onRewardedAdFailed = failedCallback;
        earned = false;
        this.rewardedAdText = null;
        // The prompt flag is read and reset together, so a false value lasts for this call only.
        boolean needLeakCheck = this.showPopup;
        this.showPopup = true;
        // With the prompt, the current activity is saved and the leak activity opens in "reward"
        // mode; no ad loads here, and the callbacks stay stored.
        if (needLeakCheck && !skipLeakPrompt) {
            pending = MyHelpers.currentActivity;
            Intent leakIntent = new Intent(MyHelpers.currentActivity, LeakActivity.class);
            leakIntent.putExtra("mode", "reward");
            MyHelpers.currentActivity.startActivity(leakIntent);
            return;
        }
        // The progress view is shown while the ad loads; the load and full-screen callbacks hide
        // it.
        this.progressView = (View) root.findViewById(R.id.progress);
        if (this.progressView != null) {
            this.progressView.setVisibility(View.VISIBLE);
        }
        AdRequest request = new AdRequest.Builder().build();
        OnUserEarnedRewardListener earnedListener = new RewardEarnedListener(this);
        FullScreenContentCallback contentCallback = new RewardFullScreenCallback(this);
        // The ad unit id depends on whether the default locale string equals Japan's exactly; any
        // other locale uses the general unit.
        RewardedAd.load(MyHelpers.currentActivity, Locale.JAPAN.toString().equals(Locale.getDefault().toString()) ? "REWARDED_AD_UNIT_ID_JP" : "REWARDED_AD_UNIT_ID", request, new RewardLoadCallback(this, contentCallback, earnedListener));
    }

    private RewardVideoManager() {
    }
}
