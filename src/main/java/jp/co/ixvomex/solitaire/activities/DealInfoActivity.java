/*
 * Shows details of one deal: the game name, the deal number or daily-challenge date, and a
 * leaderboard summary with the player's own best and the top five rows, fetched asynchronously.
 * onCreate takes gameId from GameOptions and dealId and dcDate from the intent. A non-null dcDate
 * switches both the summary fetch and the full leaderboard button to the daily-challenge board and
 * key. onClickAutoPlay finishes with result 1 for the caller to act on.
 */
package jp.co.ixvomex.solitaire.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jp.co.ixvomex.ranking.LeaderBoardActivity;
import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.DemoPlayData;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.games.CardGame;
import jp.co.ixvomex.solitaire.util.MyHelpers;

public class DealInfoActivity extends SolitaireBaseActivity {
	boolean destroyed = false;
	private String gameId;
	private int dealId;
	private String dcDate;

	/**
	 * Examples: "1" to "3" give the localized first to third names, "12" gives "12" followed by
	 * rank_n, and null, "", "0", "-4" or "abc" give "---".
	 */
	public static String formatRank(Activity activity, String s) {
		if (s != null && s.length() > 0) {
			int rank = 0;

			try {
				rank = Integer.valueOf(s);
				if (rank <= 0) return "---";

				int[] rankNames = new int[] { R.string.rank_first, R.string.rank_second, R.string.rank_third };
				if (rank <= 3) {
					return activity.getString(rankNames[rank - 1]);
				}
				else {
					return s + activity.getString(R.string.rank_n);
				}
			}
			catch (NumberFormatException e) {
				return "---";
			}
		}
		else return "---";
	}

	/**
	 * The three id arrays are parallel: index i holds the views of leaderboard row i + 1.
	 */
	int[] rankNumberViews = new int[] {
			R.id.rank_1_number,
			R.id.rank_2_number,
			R.id.rank_3_number,
			R.id.rank_4_number,
			R.id.rank_5_number,
		};

	int[] scoreViews = new int[] {
			R.id.rank_1_score,
			R.id.rank_2_score,
			R.id.rank_3_score,
			R.id.rank_4_score,
			R.id.rank_5_score,
		};
	int[] nameViews = new int[] {
			R.id.rank_1_name,
			R.id.rank_2_name,
			R.id.rank_3_name,
			R.id.rank_4_name,
			R.id.rank_5_name,
		};

	/**
	 * The cup icon is tinted only in daily-challenge mode, where onCreate also makes it visible.
	 */
	public void updateColors() {
		applyThemeColors(this);
		Button btn = (Button)findViewById(R.id.button_leaderboard);
		ImageView image = (ImageView)findViewById(R.id.daily_challenge_cup_icon);
		GameOptions opt = GameOptions.getInstance();
		if (opt.darkThemeActive) {
			btn.setTextColor(getResources().getColorStateList(R.color.orange_very_light));
			if (dcDate != null) image.setImageTintList(ColorStateList.valueOf(0xFFD1D1D1));
		}
		else {
			btn.setTextColor(getResources().getColorStateList(R.color.yellow_very_light));
			if (dcDate != null) image.setImageTintList(ColorStateList.valueOf(0xFF575757));
		}
	}

	public void onClickAutoPlay(View view) {
		AppBean.playSoundEffect("se_ok_l");
		setResult(1);
		finish();
	}

