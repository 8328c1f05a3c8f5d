/*
 * Builds and chains the popups of the data-deletion flow and sends the deletion request to the
 * ranking server. showPopupWithListeners shows a layout through PopupHelpers and wraps the
 * result_ok_but and close buttons, so the popup's own click handler runs first and the caller's
 * runnable after. showPopup wires only the close button. requestDelete shows the progress overlay
 * and sends the app and user ids, reporting through DeleteRequestListener. confirmDeleteRanking
 * chains two confirmations before that request and, on success, forgets the stored ranking id and
 * shows the request number.
 */
package jp.co.ixvomex.solitaire.popup;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.ixvomex.awapi.AWapiRequestDownloader;
import jp.co.ixvomex.ranking.LeaderBoardActivity;
import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.Constant;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.PopupHelpers;

public abstract class DeletePopup {


    /**
     * Appends the no value to the second TextView in the popup, so the layout text acts as a
     * prefix: "No: " with no "42" becomes "No: 42". With fewer than two TextViews nothing changes.
     */
    static void appendRequestNo(ViewGroup contentView, HashMap response) {
        String no = (String) response.get("no");
        ArrayList<View> tvArr = MyHelpers.findViewsByClassName(contentView, TextView.class.getName());
        if (tvArr.size() > 1) {
            TextView tv = (TextView) tvArr.get(1);
            tv.setText(tv.getText() + no);
        }

    }

    /**
     * Callers pass an empty firebaseUserId for a ranking-only deletion, or the ranking id "0" for
     * a Firebase-backed one. The overlay shown here is hidden by DeleteRequestListener before the
     * callback runs.
     */
    static void requestDelete(final String rankingUserId, final String firebaseUserId, final MyHelpers.RunnableArgs callback) {
        final Activity activity = MyHelpers.currentActivity;
        final View popupWnd = activity.findViewById(R.id.progressBg);

        if (popupWnd != null)
            popupWnd.setVisibility(View.VISIBLE);
        HashMap<String, String> param = new HashMap<String, String>();
        // The downloader's base URL is the ranking server root plus rest/wapi/, and it is given
        // basic auth credentials.
        param.put("BASE_URL", Constant.Ranking.getBaseUrl() + "rest/wapi/");
        param.put("BASIC_AUTH_USER", "YOUR_BASIC_AUTH_USER");
        param.put("BASIC_AUTH_PASSWD", "YOUR_BASIC_AUTH_PASSWORD");
        AWapiRequestDownloader downloader = new AWapiRequestDownloader(param);
        HashMap<String, String> queryParam = new HashMap<String, String>();
        queryParam.put("appli_id", "4");
        // Debug mode sends a different application name from release builds.
        String appliName = MyHelpers.isDebugMode() ? "\u30c6\u30b9\u30c8 \u30bd\u30ea\u30c6\u30a3\u30a2V and"
                : "\u30bd\u30ea\u30c6\u30a3\u30a2V and";
        queryParam.put("appli_name", appliName);
        queryParam.put("user_id", rankingUserId);
        queryParam.put("firebase_user_id", firebaseUserId);
        queryParam.put("access_key", "YOUR_ACCESS_KEY");
        // The path is relative to BASE_URL; the reply arrives through DeleteRequestListener.
        downloader.requestMap("ranking/@requestdelete/", queryParam, "", new DeleteRequestListener(popupWnd, callback));
    }

    static ViewGroup showPopup(int resId, Runnable listener) {
        return showPopupWithListeners(resId, listener, null);
    }

