/*
 * Starts the MoPub SDK from an activity's application context and shows MoPub's consent dialog
 * when the SDK says one is needed. The check runs twice: once when SDK setup finishes, and again
 * whenever the consent status changes, through a listener subscribed on the personal info manager.
 * Both callbacks read the shared static manager field at the moment they run, not when they were
 * created.
 */
package jp.co.ixvomex.ad.util;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.common.privacy.ConsentStatus;
import com.mopub.common.privacy.ConsentStatusChangeListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;

public class MyMopubHelper {



    //mopubでの初期化
    public static void initialize(Activity activity, String adUnitId) {

        Log.i("mopub initialize", "initializeMopubSDK");

        // The builder gets only the ad unit id, so every other setting keeps the SDK's default.
        final SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(adUnitId)
                .build();

        // Only the application context reaches the SDK, so the activity is not held past this
        // call.
        MoPub.initializeSdk(activity.getApplicationContext(), sdkConfiguration, new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                    // SDK initialization has finished.
                Log.i("mopub initialize", "onInitializationFinished");

                // The manager field is only assigned after initializeSdk returns, so this null
                // check also covers a callback that arrives before that assignment. In that case
                // no dialog is shown from here.
                if (personalInfoManager != null && personalInfoManager.shouldShowConsentDialog()) {
                    personalInfoManager.loadConsentDialog(new ConsentDialogListener() {
                        @Override
                        public void onConsentDialogLoaded() {
                            Log.i("mopub initialize", "onConsentDialogLoaded");
                            // Checked again because the dialog loads asynchronously and the field
                            // is static.
                            if(personalInfoManager != null){
                                personalInfoManager.showConsentDialog();
                            }
                        }

                        @Override
                        public void onConsentDialogLoadFailed(@NonNull MoPubErrorCode errorCode) {
                            // A load failure is only logged; nothing here retries the dialog.
                            Log.i("mopub initialize", "onConsentDialogLoadFailed error="+errorCode);
                        }
                    });
                }

            }
        });

        // A status change repeats the same load-then-show sequence as the setup callback, so a
        // dialog can appear again after the user's choice changes the status.
        consentStatusListener = new ConsentStatusChangeListener() {
            @Override
            public void onConsentStateChange(@NonNull ConsentStatus oldConsentStatus,
                                             @NonNull ConsentStatus newConsentStatus,
                                             boolean canCollectPersonalInformation) {
                Log.i("mopub initialize", "onConsentStateChange "+
                        oldConsentStatus.name()+" -> "+newConsentStatus.name()+
                " canCollectPersonalInformation="+(canCollectPersonalInformation?"yes":"no"));
                if (personalInfoManager != null && personalInfoManager.shouldShowConsentDialog()) {
                    personalInfoManager.loadConsentDialog(new ConsentDialogListener() {
                        @Override
                        public void onConsentDialogLoaded() {
                            Log.i("mopub initialize", "onConsentDialogLoaded");
                            if(personalInfoManager != null){
                                personalInfoManager.showConsentDialog();
                            }
                        }

                        @Override
                        public void onConsentDialogLoadFailed(@NonNull MoPubErrorCode errorCode) {
                            Log.i("mopub initialize", "onConsentDialogLoadFailed error="+errorCode);
                        }
                    });
                }
            }
        };
        // Fetched after starting setup; the listener is subscribed only when a manager is
        // returned.
        personalInfoManager = MoPub.getPersonalInformationManager();
        if (personalInfoManager != null) {
            // Each initialize call creates and subscribes a new listener, and the field below
            // keeps only the latest one.
            personalInfoManager.subscribeConsentStatusChangeListener(consentStatusListener);
        }
    }
    /**
     * Package-private static state, shared by every callback created in initialize.
     */
    static PersonalInfoManager personalInfoManager;
    private static ConsentStatusChangeListener consentStatusListener;

}
