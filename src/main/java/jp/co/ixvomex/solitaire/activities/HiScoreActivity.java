/*
 * Shows the player's statistics screen, with a pop-up game list whose first entry (empty game_id)
 * stands for all games. showGame(index) fills one of two panels from the item at that index. For a
 * single game it shows play and clear counts, milestone stars, win streaks, average clear time and
 * up to ten best times. For the totals entry it shows rank and EXP, coins, milestone counts across
 * games and daily challenge scores. onCreate builds gameItems and picks selectedIndex, onResume
 * draws it, and the static selectedGameId tells the adapter which row to highlight.
 */
package jp.co.ixvomex.solitaire.activities;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.Constant;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.gameparts.DailyChallengeManager;
import jp.co.ixvomex.solitaire.gameparts.DatabaseManager;
import jp.co.ixvomex.solitaire.gameparts.PlayInformation3;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.MyListItem;

import net.zucks.R;

public class HiScoreActivity extends SolitaireBaseActivity {
	/**
	 * Draws the rows of the game list; the row whose game_id equals the static selectedGameId gets
	 * bold, selected-colour text and a visible check mark. selectedGameId must be non-null when
	 * rows are drawn; onClickOpenCloseGameList sets it before asking the list to redraw.
	 */
	private static class GameListArrayAdapter extends ArrayAdapter<MyListItem> {
		private int layoutResId;
		private LayoutInflater inflater;
		public GameListArrayAdapter(Context context, int layoutResourceId, List<MyListItem> objects) {
			super(context, layoutResourceId, objects);
			this.layoutResId = layoutResourceId;
			this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as they are, so every branch below must set the colour,
			// typeface and check visibility again, or values from another game would remain.
			View row = convertView;
			if (row == null) {
				// Inflated without a parent; the ListView attaches the returned row itself.
				row = inflater.inflate(layoutResId, null);
			}

			MyListItem item = getItem(position);

			TextView tv = (TextView)row.findViewWithTag("title");
			View check = row.findViewWithTag("check");
			View back = row.findViewWithTag("back");

			boolean darkMode = GameOptions.getInstance().darkMode;
			back.setBackgroundTintList(
					MyHelpers.currentActivity.getResources().getColorStateList(
							darkMode ? R.color._hiscore_list_item_dark : R.color._hiscore_list_item_light)
			);
			if (selectedGameId.equals(item.lookup("game_id"))) {
				tv.setTextColor(MyHelpers.currentActivity.getResources().getColorStateList(R.color._list_item_text_color_for_selected_game_light));
				tv.setTypeface(Typeface.DEFAULT_BOLD);
				check.setVisibility(View.VISIBLE);
			} else {
				tv.setTextColor(MyHelpers.currentActivity.getResources().getColorStateList(
						darkMode ? R.color._list_item_text_color_dark : R.color._list_item_text_color_light));
				tv.setTypeface(Typeface.DEFAULT);
				check.setVisibility(View.INVISIBLE);
			}
			String text;
			text = item.lookup("game_name");
			// A null name leaves the text the recycled row already had.
			if (text != null) tv.setText(text);

			return row;
		}
	}

	/**
	 * Backs the list adapter, so a clicked list position is also an index into this list; index 0
	 * is always the all-games entry added in onCreate.
	 */
	ArrayList<MyListItem> gameItems;
	
	private String gameId;

	public static String selectedGameId;

	private int displayRank;	// 表示中のランク（UPで増やす、DOWNで減らす。）
	/**
	 * -1 means the rank has not been read yet; refreshRankView fills it and displayRank on its
	 * first call.
	 */
	private int currentRank = -1;	// 現在のランク
	private static int expBarFullWidth;	// 経験値バーの最大幅
	
	/**
	 * The ten high-score rows in display order; row i shows the i-th entry of getHiscores().
	 */
	private int[] scoreRowIds = {R.id.score_row1, R.id.score_row2, R.id.score_row3, R.id.score_row4, R.id.score_row5,
			R.id.score_row6, R.id.score_row7, R.id.score_row8, R.id.score_row9, R.id.score_row10};

	/**
	 * The entry showGame draws; it stays 0 (the all-games entry) when onCreate does not find the
	 * requested game.
	 */
	int selectedIndex;
	
