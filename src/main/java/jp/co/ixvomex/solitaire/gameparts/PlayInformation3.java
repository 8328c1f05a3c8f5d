/*
 * Keeps per-game play statistics and a list of recently played deals, stores both as serialized
 * Bundles through MyHelpers, and caches them in static fields. getPlayInfoMap loads the statistics
 * map once. When the stored values do not cast to this class's items, it converts
 * PlayInformation's items instead. recordPlay updates one game's counters and best times, then
 * savePlayInfo writes the map through a temporary file and a rename. The ranked, unplayed and
 * uncleared display lists are built from that shared map, and getTotalInfo sums it into a cached
 * total that recordPlay and clearTotalInfoCache reset. PlayInfoItem writes itself to JSON, and
 * restoreFromJson reads that form back and saves it.
 */
package jp.co.ixvomex.solitaire.gameparts;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import app.util.StringUtil;
import jp.co.ixvomex.solitaire.cardgame.PlayInformation;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.manager.MyBackupAgent;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.MyListItem;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PlayInformation3
{
  /**
   * When true, getPlayInfoMap and loadHiscores reread best times from the default
   * SharedPreferences keys, even where an item already holds a hiscore string.
   */
  public static boolean reloadHiscores;
  
  /**
   * Filled lazily by getPlayInfoMap and shared with every caller; savePlayInfo nulls it when it
   * saves a different map object, so the next read reloads from storage.
   */
  private static HashMap<String, PlayInfoItem> playInfoCache = null;
  
  /**
   * Ordered oldest first: addRecentItem appends at the end and drops index 0 once the list passes
   * 300 entries.
   */
  protected static ArrayList<RecentItem> recentItems = null;
  /**
   * Built by getTotalInfo and never updated in place, so it stays as computed until recordPlay or
   * clearTotalInfoCache sets it back to null.
   */
  private static PlayInfoItem totalInfoCache = null;
  
  public static void addRecentItem(String gameId, int serverDealNo, String deal, boolean cleared)
  {
    if (recentItems == null) {
      recentItems = loadRecentItems();
    }
    // A server deal is matched by its number alone, so its deal string is dropped; two plays of
    // the same server deal then compare equal in the search below.
    if (serverDealNo > 0) {
      deal = null;
    }
    
    // Searches from newest to oldest and removes only the first match, so a replayed deal moves to
    // the end and keeps a cleared flag once set; for example, an old entry with cleared true plus
    // a new call with cleared false leaves one entry, at the end, with cleared true.
    int i = recentItems.size();
    while (--i >= 0)
    {
      RecentItem item = (RecentItem)recentItems.get(i);
      // The reference check lets two null deals match; equals handles non-null ones.
      if ((item.serverDealNo == serverDealNo) && ((item.deal == deal) || ((item.deal != null) && (item.deal.equals(deal)))))
      {
        recentItems.remove(item);
        cleared |= item.cleared;
        break;
      }
    }
    RecentItem ritem = new RecentItem(gameId, serverDealNo, deal, cleared);
    
    recentItems.add(ritem);
    
    // One add can exceed the cap by only one, so removing the single oldest entry keeps the list
    // at 300.
    if (recentItems.size() > 300) {
      recentItems.remove(0);
    }
    ArrayList recentItems1 = recentItems;
    


    Bundle bundle = new Bundle();
    
    // The whole list is written each time under the same name and key that loadRecentItems reads.
    bundle.putSerializable("recentDeal", recentItems1);
    MyHelpers.saveBundle("recentDeal", bundle);
  }
  
  /**
   * Rebuilds the statistics map from JSON whose keys have the form prefix_id, as toJson writes
   * with "g_" + gameId, and saves it in place of the stored map rather than merging. Returns false
   * when a key or value is malformed or when the save fails.
   */
  public static boolean restoreFromJson(JSONObject json, HashMap<Integer, String> gameIdsMap)
  {
    String gid = "";

    try
    {
      HashMap<String, PlayInfoItem> map = new HashMap();
      Iterator<String> iterator = json.keys();
      while (iterator.hasNext())
      {
        String key = (String)iterator.next();
        Log.i("PlayInformation3", "Google+ json playInfo key=" + key);
        JSONObject item = json.getJSONObject(key);
        String[] keyParts = key.split("_");
        // A key without an underscore aborts the whole restore with false, before anything is
        // saved.
        if (keyParts.length < 2) {
          throw new JSONException("invalid");
        }
        
        gid = keyParts[1];
        
        Log.i("PlayInformation3", "Google+ json playInfo items=" + item);
        // With a map given, the id part must be an integer that the map translates, and keys with
        // no mapping are skipped; for example, "g_12" with 12 mapped to "spider" is stored under
        // "spider".
        if (gameIdsMap != null)
        {
          gid = (String)gameIdsMap.get(Integer.valueOf(gid));
          if (gid == null) {
            continue;
          }
        }
        PlayInfoItem tmp = new PlayInfoItem(gid, item);
        map.put(gid, tmp);
        

        Log.i("PlayInformation3", "Google+ restore playInfo game=" + gid + ",ClearCnt " + tmp.countClear);
      }
      Log.i("PlayInformation3", "Google+ restore playInfo " + map.size());
      if (!savePlayInfo(map)) {
        return false;
      }
    }
    catch (JSONException e) {
      StringUtil.logJsonError("Google+ restore playInfo Exception=", e, "PlayInformation3");
      return false;
    }
    
    return true;
  }
  
  /**
   * Returns the cached total whenever one exists, ignoring the argument. Otherwise it sums play
   * and clear counts and both play times over every entry into an item with an empty id, leaving
   * its other fields at zero.
   */
  public static PlayInfoItem getTotalInfo(HashMap<String, PlayInfoItem> playInfo)
  {
    if (totalInfoCache != null) {
      return totalInfoCache;
    }
    PlayInfoItem total = new PlayInfoItem("");
    
    Iterator localIterator = playInfo.entrySet().iterator();
    
    while (localIterator.hasNext())
    {
      Map.Entry<String, PlayInfoItem> entry = (Map.Entry)localIterator.next();
      total.countClear += ((PlayInfoItem)entry.getValue()).countClear;
      total.countPlay += ((PlayInfoItem)entry.getValue()).countPlay;
      total.allPlayTime += ((PlayInfoItem)entry.getValue()).allPlayTime;
      total.clearedPlayTime += ((PlayInfoItem)entry.getValue()).clearedPlayTime;
    }
    

    totalInfoCache = total;
    
    return total;
  }
  
  /**
   * Builds display rows in the order given by rankingType. Type 1 sorts by total play time,
   * longest first. Type 2 sorts by play count, highest first, with ties going to the longer play
   * time. Type 3 sorts by clear count, highest first. Any other value keeps the map's iteration
   * order.
   */
  public static ArrayList<MyListItem> getRankedList(int rankingType)
  {
    MyListItem item;
    ArrayList<MyListItem> list = new ArrayList();
    
    HashMap<String, PlayInfoItem> playInfo = getPlayInfoMap();
    ArrayList<PlayInfoItem> items = new ArrayList();
    
    items.addAll(playInfo.values());
    

    for (PlayInfoItem item1 : items)
    {

      if (item1 != null)
      {


        // Only one "-1" entry, the id PlayInfoItemAll uses, is removed. The loop stops right away
        // because continuing a for-each after removing from its list would throw
        // ConcurrentModificationException.
        if ((item1.gameId != null) && (item1.gameId.equals("-1"))) {
          items.remove(item1);
          break;
        }
      }
    }
    String text;
    switch (rankingType)
    {
    case 1: 
      Collections.sort(items, new Comparator()
      {
        public int compare(Object a, Object b) {
          Long la = Long.valueOf(((PlayInformation3.PlayInfoItem)a).allPlayTime);
          Long lb = Long.valueOf(((PlayInformation3.PlayInfoItem)b).allPlayTime);
          return lb.compareTo(la);
        }
        
      });
      break;
    case 2: 
      Collections.sort(items, new Comparator()
      {
        public int compare(Object a, Object b) {
          int c = Integer.valueOf(((PlayInformation3.PlayInfoItem)b).countPlay).compareTo(Integer.valueOf(((PlayInformation3.PlayInfoItem)a).countPlay));
          if (c != 0) {
            return c;
          }
          Long la = Long.valueOf(((PlayInformation3.PlayInfoItem)b).allPlayTime);
          Long lb = Long.valueOf(((PlayInformation3.PlayInfoItem)a).allPlayTime);
          return la.compareTo(lb);
        }
        
      });
      break;
    case 3: 
      Collections.sort(items, new Comparator()
      {
        public int compare(Object a, Object b) {
          Long la = Long.valueOf(((PlayInformation3.PlayInfoItem)b).countClear);
          Long lb = Long.valueOf(((PlayInformation3.PlayInfoItem)a).countClear);
          return la.compareTo(lb);
        }
        
      });
      
      // drop the trailing games that were never cleared
      for (int i = items.size() - 1; i >= 0; i--) {
        // After the descending sort every zero clear count sits at the end, so the loop can stop
        // at the first game with a clear.
        if (((PlayInfoItem)items.get(i)).countClear > 0) break;
        items.remove(i);
      }
    }
    




    for (PlayInfoItem item2 : items)
    {
      if (item2.gameId != null)
      {

        item = new MyListItem();
        
        item.put("game_id", item2.gameId);
        

        // Splits allPlayTime into hours, minutes and seconds by repeated division by 60; for
        // example, 3725 gives 1, 2 and 5.
        int time1 = (int)item2.allPlayTime / 60 / 60;
        int time2 = (int)((item2.allPlayTime - time1 * 60 * 60) / 60L);
        int time3 = (int)item2.allPlayTime % 60;
        // The play count, the clear count and the three time parts are passed as format arguments
        // to a string resource of the current activity.
        text = MyHelpers.currentActivity.getString(2131820978, new Object[] { Integer.valueOf(item2.countPlay), Integer.valueOf(item2.countClear), Integer.valueOf(time1), Integer.valueOf(time2), Integer.valueOf(time3) });
        



















        item.put("game_detail", text);
        list.add(item);
      } }
    // Only game_id is set here, so any further fields each row needs come from fillGameDetails.
    GameOptions.fillGameDetails(list);
    return list;
  }
  
  /**
   * Lists each id from GameOptions.getGameIds that has no entry in the statistics map. It sorts
   * them by game_name, which is not set in this method and is read only after fillGameDetails has
   * run.
   */
  public static ArrayList<MyListItem> getUnplayedList()
  {
    ArrayList<MyListItem> list = new ArrayList();
    HashMap<String, PlayInfoItem> playInfo = getPlayInfoMap();
    for (String gameId : GameOptions.getGameIds())
    {
      if (playInfo.get(gameId) == null)
      {

        MyListItem item = new MyListItem();
        item.put("game_id", gameId);
        list.add(item);
      }
    }
    GameOptions.fillGameDetails(list);
    
    Collections.sort(list, new Comparator()
    {
      public int compare(Object a, Object b) {
        String nameA = ((MyListItem)a).lookup("game_name");
        String nameB = ((MyListItem)b).lookup("game_name");
        return nameA.compareTo(nameB);
      }
      
    });
    return list;
  }
  
  /**
   * A game is listed when its flag is enabled in GameOptions or its rank-0 hiscore preference (for
   * id "x", key "hiscore_x_0") reads 0. It must also have either no statistics entry or an entry
   * with no clears. The result is sorted by game_name after fillGameDetails.
   */
  public static ArrayList<MyListItem> getUnclearedList()
  {
    ArrayList<MyListItem> list = new ArrayList();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyHelpers.getAppContext());
    HashMap<String, PlayInfoItem> playInfo = getPlayInfoMap();
    for (String gameId : GameOptions.getGameIds())
    {
      if ((GameOptions.getInstance().isFlagEnabled(gameId)) || (prefs.getInt(formatHiscoreKey(gameId, 0, -1), 0) == 0))
      {

        PlayInfoItem item = (PlayInfoItem)playInfo.get(gameId);
        if (item == null)
        {

          MyListItem item1 = new MyListItem();
          item1.put("game_id", gameId);
          list.add(item1);
        }
        else if (((item.gameId == null) || (!item.gameId.equals("-1"))) && (item.countClear <= 0))
        {

          MyListItem item1 = new MyListItem();
          item1.put("game_id", gameId);
          list.add(item1);
        }
      }
    }
    GameOptions.fillGameDetails(list);
    
    Collections.sort(list, new Comparator()
    {
      public int compare(Object a, Object b) {
        String nameA = ((MyListItem)a).lookup("game_name");
        String nameB = ((MyListItem)b).lookup("game_name");
        return nameA.compareTo(nameB);
      }
      
    });
    return list;
  }
  
  /**
   * Returns the shared list itself, so a caller's changes carry into the next save by
   * addRecentItem.
   */
  public static ArrayList<RecentItem> getRecentItems()
  {
    if (recentItems == null) {
      recentItems = loadRecentItems();
    }
    return recentItems; }
  
  /**
   * One best-time entry. addHiscore fills deal with DatabaseManager.getTodayDate rather than deal
   * text, and time with the int cast of recordPlay's time.
   */
  public static class PlayInfoScore { public int serverDealNo;
    public String deal;
    public int time;
    
    public PlayInfoScore() {}
  }
  
  public static String getHiscoreKey(String gameId, int cnt) { return formatHiscoreKey(gameId, cnt, -1); }
  




  /**
   * Puts the variant before the count when klondikeSpec is 0 or more: ("g", 2, -1) gives
   * "hiscore_g_2", and ("g", 2, 1) gives "hiscore_g_1_2". Locale.US keeps the digits ASCII on any
   * device locale.
   */
  public static String formatHiscoreKey(String gameId, int cnt, int klondikeSpec)
  {
    return klondikeSpec >= 0 ? String.format(Locale.US, "hiscore_%s_%d_%d", new Object[] { gameId, Integer.valueOf(klondikeSpec), Integer.valueOf(cnt) }) : 
    



      String.format(Locale.US, "hiscore_%s_%d", new Object[] { gameId, Integer.valueOf(cnt) });
  }
  
  public static HashMap<String, PlayInfoItem> getPlayInfoMap()
  {
    // Later calls return the same cached instance, which recordPlay mutates directly.
    if (playInfoCache == null)
    {
      HashMap<String, PlayInfoItem> playInfo = null;
      
      Bundle bundle = MyHelpers.readBundle("allPlayedInfo");
      if (bundle != null) {
        playInfo = null;
        // Any RuntimeException from reading the serialized map counts as no data.
        try {
          playInfo = (HashMap)bundle.getSerializable("playInfoList");
        } catch (RuntimeException e) {}
        
        if ((playInfo != null) && (playInfo.size() > 0)) {
          try
          {
            // The generic cast is unchecked, so the first value is cast explicitly. A
            // ClassCastException marks the stored values as PlayInformation items and sends the
            // map to the conversion below.
            PlayInfoItem item = (PlayInfoItem)playInfo.values().iterator().next();
            if (item != null) {
              Log.i("PlayInfo", "Load OK");
            }
          } catch (ClassCastException e) {
            playInfo = null;
          }
        }
      }
      if (playInfo == null)
      {
        // data saved in the old format: convert it
        HashMap<String, PlayInformation.PlayInfoItem> playInfo2 = null;
        try {
          playInfo2 = (HashMap)bundle.getSerializable("playInfoList");
        } catch (RuntimeException e) {}
        if (playInfo2 != null)
        {
          boolean loaded = false;
          
          for (Map.Entry<String, PlayInformation.PlayInfoItem> entry : playInfo2.entrySet()) {
            if (((PlayInformation.PlayInfoItem)entry.getValue()).getHiscores() != null) {
              loaded = true;
              break;
            }
          }
          // When no stored item has hiscores, or reloadHiscores is set, every item reloads them
          // from preferences, so convertItem receives them.
          if ((!loaded) || (reloadHiscores))
          {
            for (Map.Entry<String, PlayInformation.PlayInfoItem> entry : playInfo2.entrySet()) {
              ((PlayInformation.PlayInfoItem)entry.getValue()).loadHiscores(null);
            }
          }
          
          playInfo = new HashMap();
          for (Map.Entry<String, PlayInformation.PlayInfoItem> entry : playInfo2.entrySet())
          {
            PlayInfoItem item = PlayInformation.PlayInfoItem.convertItem((String)entry.getKey(), (PlayInformation.PlayInfoItem)entry.getValue());
            playInfo.put(entry.getKey(), item);
          }
        }
        
        if (playInfo != null)
        {
          // Saving the converted map at once means later loads take the direct path whenever this
          // save succeeds.
          savePlayInfo(playInfo);
        }
      }
      if (playInfo == null) {
        playInfo = new HashMap();
      }
      // With reloadHiscores set, only items with a missing or empty hiscore string reload from
      // preferences; items with scores keep theirs.
      if (reloadHiscores)
      {
        for (Map.Entry<String, PlayInfoItem> entry : playInfo.entrySet())
        {
          PlayInfoItem item = (PlayInfoItem)entry.getValue();
          if ((item._hiscores == null) || (item._hiscores.equals(""))) {
            item.loadHiscores(null);
          }
        }
      }
      // Drops the aggregate "-1" entry and fills each null gameId from its map key, so the list
      // builders can read gameId on every entry.
      playInfo.remove("-1");
      for (Map.Entry<String, PlayInfoItem> entry : playInfo.entrySet()) {
        if (((PlayInfoItem)entry.getValue()).gameId == null) {
          ((PlayInfoItem)entry.getValue()).gameId = ((String)entry.getKey());
        }
      }
      playInfoCache = playInfo;
    }
    
    return playInfoCache;
  }
  
  /**
   * Loads the recent-deal list with the same fallbacks as getPlayInfoMap. Stored
   * PlayInformation.RecentItem values are converted with convertItem and saved back under the same
   * name, so they load directly next time.
   */
  private static ArrayList<RecentItem> loadRecentItems()
  {
    ArrayList<RecentItem> list = null;
    



    Bundle bundle = MyHelpers.readBundle("recentDeal");
    if (bundle != null) {
      list = null;
      try {
        list = (ArrayList)bundle.getSerializable("recentDeal");
      } catch (RuntimeException e) {}
      
      if ((list != null) && (list.size() > 0)) {
        try
        {
          // The explicit cast of the first element detects a list of the other RecentItem type,
          // which the unchecked list cast cannot.
          RecentItem item = (RecentItem)list.get(0);
          if (item != null) {
            Log.i("RecentItem", "Load OK");
          }
        } catch (ClassCastException e) {
          list = null;
        }
      }
      if (list == null)
      {
        ArrayList<PlayInformation.RecentItem> arrayList = null;
        try {
          Object object = bundle.getSerializable("recentDeal");
          arrayList = (ArrayList)object;
        } catch (RuntimeException e) {}
        if (arrayList != null) {
          list = new ArrayList();
          
          for (PlayInformation.RecentItem item : arrayList)
          {
            RecentItem newItem = PlayInformation.RecentItem.convertItem(item);
            list.add(newItem); }
        }
        if (list != null)
        {
          Bundle bundle2 = new Bundle();
          bundle2.putSerializable("recentDeal", list);
          MyHelpers.saveBundle("recentDeal", bundle2);
        }
        
      }
    }
    
    // Never returns null: missing or unreadable data gives an empty list.
    if (list == null) {
      list = new ArrayList();
    }
    return list;
  }
  
  /**
   * Updates the game's entry in the shared map, creating it on first play. Every play adds to the
   * play count and total time. A clear also updates the clear count, cleared time, points, move
   * extremes, win streak and best times, while a loss resets the current streak. The same map is
   * saved and returned.
   */
  public static HashMap<String, PlayInfoItem> recordPlay(String gameId, long time, int points, boolean cleared, int numMoves, int serverDealNo)
  {
    HashMap<String, PlayInfoItem> playInfo = getPlayInfoMap();
    
    PlayInfoItem item = (PlayInfoItem)playInfo.get(gameId);
    if (item == null)
    {
      item = new PlayInfoItem(gameId);
      playInfo.put(gameId, item);
    }
    



    item.countPlay += 1;
    item.allPlayTime += time;
    
    if (cleared)
    {

      item.countClear += 1;
      item.clearedPlayTime += time;
      item.clearedPoint += points;
      // A stored 0 means no clear yet, so the first clear sets the minimum directly instead of
      // taking the minimum with 0; for example, 0 then 85 moves gives 85, and a later 90 keeps 85.
      if (item.countClearMinMoves <= 0) {
        item.countClearMinMoves = numMoves;
      } else {
        item.countClearMinMoves = Math.min(item.countClearMinMoves, numMoves);
      }
      item.countClearMaxMoves = Math.max(item.countClearMaxMoves, numMoves);
      item.countStraightVictory += 1;
      // Raised after this win is counted: a streak of 3 with a maximum of 2 becomes 4 and 4.
      item.maxStraightVictory = Math.max(item.countStraightVictory, item.maxStraightVictory);
      
      item.addHiscore(time, serverDealNo);
    } else {
      item.countStraightVictory = 0;
    }
    playInfo.remove("-1");
    savePlayInfo(playInfo);
    // The counters changed, so the cached total must be rebuilt on the next getTotalInfo.
    totalInfoCache = null;
    return playInfo;
  }
  
  public static void clearTotalInfoCache() {
    totalInfoCache = null;
  }
  
  /**
   * Writes the map to the "allPlayedInfo$" file, then renames it over "allPlayedInfo". If the
   * rename fails, it deletes the target and renames once more. A failed write deletes the
   * temporary file instead. It requests a backup either way and returns whether the final rename
   * or write succeeded.
   */
  public static boolean savePlayInfo(HashMap<String, PlayInfoItem> playInfo) {
    Bundle bundle = new Bundle();
    bundle.putSerializable("playInfoList", playInfo);
    // write to a temporary file first, then replace the real one
    boolean ret = MyHelpers.saveBundle("allPlayedInfo" + "$", bundle);
    
    if (ret)
    {
      String pref = MyHelpers.getAppContext().getFilesDir() + "/";
      String path1 = pref + "allPlayedInfo";
      String path2 = path1 + "$";
      File saveFile = new File(path1);
      File saveFile2 = new File(path2);
      ret = saveFile2.renameTo(saveFile);
      if (!ret) {
        saveFile.delete();
        ret = saveFile2.renameTo(saveFile);
      }
    }
    else
    {
      File saveFile2 = new File(MyHelpers.getAppContext().getFilesDir(), "allPlayedInfo" + "$");
      saveFile2.delete();
    }
    


    MyBackupAgent.requestBackup();
    
    // Keeps the cache only when it is the map just saved; a different map clears it, so
    // getPlayInfoMap rereads the file.
    if (playInfoCache != playInfo) {
      playInfoCache = null;
    }
    return ret;
  }
  
  /**
   * Per-game counters, serialized as map values. _hiscores holds up to 10 best times as
   * comma-terminated "time_deal_serverDealNo" entries.
   */
  public static class PlayInfoItem implements Serializable
  {
    /**
     * Must stay fixed for maps already serialized on disk to deserialize into this class.
     */
    private static final long serialVersionUID = 597988802090912785L;
    public String gameId;
    public int countPlay;
    public int countClear;
    public long allPlayTime;
    public long clearedPlayTime;
    public long clearedPoint;
    public int countClearMinMoves;
    public int countClearMaxMoves;
    public int countStraightVictory;
    public int maxStraightVictory;
    public int minDoller;
    public int maxDoller;
    private String _hiscores;
    
    public PlayInfoItem(String gameId)
    {
      this.gameId = gameId;
    }
    
    /**
     * Inserts the new time before the first entry with an equal or greater time, keeping the list
     * ascending; [30, 50] plus 40 gives [30, 40, 50]. A time greater than every entry is appended
     * only while fewer than 10 exist, and the list is then trimmed to 10.
     */
    private void addHiscore(long time, int serverDealNo)
    {
      ArrayList<PlayInfoScore> scores = getHiscores();
      

      PlayInfoScore score = new PlayInfoScore();
      score.serverDealNo = serverDealNo;
      


      score.deal = DatabaseManager.getTodayDate();
      
      score.time = ((int)time);
      int i = -1;
      Object toAdd = score;
      
      for (PlayInfoScore item : scores)
      {
        i++;
        if (time <= item.time)
        {
          scores.add(i, score);
          toAdd = null;
          break;
        }
      }
      
      if ((toAdd != null) && (scores.size() < 10))
      {
        scores.add((PlayInfoScore)toAdd);
      }
      while (scores.size() > 10) {
        scores.remove(scores.size() - 1);
      }
      saveHiscores(scores);
    }
    
    /**
     * With a null string or reloadHiscores set, reads keys for ranks 0 to 4 from preferences,
     * keeps the positive values in rank order, and stores them through saveHiscores. Those keys
     * are then removed, so the values move into this item only once. Otherwise the given string is
     * stored as it is.
     */
    private void loadHiscores(String readStr)
    {
      if ((readStr == null) || (PlayInformation3.reloadHiscores))
      {

        SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyHelpers.getAppContext());
        

        ArrayList<PlayInfoScore> scores = new ArrayList();
        SharedPreferences.Editor editor = null;
        for (int i = 0; i < 5; i++)
        {
          String key = PlayInformation3.getHiscoreKey(gameId, i);
          int value = mySharedPreferences.getInt(key, 0);
          if (value > 0)
          {

            PlayInfoScore score = new PlayInfoScore();
            score.time = value;
            scores.add(score);
            
            if (editor == null)
              editor = mySharedPreferences.edit();
            editor.remove(key);
          }
        }
        saveHiscores(scores);
        
        // A commit is needed only when at least one key was removed.
        if (editor != null) {
          editor.commit();
        }
        


      }
      else
      {

        _hiscores = readStr;
      }
    }
    
    /**
     * A score of 95 with a null deal and serverDealNo 0 becomes "95__0,". The trailing comma is
     * harmless because split drops trailing empty strings.
     */
    private void saveHiscores(ArrayList<PlayInfoScore> scores) {
      StringBuffer toWrite = new StringBuffer();
      for (PlayInfoScore item : scores)
      {
        String deal2 = item.deal;
        if (deal2 == null) {
          deal2 = "";
        }
        toWrite.append(String.format("%d_%s_%d,", new Object[] { Integer.valueOf(item.time), deal2, Integer.valueOf(item.serverDealNo) }));
      }
      



      _hiscores = toWrite.toString();
    }
    

    /**
     * Returns the 1-based position of the first entry whose time equals the argument exactly, or
     * -1 when none does.
     */
    public int getHiscoreRank(int time)
    {
      int ret = -1;
      int i = -1;
      for (PlayInfoScore item : getHiscores())
      {
        i++;
        if (time == item.time)
        {
          ret = i + 1;
          break;
        }
      }
      
      return ret;
    }
    

    /**
     * Parses _hiscores into a new list on each call, so changes persist only through saveHiscores.
     * Parts with fewer than three underscore fields are skipped, and an empty or "null" deal
     * becomes null; "95__0" gives time 95, no deal, serverDealNo 0.
     */
    public ArrayList<PlayInfoScore> getHiscores()
    {
      if (_hiscores == null)
      {
        loadHiscores(null);
      }
      ArrayList<PlayInfoScore> list = new ArrayList();
      if (_hiscores == null)
        return list;
      String[] scores = _hiscores.split(",");
      for (String score : scores)
      {
        String[] parts = score.split("_");
        if (parts.length >= 3)
        {
          PlayInfoScore item = new PlayInfoScore();
          item.time = Integer.valueOf(parts[0]).intValue();
          item.deal = parts[1];
          if ((item.deal != null) && (item.deal.length() == 0)) {
            item.deal = null;
          }
          if ("null".equals(item.deal)) {
            item.deal = null;
          }
          item.serverDealNo = Integer.valueOf(parts[2]).intValue();
          list.add(item);
        }
      }
      return list;
    }
    

    public void setHiscores(String p)
    {
      _hiscores = p;
    }
    
    /**
     * Adds this item under "g_" + gameId with short field keys, the form restoreFromJson splits at
     * the underscore. A null hiscore string is written, and kept, as empty.
     */
    public void toJson(JSONObject json)
    {
      try
      {
        JSONObject playInfoItemJson = new JSONObject();
        
        json.put("g_" + gameId, playInfoItemJson);
        playInfoItemJson.put("cntPl", countPlay);
        playInfoItemJson.put("cntCl", countClear);
        playInfoItemJson.put("alPT", allPlayTime);
        playInfoItemJson.put("cntClrMnM", countClearMinMoves);
        playInfoItemJson.put("cntClrMxM", countClearMaxMoves);
        playInfoItemJson.put("cntStV", countStraightVictory);
        playInfoItemJson.put("mxStV", maxStraightVictory);
        playInfoItemJson.put("clPT", clearedPlayTime);
        playInfoItemJson.put("clP", clearedPoint);
        if (_hiscores == null) {
          _hiscores = "";
        }
        playInfoItemJson.put("hiscores", _hiscores);
      } catch (JSONException e) {
        StringUtil.logJsonError("json 1 error=", e, "Google+myUserDefa");
      }
    }
    

    /**
     * Reads the seven required fields with getInt, so a missing one throws and fails the whole
     * restore. clPT, clP and hiscores are optional. The hiscore string goes through loadHiscores,
     * so reloadHiscores replaces it with preference values.
     */
    public PlayInfoItem(String itemGameId, JSONObject tempJson)
      throws JSONException
    {
      gameId = itemGameId;
      countPlay = tempJson.getInt("cntPl");
      countClear = tempJson.getInt("cntCl");
      allPlayTime = tempJson.getInt("alPT");
      countClearMinMoves = tempJson.getInt("cntClrMnM");
      countClearMaxMoves = tempJson.getInt("cntClrMxM");
      countStraightVictory = tempJson.getInt("cntStV");
      maxStraightVictory = tempJson.getInt("mxStV");
      

      if (tempJson.has("clPT")) {
        clearedPlayTime = tempJson.getLong("clPT");
      }
      if (tempJson.has("clP")) {
        clearedPoint = tempJson.getLong("clP");
      }
      _hiscores = "";
      if (tempJson.has("hiscores")) {
        loadHiscores(tempJson.getString("hiscores"));
      }
    }
  }
  
  /**
   * Aggregate item under id "-1", which getPlayInfoMap, recordPlay and the list builders remove or
   * skip. startDate records the creation day as yyyy/MM/dd.
   */
  public static class PlayInfoItemAll extends PlayInformation3.PlayInfoItem
  {
    private static final long serialVersionUID = 7499455086031087862L;
    public String startDate = MyHelpers.formatDate(new Date(), "yyyy/MM/dd");
    
    public PlayInfoItemAll()
    {
      super("-1");
    }
    
    public String getStartDate() {
      return startDate;
    }
    
    public void setStartDate(String startDate) {
      this.startDate = startDate;
    }
  }
  



  /**
   * One recently played deal, stored by addRecentItem; deal is null whenever serverDealNo is
   * positive, and playDate is the creation day as yyyy/MM/dd.
   */
  public static class RecentItem
    implements Serializable
  {
    private static final long serialVersionUID = 2828217478973505046L;
    

    public String gameId;
    

    public String playDate;
    

    public String deal;
    

    public boolean cleared;
    
    public int serverDealNo = 0;
    
    public RecentItem(String gameId, int serverDealNo, String deal, boolean cleared) { this.gameId = gameId;
      this.serverDealNo = serverDealNo;
      this.deal = deal;
      this.cleared = cleared;
      
      this.playDate = MyHelpers.formatDate(new Date(), "yyyy/MM/dd");
    }
  }
}
