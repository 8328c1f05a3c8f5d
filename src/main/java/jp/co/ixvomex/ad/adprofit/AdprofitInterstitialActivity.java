/*
 * Full-screen activity that shows the interstitial held by
 * Adprofit.AdprofitInterstitial.currentInstance. When that instance carries an adView, the
 * rectangle layout is used and the view is placed into "adParent"; otherwise an offline layout
 * with a store link is shown. The instance is told notifyOpened in onCreate, setShowing(true) once
 * the ad view is attached, and notifyClosed then setShowing(false) in finish. applyOrientation
 * rearranges views for the current layoutMode and orientation, both at creation and on
 * configuration change. Layouts and view ids are looked up by name through getIdentifier.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.Locale;

import jp.co.ixvomex.ad.util.MyHelpers;

public class AdprofitInterstitialActivity extends Activity
{
    /**
     * Selects the branch in applyOrientation; onCreate sets it to 1 (ad view present) or 2
     * (offline).
     */
    private int layoutMode;
    /**
     * Set only in offline mode; while it is null the store button does nothing.
     */
    private String storeUrl;

    public void finalize()
        throws Throwable
    {
        super.finalize();
    }

    /**
     * The close button, the back key and the already-attached case in onCreate all end here, so
     * the instance is always notified before the activity goes.
     */
    public void finish()
    {
        if (Adprofit.AdprofitInterstitial.currentInstance != null) {
            Adprofit.AdprofitInterstitial.currentInstance.notifyClosed();
        }

        if (Adprofit.AdprofitInterstitial.currentInstance != null) {
            Adprofit.AdprofitInterstitial.currentInstance.setShowing(false);
        }
        super.finish();
    }

    public void onClickClose(View v)
    {
        finish();
    }

    /**
     * Failures from startActivity, such as no app handling the URI, are caught and printed instead
     * of crashing.
     */
    public void onClickProApps(View v) {
        if (this.storeUrl == null) return;
        try {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.storeUrl)));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reapplies the arrangement for the new orientation on the existing views.
     */
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        applyOrientation(newConfig.orientation);
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Feature 1 is FEATURE_NO_TITLE, and it must be requested before setContentView.
        requestWindowFeature(1);

        if (Adprofit.AdprofitInterstitial.currentInstance != null) {
            Adprofit.AdprofitInterstitial.currentInstance.notifyOpened();
        }

        if ((Adprofit.AdprofitInterstitial.currentInstance != null) &&
            (Adprofit.AdprofitInterstitial.currentInstance.adView != null))
        {

            // With layoutMode 1 the ternary below resolves to the rectangle layout.
            this.layoutMode = 1;

            int id = getResources().getIdentifier(this.layoutMode == 0 ? "adprofit_interstitial_icons" : "adprofit_interstitial_rectangle", "layout", getPackageName());
            setContentView(id);

            View view = Adprofit.AdprofitInterstitial.currentInstance.adView;
            FrameLayout parent = (FrameLayout)findViewById(getResources().getIdentifier("adParent", "id", getPackageName()));
            if (view != null) {
                // A view can have only one parent, and adding one still attached elsewhere throws,
                // so the activity closes instead.
                if (view.getParent() != null) {
                    finish();
                    return;
                }
                parent.addView(view);
            }

            Adprofit.AdprofitInterstitial.currentInstance.setShowing(true);

            // 1024 is FLAG_FULLSCREEN, which hides the status bar while the ad is shown.
            getWindow().addFlags(1024);
        } else {
            this.layoutMode = 2;

            int id = getResources().getIdentifier("adprofit_interstitial_offline", "layout", getPackageName());
            setContentView(id);

            // Falls back to a built-in store search URI when the launching intent has no
            // "storeUrl" extra.
            this.storeUrl = getIntent().getStringExtra("storeUrl");
            if (this.storeUrl == null) {
                this.storeUrl = "market://search?q=pub:Example%20Studio";
            }

        }

        // Runs after setContentView so the views it looks up already exist.
        applyOrientation(getResources().getConfiguration().orientation);
    }

    public void onDestroy()
    {
        MyHelpers.recycleView(getWindow().getDecorView());
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        // 4 is KEYCODE_BACK; it is consumed and routed through finish so the close notifications
        // still happen.
        case 4:
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onPause()
    {
        super.onPause();
    }

    public void onResume()
    {
        super.onResume();
    }

    public void onWindowFocusChanged(boolean hasFocus)
    {
    }

    /**
     * orientation 2 is ORIENTATION_LANDSCAPE. In mode 1 landscape shows the left column and
     * "right", hides the bottom strip and close button, and splits the four icons two and two into
     * left and right columns; portrait undoes this and puts all four icons back in "iconAdParent".
     */
    private void applyOrientation(int orientation) {
        if (this.layoutMode == 1) {
            String[] viewIDs = { "iconAdParentLeft", "right" };
            String[] rightViewIDs = { "bottom", "iconAdParent", "btnClose" };
            String[] iconAdIDs = { "iconAd1", "iconAd2", "iconAd3", "iconAd4" };
            View view;
            if (orientation == 2) {
                for (int i = 0; i < viewIDs.length; i++) {
                    view = findViewById(getResources().getIdentifier(viewIDs[i], "id", getPackageName()));
                    if (view != null) {
                        // The return leaves the whole method: if the first view found is already
                        // visible, the landscape arrangement is taken as done, which keeps repeat
                        // calls from moving icons again.
                        if (view.getVisibility() == 0) return; view.setVisibility(0);
                    }
                }
                for (int i = 0; i < rightViewIDs.length; i++) {
                    view = findViewById(getResources().getIdentifier(rightViewIDs[i], "id", getPackageName()));
                    if (view != null) view.setVisibility(8);
                }
                LinearLayout leftParent = (LinearLayout)findViewById(getResources().getIdentifier("iconAdParentLeft", "id", getPackageName()));
                LinearLayout rightParent = (LinearLayout)findViewById(getResources().getIdentifier("iconAdParentRight", "id", getPackageName()));

                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);

                int lastIndex = -1;
                LinearLayout parent = leftParent;
                for (String iconAdID : iconAdIDs) {
                    lastIndex++;
                    // Indices 0 and 1 go into the left column, 2 and 3 into the right.
                    if (lastIndex >= 2) parent = rightParent;
                    view = findViewById(getResources().getIdentifier(iconAdID, "id", getPackageName()));
                    if ((view == null) || (parent == null)) continue;
                    ((ViewGroup)view.getParent()).removeView(view);
                    parent.addView(view);

                    // The top icon of each column gets an 8sp-scaled bottom margin; with
                    // scaledDensity 2.0 that is 16 px.
                    if ((lastIndex == 0) || (lastIndex == 2)) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();
                        params.bottomMargin = ((int)(8.0F * dm.scaledDensity));
                        view.setLayoutParams(params);
                    }
                }
            } else {
                for (int i = 0; i < viewIDs.length; i++) {
                    view = findViewById(getResources().getIdentifier(viewIDs[i], "id", getPackageName()));
                    if (view != null) {
                        // Same early exit for portrait: a view already gone means the portrait
                        // arrangement is in place.
                        if (view.getVisibility() == 8) return; view.setVisibility(8);
                    }
                }
                for (int i = 0; i < rightViewIDs.length; i++) {
                    view = findViewById(getResources().getIdentifier(rightViewIDs[i], "id", getPackageName()));
                    if (view != null) view.setVisibility(0);
                }
                LinearLayout parent = (LinearLayout)findViewById(getResources().getIdentifier("iconAdParent", "id", getPackageName()));
                int lastIndex = -1;
                for (String iconAdID : iconAdIDs) {
                    lastIndex++;
                    view = findViewById(getResources().getIdentifier(iconAdID, "id", getPackageName()));
                    if ((view == null) || (parent == null)) continue;
                    ((ViewGroup)view.getParent()).removeView(view);
                    parent.addView(view);

                    // Clears the margins that landscape added, since the views are reused across
                    // rotations.
                    if ((lastIndex == 0) || (lastIndex == 2)) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();
                        params.bottomMargin = 0;
                        view.setLayoutParams(params);
                    }
                }
            }
        } else if (this.layoutMode == 0) {
            // Mode 0 only swaps the title and close-button views between their portrait and
            // landscape versions, with the same early exit on the first one found.
            String[] portraitIDs = { "titlePortrait", "titlexPortrait", "closeButtonPortrait" };
            String[] landscapeIDs = { "titleLandscape", "titlexLandscape", "closeButtonLandscape" };
            View view;
            if (orientation == 2) {
                for (int i = 0; i < portraitIDs.length; i++) {
                    view = findViewById(getResources().getIdentifier(portraitIDs[i], "id", getPackageName()));
                    if (view != null) {
                        if (view.getVisibility() == 8) return; view.setVisibility(8);
                    }
                }
                for (int i = 0; i < landscapeIDs.length; i++) {
                    view = findViewById(getResources().getIdentifier(landscapeIDs[i], "id", getPackageName()));
                    if (view != null) view.setVisibility(0);
                }
            } else {
                for (int i = 0; i < landscapeIDs.length; i++) {
                    view = findViewById(getResources().getIdentifier(landscapeIDs[i], "id", getPackageName()));
                    if (view != null) {
                        if (view.getVisibility() == 8) return; view.setVisibility(8);
                    }
                }
                for (int i = 0; i < portraitIDs.length; i++) {
                    view = findViewById(getResources().getIdentifier(portraitIDs[i], "id", getPackageName()));
                    if (view != null) view.setVisibility(0);
                }
            }
        } else if (this.layoutMode == 2) {
            String[] offlineAdIDs = { "contents_l_en", "contents_l_ja", "contents_p_en", "contents_p_ja" };
            // Compares full locale strings, so only a default locale equal to Locale.JAPAN counts;
            // plain Japanese without that country does not.
            boolean japan = Locale.JAPAN.toString().equals(Locale.getDefault().toString());
            boolean landscape = orientation == 2;
            // Landscape starts at 0, portrait at 2, plus 1 for Japanese: portrait in Japan gives
            // 3, "contents_p_ja".
            int index = landscape ? 0 : 2;
            if (japan) {
                index++;
            }
            // Hides all four variants first so that only the chosen one stays visible after a
            // rotation.
            for (int i = 0; i < offlineAdIDs.length; i++) {
                View view = findViewById(getResources().getIdentifier(offlineAdIDs[i], "id", getPackageName()));
                if (view != null) {
                    view.setVisibility(8);
                }
            }
            View view = findViewById(getResources().getIdentifier(offlineAdIDs[index], "id", getPackageName()));
            if (view != null) {
                view.setVisibility(0);
            }
        }
    }
}