	public void onClickLeaderBoard(View view) {
		AppBean.playSoundEffect("se_ok_l");
		Intent intent;

		intent = new Intent(this, LeaderBoardActivity.class);
		// The board is picked by the game's flag, and a daily challenge overrides both board and
		// key; onCreate makes the same choice, so both places must change together.
		String leaderBoardId = GameOptions.getInstance().isFlagEnabled(gameId) ? "379" : "377";
		String param = "" + dealId;
		if (dcDate != null) {
			param = DailyChallengeActivity.joinKey(gameId, dcDate);
			leaderBoardId = "433";
		}
		intent.putExtra("leaderBoardId", leaderBoardId);
		intent.putExtra("key", param);
		startActivity(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		applyOrientationSetting(newConfig.orientation);

		updateColors();
		setTopBackground(this, newConfig.orientation, R.id.activity_root);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_deal_info);

		// タイトル表示
		TextView tv = (TextView)findViewById(R.id.text_title);
		tv.setText(R.string.h_deal_info);

		// パラメータ取得
		GameOptions opt = GameOptions.getInstance();
		gameId = opt.currentGameId;
		// A missing dealId becomes -1 and is shown and used as the key as it stands.
		dealId = getIntent().getIntExtra("dealId", -1);
		dcDate = getIntent().getStringExtra("dcDate");

		Configuration newConfig = getResources().getConfiguration();
		applyOrientationSetting(newConfig.orientation);
		updateColors();
		setTopBackground(this, newConfig.orientation, R.id.activity_root);

		// ゲーム名表示
		tv = (TextView)findViewById(R.id.text_game_name);
		tv.setText(GameOptions.getGameItem(gameId).lookup("game_name"));

		// お題表示
		tv = (TextView)findViewById(R.id.text_deal);
		if (dcDate != null) {
			// デイリーチャレンジの場合
			tv.setText(MyHelpers.formatLocalizedDate(dcDate));
			ImageView image = (ImageView)findViewById(R.id.daily_challenge_cup_icon);
			image.setVisibility(View.VISIBLE);
		}
		else {
			// お題番号表示
			tv.setText(CardGame.getDealLabel() + dealId);
		}

		// リーダーボードピックアップ
		TextView rankTv = (TextView)findViewById(R.id.text_rank);
		TextView nameTv = (TextView)findViewById(R.id.text_name);
		TextView scoreTv = (TextView)findViewById(R.id.text_score);
		// Every text is cleared first, so rows the response does not fill stay empty.
		nameTv.setText("");
		rankTv.setText("");
		scoreTv.setText("");

		for (int i = 0; i < 5; i++) {
			tv = (TextView)findViewById(scoreViews[i]);
			tv.setText("");
			tv = (TextView)findViewById(nameViews[i]);
			tv.setText("");
		}

		// デモデータがなければ自動プレイボタンを非表示にする
		if (DemoPlayData.exists(gameId) == false) {
			View v = (View)findViewById(R.id.button_auto_play);
			v.setVisibility(View.INVISIBLE);
		}

		// リーダーボードIDを決定する
		String boardId = GameOptions.getInstance().isFlagEnabled(gameId) ? "379" : "377";
		String key = new StringBuilder("").append(dealId).toString();
		if (dcDate != null) {
			// デイリーチャレンジの場合
			key = DailyChallengeActivity.joinKey(gameId, dcDate);
			boardId = "433";
		}

		// Asks for up to five rows. The callback may not run on the UI thread, so the work is
		// posted with runOnUiThread and skipped if onDestroy has already set destroyed.
		LeaderBoardActivity.fetchFriendBoard(boardId, key, 5, new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (destroyed) return;

								// プログレスバー非表示
								View pb = (View)findViewById(R.id.progressBar1);
								if (pb != null) pb.setVisibility(View.INVISIBLE);

								if (msg.obj != null && (msg.obj instanceof JSONObject)) {
									JSONObject obj = (JSONObject)msg.obj;
									try {
										// Without myBest the player's own row stays as it is. Any
										// other missing field throws and skips the rest; fields
										// already set stay as they are.
										JSONObject mybestObj = obj.optJSONObject("myBest");
										if (mybestObj != null) mybestObj = mybestObj.optJSONObject("ranks");
										String nickname, score, userId = null;
										String[] tokens;
										if (mybestObj != null) {
											nickname = mybestObj.getString("user_nickname");
											String rank = mybestObj.getString("ranking");
											score = mybestObj.getString("score");
											userId = mybestObj.getString("user_id");
											// Scores drop their decimal part: "1234.0" splits into
											// two tokens and becomes "1234", while a score with no
											// dot or with two dots is kept as is.
											tokens = score.split("\\.");
											if (tokens.length == 2) {
												score = tokens[0];
											}
											rankTv.setText(formatRank(DealInfoActivity.this, rank));
											nameTv.setText(nickname);
											scoreTv.setText(score);
										}

										// Even if the response has more rows, only up to five are
										// shown, to match the five row views.
										JSONArray rankings = obj.getJSONArray("rankings");
										int count = rankings.length();
										for (int i = 0; i < count && i < 5; i++) {
											mybestObj = rankings.getJSONObject(i).getJSONObject("ranks");
											score = mybestObj.getString("score");
											nickname = mybestObj.getString("user_nickname");
											String rowUserId = mybestObj.getString("user_id");
											tokens = score.split("\\.");
											if (tokens.length == 2) {
												score = tokens[0];
											}
											TextView stv = (TextView)findViewById(scoreViews[i]);
											stv.setText(score);
											TextView ntv = (TextView)findViewById(nameViews[i]);
											ntv.setText(nickname);

											// userId is null when there was no myBest, so equals
											// returns false and no row is highlighted; otherwise
											// the player's own row turns orange with white text.
											if (rowUserId.equals(userId)) {
												((View)stv.getParent()).setBackgroundColor(0xFFFF6E00);
												ntv.setTextColor(0xFFFFFFFF);
												stv.setTextColor(0xFFFFFFFF);
												TextView rtv = (TextView)findViewById(rankNumberViews[i]);
												rtv.setTextColor(0xFFFFFFFF);
											}
										}
									}
									catch (JSONException e) {
										e.printStackTrace();
									}
									catch (RuntimeException e) {
										e.printStackTrace();
									}
								}
							}
						});

					return true;
				}
			});
	}

	@Override
	public void onDestroy() {
		// Set before the superclass call so a fetch result that arrives later sees it and leaves
		// the views alone.
		destroyed = true;
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		onStartAd();
	}
}