	public void applyButtonTints() {
		applyThemeColors(this);
		ImageButton prevButton = (ImageButton)findViewById(R.id.prevButton);
		ImageButton nextButton = (ImageButton)findViewById(R.id.nextButton);
		prevButton.setImageTintList(getResources().getColorStateList(R.color.change_page_btn_bg));
		nextButton.setImageTintList(getResources().getColorStateList(R.color.change_page_btn_bg));
	}
	
	/**
	 * The first call shows the user's real rank; later calls show Constant.rankItems[displayRank]
	 * after the prev and next buttons move displayRank. The EXP bar and text are computed against
	 * the following rank, and the buttons are enabled only between rank 0 and the user's real
	 * rank.
	 */
	private void refreshRankView() {
		ImageView crownImageView;
		ImageButton prevButton, nextButton;
		Constant.RankItem data = GameUser.getInstance().getCurrentRank();
		if (currentRank < 0) {
			displayRank = currentRank = data.index;
		} else {
			data =  Constant.rankItems[displayRank];
		}
		String titleText = (data.titleRes==0 ? "" : getString(data.titleRes)) + getString(data.subtitleRes);
		TextView titleView = (TextView)findViewById(R.id.rankTitle);
		titleView.setText(titleText);
		
		ImageView iconView = (ImageView)findViewById(R.id.rankIcon);
		iconView.setImageResource(data.iconRes);

		ImageView badgeView = (ImageView)findViewById(R.id.rankBadge);
		badgeView.setImageResource(data.badgeRes);

		View expBarView = (View)findViewById(R.id.expGauge);
		TextView expView = (TextView)findViewById(R.id.expValue);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)expBarView.getLayoutParams();
		if (expBarFullWidth==0) expBarFullWidth = params.width;	// この値さえ取れればいいので、初回のみでよい。

		long allcoins = GameUser.getInstance().acoin;
		// The last rank has no next rank, so EXP counts the coins beyond everything needed to
		// reach and fill it, and the bar stays full.
		if (data.index==Constant.rankItems.length-1) {
			Constant.RankItem nextRank = Constant.rankItems[Constant.rankItems.length-1];
			long pointsStart = Constant.pointsBefore(nextRank)+nextRank.points;
			long expValue = allcoins - pointsStart;
			String.format("alaall=%d,%d,exp=%d", allcoins, pointsStart, expValue);
			expView.setText(String.format("EXP. %d", expValue));
			params.width = expBarFullWidth;
			expBarView.setLayoutParams(params);
		} else if (displayRank==currentRank) {
			Constant.RankItem nextRank = Constant.rankItems[data.index+1];
		    float expRate = (float)(allcoins - Constant.pointsBefore(nextRank)) / nextRank.points * 100;
			expView.setText(String.format("EXP. %d/%d", Math.min(allcoins - Constant.pointsBefore(nextRank), nextRank.points), nextRank.points));
			params.width = (int)(expBarFullWidth * expRate / 100);
				expBarView.setLayoutParams(params);
		} else {
			Constant.RankItem nextRank = Constant.rankItems[data.index+1];
			expView.setText(String.format("EXP. %d/%d", nextRank.points, nextRank.points));
			params.width = expBarFullWidth;
			expBarView.setLayoutParams(params);
		}

		crownImageView = (ImageView)findViewById(R.id.crown);
		// Only the top five ranks get a crown; index is 0 to 4 and picks its tint from
		// crownColors.
		if (displayRank >= Constant.rankItems.length-5) {
			crownImageView.setVisibility(View.VISIBLE);
			int[] crownColors = {0xffd6c5bc, 0xffdac885, 0xff8084eb, 0xffffbd41, 0xff85d6c6};
			int index = displayRank - (Constant.rankItems.length-5);
			crownImageView.setImageTintList(ColorStateList.valueOf(crownColors[index]));

            // start crown rotating animation
            RotateAnimation rotate = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(5000);
            rotate.setInterpolator(new LinearInterpolator());
            // -1 repeats forever, so the crown turns once every five seconds until clearAnimation.
            rotate.setRepeatCount(-1);
            crownImageView.startAnimation(rotate);
		} else {
			crownImageView.clearAnimation();
			crownImageView.setVisibility(View.GONE);
		}

