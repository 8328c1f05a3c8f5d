/*
 * Keeps a queue of winning-deal messages, each a map with "subject" and "body", saved as a
 * serialized Bundle in a file named "clearedList". Call loadClearedList first: it creates the list
 * and fills it from disk on a background thread. Each sendWinningDeal starts a thread that sends
 * one deal, then resends every queued item and removes it. It then rewrites or deletes the file.
 * WinningDealCountTask counts winning deals for each game and then calls exportToSdcard on the
 * database.
 */
package jp.co.ixvomex.solitaire.manager;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.DatabaseManager;
import jp.co.ixvomex.solitaire.gameparts.WinningDealsManager;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.MyListItem;

public class SendGame {
    static ArrayList<HashMap<String, String>> pendingList;

    /**
     * Requires pendingList and the current activity to be non-null. An empty list deletes the file
     * instead of writing an empty Bundle, and otherwise the whole list is written over the file.
     */
    static void persistList() {
        if (pendingList.size() <= 0) {
            MyHelpers.currentActivity.deleteFile("clearedList");
        } else {
            Bundle b = new Bundle();
            b.putSerializable("list", pendingList);
            MyHelpers.saveBundle("clearedList", b);
            b.clear();
        }
    }

    public static void loadClearedList() {
        // Runs only once. An empty list is set up at once so that senders never see null while the
        // disk read is still going.
        if (pendingList != null) return;
        pendingList = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bundle b = MyHelpers.readBundle("clearedList");
                    if (b != null) {
                        ArrayList list = (ArrayList) b.getSerializable("list");
                        if (list != null && list.size() > 0) {
                            // Swaps the list under the class lock, the same lock the send loop
                            // holds, so the swap never happens in the middle of that loop.
                            synchronized (SendGame.class) { pendingList = list; }
                            pendingList.size();
                        }
                    }
                    pendingList.size();
                } catch (RuntimeException e) {
                }
            }
        }).start();
    }

    public static void sendWinningDeal(final String gameId,
                                       final String dealId, final String gameData,
                                       final int comment) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With id X, the name N from the options and version V, the subject reads
                // "[solitaire] X N from Android V".
                String subject = String.format(Locale.US,
                        "[solitaire] %s %s from Android %s",
                        gameId, GameOptions.getGameItem(gameId).lookup("game_name"),
                        MyHelpers.getVersionName()
                );
                WinningDealsManager.sendGameData(subject, dealId, gameData, comment);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The lock covers the whole resend loop, sleeps included, so a load and another
                // send wait until the loop ends.
                synchronized (SendGame.class) {
                    // Items are collected and removed after the loop, because removing from an
                    // ArrayList while a for-each walks it throws ConcurrentModificationException.
                    ArrayList<HashMap<String, String>> cleared = new ArrayList<>();
                    for (HashMap<String, String> item : pendingList) {
                        // The stored body goes in the deal-id argument, with null game data and a
                        // zero comment. An item counts as cleared as soon as this call returns.
                        WinningDealsManager.sendGameData(item.get("subject"), item.get("body"), null, 0);
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        cleared.add(item);
                    }
                    for (HashMap cItem : cleared) {
                        pendingList.remove(cItem);
                    }
                    // The file is touched only if something was sent, and it is deleted once every
                    // item is cleared.
                    if (cleared.size() > 0) {
                        persistList();
                    }
                }
            }

        }).start();
    }

    static class WinningDealCountTask implements Runnable {
        @Override
        public void run() {
            DatabaseManager db = new DatabaseManager(MyHelpers.currentActivity.getApplicationContext());
            db.initDatabase();
            ArrayList<MyListItem> historicalTable = GameOptions.getAllGameItems();
            String.format(Locale.US, "-----------------------");
            for (MyListItem historicalItem : historicalTable) {
                int count;
                String gameId = historicalItem.lookup("game_id");
                count = db.countWinningDeals(gameId);
                String name = historicalItem.lookup("game_name");
                if (count > 0) {
                    String.format(Locale.US, "winning deal data %s %s count=%d",
                            gameId, name, count);
                }
            }
            String.format(Locale.US, "-----------------------");
            db.exportToSdcard();
        }
    }

}
