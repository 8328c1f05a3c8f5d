/*
 * Holds the serializable play-record types kept in an older layout and converts each into its
 * PlayInformation3 counterpart. RecentItem records a single game. PlayInfoItem holds per-game
 * counters and a hiscore string. PlayInfoItemAll adds a start date under game id "-1". Loading
 * hiscores can also migrate up to five per-game times out of default SharedPreferences into that
 * string, deleting the preference keys it read.
 */
package jp.co.ixvomex.solitaire.cardgame;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import jp.co.ixvomex.solitaire.gameparts.PlayInformation3;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * プレイの情報を記録.
 */
public abstract class PlayInformation {


    public static class RecentItem implements Serializable {
        /**
         * Fixed serialVersionUID keeps previously serialized objects readable. Changing it makes
         * deserializing them fail.
         */
        private static final long serialVersionUID = 2828217478973505046L;

        static public PlayInformation3.RecentItem convertItem(RecentItem item) {
            // playDate is copied after construction because the constructor takes no date, so the
            // converted item keeps the original play date.
            PlayInformation3.RecentItem newItem = new PlayInformation3.RecentItem(item.gameId, item.serverDealNo, item.deal, item.cleared);
            newItem.playDate = item.playDate;
            return newItem;
        }


        public RecentItem(String gameId,int serverDealNo, String deal, boolean cleared) {
            super();
            this.gameId = gameId;
            this.serverDealNo = serverDealNo;
            this.deal = deal;
            this.cleared = cleared;
            // Stamped with the creation date as four-digit year, month and day separated by
            // slashes.
            this.playDate = MyHelpers.formatDate(new Date(), "yyyy/MM/dd");
        }

        public String gameId;
        public int serverDealNo = 0;
        public String deal;
        public boolean cleared;
        public String playDate;

    }

    public static class PlayInfoScore {

    }

    /**
     * 各プレイの全ての情報を保持
     */
    public static class PlayInfoItemAll extends PlayInfoItem{

        private static final long serialVersionUID = 7499455086031087862L;

        public PlayInfoItemAll() {
            // Uses game id "-1" for the record that covers all games.
            super("-1");
        }
        public String startDate = MyHelpers.formatDate(new Date(),"yyyy/MM/dd");

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

    }

    /**
     * 各プレイの情報を保持
     */
    public static class PlayInfoItem implements Serializable{
        private static final long serialVersionUID = 597988802090912785L;
        public String gameId;


        /**
         * 総プレイ回数。
         */
        public int countPlay;
        /**
         * コンプリート回数。
         */
        public int countClear;

        /**
         * Entries in the form "time_deal_serverDealNo", each followed by a comma. For example,
         * time 95, deal "D1" and serverDealNo 3 give "95_D1_3,".
         */
        private String hiscores;



        public PlayInfoItem(String gameId) {
            this.gameId = gameId;
        }

        /**
         * PlayInformation3 形式への変換関数。
         */
        public static PlayInformation3.PlayInfoItem convertItem(String gameId, PlayInfoItem item) {
            PlayInformation3.PlayInfoItem newPlayInfo = new PlayInformation3.PlayInfoItem(gameId);
            Log.i("convertPlayInformation3", String.format("CP=%d,CC=%d,HiScore=%s", item.countPlay,item.countClear,item.hiscores));
            newPlayInfo.countPlay = item.countPlay;
            newPlayInfo.countClear = item.countClear;
            newPlayInfo.allPlayTime = item.allPlayTime;
            newPlayInfo.countClearMinMoves = item.countClearMinMoves;
            newPlayInfo.countClearMaxMoves = item.countClearMaxMoves;
            newPlayInfo.countStraightVictory = item.countStraightVictory;
            newPlayInfo.maxStraightVictory = item.maxStraightVictory;
            newPlayInfo.clearedPlayTime = item.clearedPlayTime;
            newPlayInfo.clearedPoint = item.clearedPoint;

            // A null hiscore string becomes "" in the converted item.
            newPlayInfo.setHiscores(item.hiscores);
            if (newPlayInfo.getHiscores() == null) {
                newPlayInfo.setHiscores("");
            }
            return newPlayInfo;
        }


        private void saveHiscores(ArrayList<PlayInformation3.PlayInfoScore> scores) {
            StringBuffer buff = new StringBuffer();
            for (PlayInformation3.PlayInfoScore score : scores) {
                // A null deal is written as empty, so the entry becomes "time__serverDealNo,". An
                // empty list yields "".
                String deal = score.deal == null ? "" : score.deal;
                buff.append(String.format("%d_%s_%d,",score.time, deal,score.serverDealNo));
            }
            this.hiscores = buff.toString();
        }

        public String getHiscores() {
            return hiscores;
        }


        public void loadHiscores(String hiscores) {
            // A non-null string is used as-is unless PlayInformation3.reloadHiscores is set.
            // Otherwise the argument is ignored and hiscores are rebuilt from preferences.
            if (hiscores != null && !PlayInformation3.reloadHiscores) {
                this.hiscores = hiscores;
                return;
            }
            // migrate the hiscores stored in the preferences and remove those keys
            SharedPreferences prf = PreferenceManager.getDefaultSharedPreferences(MyHelpers.getAppContext());
            ArrayList<PlayInformation3.PlayInfoScore> resultList = new ArrayList<>();
            SharedPreferences.Editor edit = null;
            // Reads up to five saved times. Only positive ones become scores, and each of those
            // keys is queued for removal.
            for (int index = 0; index < 5; index++) {
                String key = PlayInformation3.getHiscoreKey(gameId,index);
                int time = prf.getInt(key,0);
                if (time > 0) {
                    PlayInformation3.PlayInfoScore score = new PlayInformation3.PlayInfoScore();
                    score.time = time;
                    resultList.add(score);
                    // The editor is created lazily, so nothing is committed when no key held a
                    // time.
                    if (edit == null) {
                        edit = prf.edit();
                    }
                    edit.remove(key);
                }
            }
            // The hiscore field is set before the removals are committed. commit writes
            // synchronously.
            saveHiscores(resultList);
            if (edit != null) {
                edit.commit();
            }
        }


        /**
         * コンプリート時の最小手数
         */
        public int countClearMinMoves;
        /**
         * コンプリート時の最大手数
         */
        public int countClearMaxMoves;


        /**
         * プレイ時間合計.
         */
        public long allPlayTime;
        /**
         * クリア時間合計.
         */
        public long clearedPlayTime;
        /**
         * コンプリート時の合計点.
         */
        public long clearedPoint;


        /**
         * 獲得最大ドル.
         */
        public int maxDoller;
        /**
         * 獲得最小ドル.
         */
        public int minDoller;

        public int countStraightVictory;
        /**
         * 最大連勝記録のゲーム数。
         */
        public int maxStraightVictory;
    }

}