		prevButton = (ImageButton)findViewById(R.id.prevButton);
		nextButton = (ImageButton)findViewById(R.id.nextButton);
		prevButton.setEnabled(data.index > 0);
		// Paging upward stops at the user's real rank, so higher ranks are never previewed.
		nextButton.setEnabled(data.index < currentRank);
	}

	/**
	 * Totals for the daily challenge summary; showGame resets them before each recount because the
	 * fields keep their values between calls.
	 */
	private int totalScore = 0;
	private int totalClears = 0;
	private int lowClearCount = 0;
	private int midClearCount = 0;
	private int highClearCount = 0;
	private int perfectClearCount = 0;
	// 月ごとのクリア数を集計する
	private void recordDailyScore(String ym, int score) {
		totalScore += score;
		if (score >= MyHelpers.getDaysInMonth(StringUtil.parseSubstringInt(ym, 0, 4), Integer.valueOf(ym.substring(4,6)))) { perfectClearCount++; totalClears++; }
		else if (score >= 20) { highClearCount++; totalClears++; }
		else if (score >= 10) { midClearCount++; totalClears++; }
		else if (score >= 1) { lowClearCount++; totalClears++; }
	}

	final void showGame(int index) {
		MyListItem data = gameItems.get(index);
		TextView tv;
		PlayInformation3.PlayInfoItem item;
		String dateText;
		PlayInformation3.PlayInfoScore score;
		HashMap<String, PlayInformation3.PlayInfoItem> map = PlayInformation3.getPlayInfoMap();
		
		((TextView)findViewById(R.id.gameTitleText)).setText(data.lookup("game_name"));
		
		// An empty game_id marks the all-games entry and takes the totals branch below.
		if (!"".equals(data.lookup("game_id"))) {
			setPanelsVisible(false);
			gameId = data.lookup("game_id");
			selectedIndex = index;
			
			// A game with no stored record is shown from a new empty item, so every count reads 0.
			item = map.containsKey(gameId) ? map.get(gameId) : new PlayInformation3.PlayInfoItem(gameId);
			ArrayList<PlayInformation3.PlayInfoScore> scores = item.getHiscores();

			// 各ゲーム共通項目
			((TextView)findViewById(R.id.allPlayCountText)).setText(String.format("%d", item.countPlay));
			// Truncated to whole percent, e.g. 7 clears in 9 plays gives 77.
			int allClearRate = item.countPlay>0 ? ((int)((float)item.countClear/item.countPlay*100)) : 0;
			((TextView)findViewById(R.id.allClearCountText)).setText(
					item.countPlay>0 ? String.format("%d (%d%%)", item.countClear, allClearRate)  : "0 (0%)");
			// One star per Constant.milestones entry, taken in the same order; a star is fully
			// opaque once countClear reaches its milestone.
			ArrayList<View> imageViews = MyHelpers.findViewsByClassName((ViewGroup)findViewById(R.id.milestoneStars), ImageView.class.getName());
			int index1 = -1;
            for (int milestone:Constant.milestones) {
                index1++;
                imageViews.get(index1).setAlpha((milestone <=  item.countClear) ? (float)1 : (float)0.15);
            }
			((TextView)findViewById(R.id.leftSideText)).setText(String.format("%d", item.countStraightVictory));
			((TextView)findViewById(R.id.rightSideText)).setText(String.format("%d", item.maxStraightVictory ));
			// Average seconds per clear, truncated; e.g. 125 is shown as "2:05".
			int avgSec = item.countClear<=0 ? 0 : (int)((double)item.clearedPlayTime/item.countClear);
			((TextView)findViewById(R.id.overallBottomText)).setText(item.countClear>0 ?
					String.format("%d:%02d", avgSec/60, avgSec%60) : "");
			
			int scoreCount = scores.size();
			// Every row's TextViews are hidden first so rows left over from the previously shown
			// game disappear. The code uses TextView 1 for the time, 2 for the date, and 3 and 4
			// for the server deal number and its label. The date appears only when deal is set,
			// and the deal number only when it is above 0.
			for (int i=0; i<scoreRowIds.length; i++) {
				ArrayList<View> textViews = MyHelpers.findViewsByClassName((ViewGroup)findViewById(scoreRowIds[i]), TextView.class.getName());
				for (View v:textViews) {
					v.setVisibility(View.INVISIBLE);
				}
				
				tv = (TextView)textViews.get(1);
				if (scoreCount > i) {
					score = scores.get(i);
					{
						int t = score.time;
						tv.setText(String.format("%d:%02d", t/60, t%60));
					}
					textViews.get(0).setVisibility(View.VISIBLE);
					tv.setVisibility(View.VISIBLE);
					if (score.deal!=null) {
						tv = (TextView)textViews.get(2);
						dateText = MyHelpers.formatLocalizedDate(score.deal);
						tv.setText(dateText);
						tv.setVisibility(View.VISIBLE);
						if (score.serverDealNo > 0) {
							textViews.get(3).setVisibility(View.VISIBLE);
							tv = (TextView)textViews.get(4);
							tv.setText(String.format("%d", score.serverDealNo));
							tv.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		} else {
			// 総得点
			setPanelsVisible(true);
			gameId = "";
			selectedIndex = index;

			refreshRankView();
			
			((TextView)findViewById(R.id.gold_count)).setText(String.format("%d", GameUser.getInstance().acoin));
			
			// The totals branch redraws rank, coins, combined play counts and per-milestone game
			// counts, then recounts daily challenge scores.
			item = PlayInformation3.getTotalInfo(map);
			((TextView)findViewById(R.id.totalPlayCountText)).setText(String.format("%d", item.countPlay));
			int totalClearRate = item.countPlay>0 ? ((int)((float)item.countClear/item.countPlay*100)) : 0;
			((TextView)findViewById(R.id.totalClearCountText)).setText(
					item.countPlay>0 ? String.format("%d (%d%%)", item.countClear, totalClearRate) : "0 (0%)");
			
			{
				int count_0, count_1, count_2, count_3, count_4, count_5;
				count_0 = count_1 = count_2 = count_3 = count_4 = count_5 = 0;
				// count_k is the number of games whose clear count has reached milestones[k]; a
				// game with many clears raises several counts.
				for (PlayInformation3.PlayInfoItem info : map.values()) {
					int countClear;
					if ((countClear = info.countClear)>=Constant.milestones[0]) count_0 += 1;
					if (countClear >= Constant.milestones[1]) count_1 += 1;
					if (countClear >= Constant.milestones[2]) count_2 += 1;
					if (countClear >= Constant.milestones[3]) count_3 += 1;
					if (countClear >= Constant.milestones[4]) count_4 += 1;
					if (countClear >= Constant.milestones[5]) count_5 += 1;
				}
				int[] counts = {count_0, count_1, count_2, count_3, count_4, count_5};
				ViewGroup parent = (ViewGroup)findViewById(R.id.totalMilestoneArea);
				ArrayList<View> textViews = MyHelpers.findViewsByClassName(parent, TextView.class.getName()),
						imageViews = MyHelpers.findViewsByClassName(parent, ImageView.class.getName());
				int index1 = -1;
                for (int milestone:Constant.milestones) {
                    index1++;
					ImageView imageView;
					TextView textView;
					imageView = (ImageView)imageViews.get(index1);
					// The area's TextViews alternate, and the second of each pair takes the count
					// for that milestone.
					textView = (TextView)textViews.get(index1*2+1);
					imageView.setAlpha((counts[index1] > 0) ? (float)1 : (float)0.15);
					textView.setText(String.format("%d", counts[index1]));
				}
			}

			totalScore = 0;
			totalClears = 0;
			lowClearCount = 0;
			midClearCount = 0;
			highClearCount = 0;
			perfectClearCount = 0;
			// Cleared-day entries are summed per run of equal year-month prefix, so one month is
			// scored as one total only when its entries are adjacent in the log.
			for (String id : GameOptions.getGameIds()) {
				ArrayList<DatabaseManager.ClearedItem> log = DailyChallengeManager.getInstance().getClearedItems(id);
				if (log.size()>0) {
					String ym = log.get(0).date.substring(0, 6);
					int dailyScore = 0;
					for (DatabaseManager.ClearedItem d:log) {
						if (!d.date.substring(0, 6).equals(ym)) {
							recordDailyScore(ym, dailyScore);
							ym = d.date.substring(0, 6);
							dailyScore = 0;
						}
						dailyScore += d.count;
					}
					recordDailyScore(ym, dailyScore);
				}
				HashMap<String, String> trophies = DailyChallengeManager.getInstance().getTrophies(id);
				// Each character of a trophy string is one digit score, and its 1-based position
				// becomes a two-digit suffix (third character gives ym + "03"). recordDailyScore
				// reads only the first six characters, so the suffix does not change the bucket.
				if (trophies != null) for (Map.Entry<String, String> m:trophies.entrySet()) {
					String ym = m.getKey();
					String trophy = m.getValue();
					int place = 0;
					while (place < trophy.length()) {
						place++;
						int score1 = MyHelpers.charToDigitValue(trophy.substring(place-1, place));
						recordDailyScore(StringUtil.newBuilderFrom(ym).append(String.format("%02d", place)).toString(), score1);
					}
				}

			}
			((TextView)findViewById(R.id.continuousScore)).setText(String.format("%d", totalScore));
			((TextView)findViewById(R.id.monthlyScore)).setText(String.format("%d", totalClears));

			ArrayList<View> counts = MyHelpers.findViewsByTag(
					findViewById(R.id.daily_score_distributions), "count");
			((TextView)counts.get(0)).setText(String.format("%d", lowClearCount));
			((TextView)counts.get(1)).setText(String.format("%d", midClearCount));
			((TextView)counts.get(2)).setText(String.format("%d", highClearCount));
			((TextView)counts.get(3)).setText(String.format("%d", perfectClearCount));
		}
		
		// Scrolls back to the top so each newly chosen game starts at its first panel.
		ScrollView scrollView = (ScrollView)findViewById(R.id.scrollView);
		if (scrollView != null) scrollView.scrollTo(0, 0); 
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_high_score);

		((TextView)findViewById(R.id.activity_label)).setText(R.string.title_my_score);
		
		// "total" asks for the all-games entry; without a "gameId" extra the current game is
		// preselected.
		boolean doShowAll = getIntent().getBooleanExtra("total", false);
		String gameId = getIntent().getStringExtra("gameId");
		this.gameId = gameId==null ? GameOptions.getInstance().currentGameId : gameId;
		
		Configuration config = getResources().getConfiguration();

		applyOrientationSetting(config.orientation);
		applyButtonTints();
		setTopBackground(this, config.orientation, R.id.titleBarArea);

        ListView lv = (ListView)findViewById(R.id.gameList);
        // Closes the pop-up list, which is open while an item is tapped, then draws the tapped
        // entry; p matches gameItems because the adapter wraps that list.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int p, long l) {
                String.format(Locale.US, "onClick list item %d", p);
				onClickClosePopup(null);
            	showGame(p);
            }
        });

        // ゲームデータを取得してローカルに詰め替え
        gameItems = GameOptions.getAllGames();

		// Above 20 entries (30 on tablets) the list is cut down. The requested game and games with
		// at least one play are kept first. If that is under the limit, listed games not yet
		// present are added until the limit, and the result is sorted by name.
		if (gameItems.size()>(MyHelpers.isTablet()?30:20)) {
			ArrayList<MyListItem> items = new ArrayList<>();	// 最終的な表示項目 
	        HashMap<String, PlayInformation3.PlayInfoItem> hiscores = PlayInformation3.getPlayInfoMap();
	        for (MyListItem d:gameItems) {
	        	// とりあえずプレイ記録のあるゲームを選択候補とする。
	        	String id = d.lookup("game_id");
	        	if (id.equals(this.gameId)) items.add(d);
	        	else if (hiscores.containsKey(id)) {
	        		PlayInformation3.PlayInfoItem item1 = hiscores.get(id);
	        		if (item1.countPlay!=0) items.add(d);
	        	}
	        }
	        // プレイ記録のあるゲームが上限未満だったときはプレイ記録がないゲームも候補に入れる。
	        if (items.size()<(MyHelpers.isTablet()?30:20)) {
				ArrayList<MyListItem> listGames;
		        listGames = GameOptions.getListedGames();
	        	next_game:
	        	for (MyListItem g:listGames) {
	        		for (MyListItem i:items) {
	        			if (i.lookup("game_id").equals(g.lookup("game_id"))) continue next_game;
	        		}
	        		items.add(g);
		    		if (items.size()==(MyHelpers.isTablet()?30:20)) break;
	        	}
	    		// ゲーム名でソート
	        	Collections.sort(items, GameNameComparator.INSTANCE);
	        }
	        gameItems = items;
		}
		
		// 『すべて』の項目を先頭に追加
        MyListItem g = new MyListItem();
		g.put("game_id", "");
		g.put("game_name", getString(R.string.all_game));
        // Inserted after any trimming so it is always at position 0, which onCreate and showGame
        // treat as the totals view.
        gameItems.add(0, g);

        GameListArrayAdapter adapter = new GameListArrayAdapter(this,
                R.layout.game_list_item, gameItems);
        lv.setAdapter(adapter);

    	if (!doShowAll) {
    		int index = -1;
        	for (MyListItem g1:gameItems) {
        		index++;
        		if (g1.lookup("game_id").equals(this.gameId)) {
        			selectedIndex = index;
            		break;
        		}
        	}
    	} else {
    		selectedIndex = 0;
    	}
        // 選択項目の一つ前から表示する。
    	lv.setSelectionFromTop(Math.max(selectedIndex-1,0), 0);

    	// The panels are drawn by showGame(selectedIndex) in onResume, which runs after onCreate.
    	setPanelsVisible(false);
	}

	public void onClickReset(View v) {
		AppBean.playSoundEffect("se_ok_s");
		
		MyHelpers.showConfirmDialog(null, getResources().getString(R.string.reset_confirmation),
			new HiScoreActivityCallback(this) {
				@Override
				public void run() {
					AppBean.playSoundEffect("se_ok_s");
					// Deletes the stored record of the game now shown, saves the map and redraws
					// the same entry through the handler's queue.
					String resetId = gameId;
			    	HashMap<String, PlayInformation3.PlayInfoItem> hiscores = PlayInformation3.getPlayInfoMap();
		    		hiscores.remove(resetId);
		    		PlayInformation3.savePlayInfo(hiscores);
		        	MyHelpers.handler.post(() -> showGame(selectedIndex));
				}
			});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		showGame(selectedIndex);
			
        onStartAd();
        trackScreen("V2_MyScore");
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		applyOrientationSetting(newConfig.orientation);
		applyButtonTints();
		setTopBackground(this, newConfig.orientation, R.id.titleBarArea);
	}
	
	/**
	 * false shows allCommonContainer and hides gameCommondPanel; true swaps the two.
	 */
	void setPanelsVisible(boolean totalMode) {
		int showPanel = R.id.allCommonContainer;
		int hidePanel = R.id.gameCommondPanel;
		if (totalMode) {
			int temp = showPanel;
			showPanel = hidePanel;
			hidePanel = temp;
		}
		findViewById(showPanel).setVisibility(View.VISIBLE);
		findViewById(hidePanel).setVisibility(View.GONE);
	}
	/**
	 * Needs no bounds check of its own, because refreshRankView disables the button at rank 0.
	 */
	public void onClickPrevRank(View view) {
		AppBean.playSoundEffect("se_ok_s");
		displayRank--;
		refreshRankView();
	}
	/**
	 * Needs no bounds check of its own, because refreshRankView disables the button at the user's
	 * real rank.
	 */
	public void onClickNextRank(View view) {
		AppBean.playSoundEffect("se_ok_s");
		displayRank++;
		refreshRankView();
	}
	/**
	 * Toggles the game list; opening sets selectedGameId first so the redraw highlights the shown
	 * game, and the triangle turns to 180 degrees while open and back to 0 when closed, each in
	 * 200 ms.
	 */
	public void onClickOpenCloseGameList(View view) {
		AppBean.playSoundEffect("se_ok_s");
		View gameListPanel = findViewById(R.id.gameListPanel);
		View gameListBackV = findViewById(R.id.gameListBack);
		View triangleView = findViewById(R.id.triangle);
		
		if (gameListPanel.getVisibility() != View.VISIBLE) {
            // populate list
            selectedGameId = gameId;
            ((GameListArrayAdapter) ((ListView)findViewById(R.id.gameList)).getAdapter()).notifyDataSetChanged();

			// show panel
			gameListPanel.setVisibility(View.VISIBLE);
			gameListBackV.setVisibility(View.VISIBLE);

			// rotate button
            triangleView
            .animate()
            .rotation(180)
            .setDuration(200);
		} else {
			gameListPanel.setVisibility(View.GONE);
			gameListBackV.setVisibility(View.GONE);
			triangleView
			.animate()
			.rotation(0)
			.setDuration(200);
		}
	}

	@Override
	public void onClickClosePopup(View view) {
		onClickOpenCloseGameList(view);
	}

}
