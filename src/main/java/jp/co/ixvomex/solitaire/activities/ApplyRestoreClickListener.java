/*
 * Applies the restored backup data when the user confirms it. On failure the popup closes and
 * restore error level 3 is shown. On success the popup closes, and a progress view covers the
 * download of all winning deals. The download's callback then hides the progress and opens the
 * completion popup, whose close ends the restore and resets the activity's restore state.
 */
package jp.co.ixvomex.solitaire.activities;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import app.util.StringUtil;

import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.gameparts.WinningDealsManager;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.PopupHelpers;

class ApplyRestoreClickListener implements View.OnClickListener {
    /**
     * The layout the completion popup is created in.
     */
    final FrameLayout layout;
    /**
     * Holds the fromIos flag from showAccountPopup, which is passed on as applyRestoredData's
     * fromIos argument.
     */
    final boolean fromIos;
    /**
     * The activity whose restoredJson is applied and whose progress, orientation and restore
     * fields are reset.
     */
    final GoogleBackupActivity activity;

    ApplyRestoreClickListener(GoogleBackupActivity activity, boolean fromIos, FrameLayout layout) {
        this.activity = activity;
        this.fromIos = fromIos;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        // リストア実行
        if (!GoogleBackupActivity.applyRestoredData(this.activity, this.activity.restoredJson, this.fromIos)) {
            // A false result from applyRestoredData means the data could not be applied; the error
            // popup replaces the current one, and its close leads back to the choice popup.
            Log.i(GoogleBackupActivity.logTag, "Google+ apply error");
            PopupHelpers.dismiss();
            GoogleBackupActivity.showRestorePopup(this.activity, 3);
        } else {
            // The confirm popup closes before the progress view is shown.
            PopupHelpers.dismiss();
            Log.i(GoogleBackupActivity.logTag, "Google+ apply OK");
            // ワールドランキング達成をダウンロード
            {
                // プログレス開始
                this.activity.setProgressVisible(true);
                // The result comes back as a Message through a Handler.Callback; arg1 holds the
                // result code, which is only logged.
                WinningDealsManager
                    .downloadAllWinningDeals(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message m) {
                            // The completion popup is shown whatever result the deal download
                            // reports.
                            Log.i(GoogleBackupActivity.logTag, StringUtil.newBuilderFrom("Google+"+"deal download result=").append(m.arg1).toString());
                            {
                                // プログレスを閉じる
                                activity.setProgressVisible(false);

                                PopupHelpers.MyPopup popup;
                                // リストア完了ポップアップを表示
                                popup = PopupHelpers.createPopup(layout, 2131493111);
                                // The completion popup becomes PopupHelpers.current, so the later
                                // dismiss in its close handler closes this popup.
                                PopupHelpers.current = popup;
                                {
                                    View.OnClickListener listener = new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            activity.setProgressVisible(false);
                                            // Hiding the progress and dropping its reference
                                            // leaves no progress view held by the activity after
                                            // the restore.
                                            activity.progressView = null;
                                            // Googleポップアップを閉じる
                                            PopupHelpers.dismiss();
                                            // スコア更新後のjsonデータ保持ライフサイクルを終了
                                            activity.restoredJson = null;
                                            // The restore data is kept until this close and
                                            // dropped here. markFirstFlow, signOut and
                                            // clearCampaign run before onRestoreCompleted, so a
                                            // subclass sees the final state.
                                            activity.restoreJsonStr = null;
                                            activity.jsonLoaded = false;
                                            // 画面の向きを戻す
                                            activity.setRequestedOrientation(activity.originalOrientation);

                                            // リストア後の初回フラグを更新
                                            GoogleBackupActivity.markFirstFlow(activity, true);
                                            // The account is signed out and the user's campaign
                                            // cleared once the restored data is in place.
                                            activity.signOut();
                                            GameUser.getInstance().clearCampaign();
                                            activity.onRestoreCompleted();
                                        }
                                    };
                                    MyHelpers.setClickListenerById(popup.window.getContentView(), 2131296418, listener);
                                    // The back key triggers the same close steps as the button.
                                    popup.clickListener = listener;
                                }
                            }
                            // Returning true tells the caller the message was handled.
                            return true;
                        }
                    });
            }
        }
    }
}