    /**
     * Returns null without showing anything if there is no current activity, it does not implement
     * ActiveCheckIF, it reports inactive, or showing throws BadTokenException; otherwise it
     * returns the popup's content view.
     */
    static ViewGroup showPopupWithListeners(int resId, final Runnable listener, final Runnable listener2) {
        Activity activity = MyHelpers.currentActivity;
        if (activity == null || !(activity instanceof MyHelpers.ActiveCheckIF) || !((MyHelpers.ActiveCheckIF) activity).isActive())
            return null;
        Activity currentActivity = MyHelpers.currentActivity;
        try {
            PopupHelpers.show(resId, null);
        } catch (WindowManager.BadTokenException e) {
            return null;
        }
        ViewGroup contentView = (ViewGroup) PopupHelpers.current.window.getContentView();
        Button okBtn = (Button) contentView.findViewById(R.id.result_ok_but);
        Button closeBtn = (Button) contentView.findViewById(R.id.close);
        // Captured before the button listeners are replaced, so each wrapped click still runs the
        // popup's own handling first.
        final View.OnClickListener baseListener = PopupHelpers.current.clickListener;
        if (okBtn != null) {
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    baseListener.onClick(v);
                    if (listener2 != null)
                        listener2.run();
                }
            });
        }
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    baseListener.onClick(v);
                    // Unlike listener2, listener is run without a null check, so it must be
                    // non-null whenever the layout has a close button.
                    listener.run();
                }
            });
        }
        // In the dark theme only the OK button is recoloured with the night tints.
        if (GameOptions.getInstance().darkThemeActive && okBtn != null) {
            Resources res = currentActivity.getResources();
            okBtn.setBackgroundTintList(res.getColorStateList(R.color.colorButtonNight));
            okBtn.setTextColor(res.getColorStateList(R.color.colorButtonForeColorNight));
        }
        return contentView;
    }

    /**
     * Shows the delete confirmation, replacing its second and third TextViews with the two notes;
     * its close button moves on through DeleteStartRunnable.
     */
    public static void showConfirmMessages() {
        ViewGroup contentView = DeletePopup.showPopup(R.layout.result_help_delete_confirm, new DeleteStartRunnable());
        ArrayList<View> dArr = MyHelpers.findViewsByClassName(contentView, TextView.class.getName());
        if (dArr.size() >= 3) {
            Activity activity = MyHelpers.currentActivity;
            ((TextView) dArr.get(1)).setText(activity.getString(R.string.backup_restore_help_delete_confirm_note1));
            ((TextView) dArr.get(2)).setText(activity.getString(R.string.backup_restore_help_delete_confirm_note2));
        }
    }

    /**
     * Ranking-only deletion. Without a stored ranking user id it shows the nothing-to-delete
     * popup; otherwise the first confirmation's close button opens confirm2, whose close button
     * sends the request with an empty Firebase id.
     */
    static public void confirmDeleteRanking() {
        final String userId = LeaderBoardActivity.getRankingUserId();
        if (userId == null) {
            AppBean.playSoundEffect("se_ok_s");
            DeletePopup.showPopup(R.layout.result_help_delete_no, new Runnable() {
                @Override
                public void run() {
                }
            });
        } else {
            AppBean.playSoundEffect("se_ok_s");
            final Runnable listener = new Runnable() {
                @Override
                public void run() {
                    DeletePopup.showPopup(R.layout.result_help_delete_confirm2, new Runnable() {
                        @Override
                        public void run() {
                            DeletePopup.requestDelete(userId, "", new MyHelpers.RunnableArgs() {
                                @Override
                                public void onResult(boolean result, HashMap map) {
                                    if (result) {
                                        int rankingMode = LeaderBoardActivity.rankingMode;
                                        SharedPreferences prefs = MyHelpers.getPrefs();
                                        SharedPreferences.Editor ed = prefs.edit();
                                        // commit writes synchronously, so the id and agreement are
                                        // gone before the end popup appears.
                                        ed.remove("rankingUserId");
                                        ed.remove("rankingAgreement");
                                        ed.commit();
                                        ViewGroup contentView = DeletePopup.showPopup(R.layout.result_help_delete_end, new Runnable() {
                                            @Override
                                            public void run() {
                                            }
                                        });
                                        appendRequestNo(contentView, map);
                                    } else {
                                        // On failure only the error alert is shown, and the stored
                                        // preferences are left as they were.
                                        MyHelpers.showAlert(null, MyHelpers.currentActivity.getString(R.string.backup_restore_help_delete_perform_err_message));
                                    }
                                }
                            });
                        }
                    });
                }
            };
            DeletePopup.showPopup(R.layout.result_help_delete_confirm, new Runnable() {
                @Override
                public void run() {
                    listener.run();
                }
            });
        }
    }
}
