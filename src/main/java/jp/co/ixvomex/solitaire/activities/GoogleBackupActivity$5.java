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

class GoogleBackupActivity$5 implements View.OnClickListener {
    final FrameLayout val$layout;
    /**
     * Holds the fromIos flag from showAccountPopup, which is passed on as applyRestoredData's
     * fromIos argument.
     */
    final boolean val$restoreDone;
    final GoogleBackupActivity val$activity;

    GoogleBackupActivity$5(GoogleBackupActivity activity, boolean restoreDone, FrameLayout layout) {
        this.val$activity = activity;
        this.val$restoreDone = restoreDone;
        this.val$layout = layout;
    }

    @Override
    public void onClick(View v) {
        // リストア実行
        if (!GoogleBackupActivity.applyRestoredData(this.val$activity, this.val$activity.restoredJson, this.val$restoreDone)) {
            Log.i(GoogleBackupActivity.logTag, "Google+ apply error");
            PopupHelpers.dismiss();
            GoogleBackupActivity.showRestorePopup(this.val$activity, 3);
        } else {
            PopupHelpers.dismiss();
            Log.i(GoogleBackupActivity.logTag, "Google+ apply OK");
            // ワールドランキング達成をダウンロード
            {
                // プログレス開始
                this.val$activity.setProgressVisible(true);
                WinningDealsManager
                    .downloadAllWinningDeals(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message m) {
                            // The completion popup is shown whatever result the deal download
                            // reports.
                            Log.i(GoogleBackupActivity.logTag, StringUtil.newBuilderFrom("Google+"+"deal download result=").append(m.arg1).toString());
                            {
                                // プログレスを閉じる
                                val$activity.setProgressVisible(false);

                                PopupHelpers.MyPopup popup;
                                // リストア完了ポップアップを表示
                                popup = PopupHelpers.createPopup(val$layout, 2131493111);
                                PopupHelpers.current = popup;
                                {
                                    View.OnClickListener listener = new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            val$activity.setProgressVisible(false);
                                            val$activity.progressView = null;
                                            // Googleポップアップを閉じる
                                            PopupHelpers.dismiss();
                                            // スコア更新後のjsonデータ保持ライフサイクルを終了
                                            val$activity.restoredJson = null;
                                            // The restore data is kept until this close and
                                            // dropped here. markFirstFlow, signOut and
                                            // clearCampaign run before onRestoreCompleted, so a
                                            // subclass sees the final state.
                                            val$activity.restoreJsonStr = null;
                                            val$activity.jsonLoaded = false;
                                            // 画面の向きを戻す
                                            val$activity.setRequestedOrientation(val$activity.originalOrientation);

                                            // リストア後の初回フラグを更新
                                            GoogleBackupActivity.markFirstFlow(val$activity, true);
                                            val$activity.signOut();
                                            GameUser.getInstance().clearCampaign();
                                            val$activity.onRestoreCompleted();
                                        }
                                    };
                                    MyHelpers.setClickListenerById(popup.window.getContentView(), 2131296418, listener);
                                    // The back key triggers the same close steps as the button.
                                    popup.clickListener = listener;
                                }
                            }
                            return true;
                        }
                    });
            }
        }
    }
}
