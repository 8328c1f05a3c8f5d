/*
 * Abstract base for solitaire variants drawn on a libGDX stage. setupGame builds a deck, orders it
 * from a saved string, demo data, a stored winning deal or a riffle-and-shuffle, encodes that
 * order into playCards and calls the subclass's dealCards; attachViews puts restored cards back on
 * the stage. During play a Timer calls updateClock every second to drive the score board and the
 * idle hint. Moves are stored as byte-packed items in a static undo manager that applyUndoUnit
 * replays in reverse. AutoPlayManager both records moves and replays them through runAutoPlayItem
 * and onStateChanged. startClearSequence and finishGame stop the clock, store results and post the
 * result task; subclasses supply layout, dealing, hit tests and refreshBoard.
 */
package jp.co.ixvomex.solitaire.games;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;
import jp.co.ixvomex.solitaire.activities.SelectGameActivity;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.Constant;
import jp.co.ixvomex.solitaire.common.DemoPlayData;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.gameparts.AutoPlayManager;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.ClearAnime;
import jp.co.ixvomex.solitaire.gameparts.DailyChallengeManager;
import jp.co.ixvomex.solitaire.gameparts.DatabaseManager;
import jp.co.ixvomex.solitaire.gameparts.MyUndoManager;
import jp.co.ixvomex.solitaire.gameparts.PlayInformation3;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.Score;
import jp.co.ixvomex.solitaire.gameparts.TCard;
import jp.co.ixvomex.solitaire.gameparts.TextObject;
import jp.co.ixvomex.solitaire.gameparts.WinningDealsManager;
import jp.co.ixvomex.solitaire.manager.SendGame;
import jp.co.ixvomex.solitaire.mygdx.ParticleEffectActor;
import jp.co.ixvomex.solitaire.mygdx.PlayScreen;
import jp.co.ixvomex.solitaire.popup.CommonPopup;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.PopupHelpers;

public abstract class CardGame implements CardGameView.OnUIEventListener {
	/**
	 * Upper bound on the card width in pixels. The constructor sets it to 1024 before calling
	 * setupForScreenSize, so an override there can replace it; setStandardWidthFromScreen clamps
	 * to it.
	 */
	protected static int maxCardWidth;
	/**
	 * Static and shared by every instance. Move completion and onNotifyTouch clear it, and a flick
	 * undo sets it.
	 */
	protected static boolean touchHandled;
	public static int bonusScore;
	public static int lastDealId;
	public static String lastPlayCards;
	public static boolean dealFlag;
	public static boolean sessionFlag;
	public static String lastGameName;
	public static String lastDailyDate;
	/**
	 * Static, so each constructor resets it. It stays null when undo is off in the options or not
	 * allowed for this game id, and every recorder and query checks for null first.
	 */
	protected static MyUndoManager<CardUndoItem> undoManager;
	public boolean suspended;
	protected boolean dragging;
	boolean moving;
	/**
	 * Time in ms of the last glow per pile, indexed by the card's list index. playCardEffect pads
	 * it with zeros, so the first glow on any pile always passes the 300 ms check.
	 */
	protected ArrayList<Long> glowTimes;
	boolean finished;
	public boolean stopped;
	public boolean paused;
	/**
	 * Cards lifted for a move, paired index by index with pendingPoints, which holds their
	 * original positions. restorePendingCards animates them back and clears both lists.
	 */
	protected ArrayList<TCard> pendingCards;
	protected ArrayList<Point> pendingPoints;
	protected boolean selecting;
	public boolean hintShown;
	public boolean hasJoker;
	protected boolean noAutoCollect;
	protected boolean avoidTriples;
	protected boolean undoBlocked;
	protected boolean randomMode;
	protected TextObject counterText;
	protected boolean suppressUndoUnit;
	protected boolean checkingHints;
	boolean autoStock;
	/**
	 * Count of consecutive clock ticks with no selection while the active hint is on. updateClock
	 * shows a hint once it reaches 7 and then resets it to 0.
	 */
	int idleTicks;
	/**
	 * Makes attachViews run only once per instance.
	 */
	boolean cardsRestored;
	public boolean revertPlayRecord;
	protected boolean hintUsed;
	protected int cardGap;
	public boolean autoPlay;
	protected int cardSize;
	public boolean autoPaused;
	protected int pileGap;
	public boolean demoMode;
	public int dealId;
	public String initialDeal;
	public String dailyDate;
	public boolean pendingSend;
	String playCards;
	public boolean offsetFan;
	public boolean cleared;
	public int gameVariant;
	boolean openPlayMode;
	protected boolean inputEnabled;
	protected boolean pendingFlag;
	protected boolean muteCancel;
	public boolean quickPlay;
	boolean stacked;
	public int soundId;
	public boolean popupShown;
	public String savedAutoPlay;
	Timer timer;
	public boolean allowNegativeCodes;
	long startTime;
	protected ArrayList<TCard> movingCards;
	long elapsedOffset;
	protected ArrayList<Point> movingPoints;
	int score;
	protected boolean nearSquareScreen;
	int moveCount;
	/**
	 * Pile transfers that are applied together when a grouped auto-play item ends, just before the
	 * collected movingCards are animated.
	 */
	protected ArrayList<AutoPlayAddItem> extraAutoPlayItems;
	public ArrayList<TCard> allCards = new ArrayList<>();
	public ArrayList<TCard> dealtCards = new ArrayList<>();
	public ArrayList<TCard> unusedCards = new ArrayList<>();
	public ArrayList<Actor> actors = new ArrayList<>();
	/**
	 * Index 0 holds a placeholder card that refillStock creates when the stock is empty. Drawing
	 * stops at size 1, and getRemainingStock subtracts it from the count.
	 */
	ArrayList<TCard> stockPile = new ArrayList<>();
	ArrayList<TCard> wastePile = new ArrayList<>();
	/**
	 * Redeals left. Negative values skip the count, so redealing is unlimited; 0 blocks redealing;
	 * and -7 picks a different placeholder card in refillStock.
	 */
	int redealCount = -1;
	int undoCount = 0;
	public Score scoreBoard = new Score();
	int startX = 10;
	int startY = 10;
	protected ArrayList<TCard> hintCards = new ArrayList<>();
	/**
	 * Three-state result of the no-move check. It is null before any check, true after
	 * handleNoMoves finds no moves while undo or extra moves exist, and false after an undo or
	 * once a check finds moves. Taps and auto moves call performAutoMove only when it is null or
	 * true.
	 */
	Boolean lastCheck = null;
	/**
	 * Delay between replayed auto-play steps. onSingleTapBack toggles it between 800 and 300, and
	 * updateSpeedButtons reads it to decide which speed button to disable.
	 */
	public long animDelayMs = 800L;
	public boolean autoPlayAllowed = true;
	protected AutoPlayManager autoPlayManager = new AutoPlayManager();
	public boolean touchDisabled;
	public boolean fromSelectGame;
	public boolean firstMoved;
	public int loadSlot;
	public boolean loaded;
	CardGameView view;
	String gameId;
	/**
	 * Stock location after mapLayoutMode folds 2 into 0 and 3 into 1; isMirrored reads it.
	 */
	int layoutMode;
	boolean compactMode;
	public boolean confirmed;

	/**
	 * Clears the static undo and touch state left by a previous game before anything else runs.
	 * The layout options and screen size are read before setupForScreenSize, and the listener is
	 * registered before resetGame starts the timer. The undo manager exists only when undo is
	 * enabled globally and allowed for this game id.
	 */
	public CardGame(CardGameView view, String gameId) {
		Bundle bundle = PlaySolitaireActivity.savedBundle;
		fromSelectGame = MyHelpers.currentActivity instanceof SelectGameActivity;
		undoManager = null;
		touchHandled = false;
		firstMoved = false;
		loadSlot = 0;
		loaded = false;
		this.view = view;
		this.gameId = gameId;
		GameOptions options = GameOptions.getInstance();
		layoutMode = mapLayoutMode(options.stockLocation);
		compactMode = options.smallGapTableauClosed || MyHelpers.currentActivity instanceof SelectGameActivity;
		confirmed = options.skipNoMoveConfirm;
		// The shorter screen side goes to setupForScreenSize, e.g. 1080 for a 1080x1920 screen.
		int[] screenSize = MyHelpers.getScreenSize();
		int minSize = Math.min(screenSize[0], screenSize[1]);
		maxCardWidth = 1024;
		setupForScreenSize(minSize);
		this.view.setListener(this);
		if (GameOptions.getInstance().undoEnabled && GameOptions.isUndoAllowed(this.gameId)) {
			undoManager = new MyUndoManager<>();
		}
		resetGame();
	}

	/**
	 * Creates the stock counter lazily, only when infoMode is at least 1 and not on the
	 * game-selection screen. The text size is 5% of the shorter screen side, e.g. 54 px on a
	 * 1080-wide screen. The counter is placed half a card width right of the start point and 0.7
	 * card heights up from it, over the stock pile.
	 */
	private void layoutCounterText() {
		if (counterText == null && GameOptions.getInstance().infoMode >= 1 && !fromSelectGame) {
			int[] wh = MyHelpers.getScreenSize();
			int textSize = (int) (Math.min(wh[0], wh[1]) * 0.05F);
			counterText = new TextObject(view.stage, "99", textSize, Color.WHITE);
			counterText.setVisible(false);
			counterText.toFront();
			actors.add(counterText);
		}
		if (counterText != null) {
			Vector2 point = this.getStartPoint();
			point.x += TCard.getStandardWidth() / 2;
			point.y += TCard.getStandardHeight() * 0.7F;
			counterText.setPoint(point.x, point.y);
		}
	}

	/**
	 * Fixed reordering that empties src. It removes the card at a running index that starts at 2,
	 * with a stride that grows 2, 3, ... 11, drops to 0 and then grows again, and the index wraps
	 * modulo the shrinking size. With five cards a,b,c,d,e it takes c (index 2), then a (4 wraps
	 * to 0), b (3 wraps to 0), d (4 mod 2) and e, giving c,a,b,d,e.
	 */
	private ArrayList<TCard> riffleDeck(ArrayList<TCard> src) {
		ArrayList<TCard> cards = new ArrayList<>();
		int startIndex = 2;
		int riffles = 2;
		while (true) {
			int len = src.size();
			if (len <= 0) {
				return cards;
			}
			if (startIndex >= len) startIndex = startIndex % len;
			cards.add(src.remove(startIndex));
			startIndex += riffles;
			++riffles;
			if (riffles > 11) riffles = 0;
		}
	}

	/**
	 * Returns the localized deal word that getGameTitle puts before deal numbers.
	 */
	public static String getDealLabel() {
		Locale.JAPAN.equals(Locale.getDefault());
		return MyHelpers.currentActivity.getString(R.string.word_deal);
	}

	/**
	 * Same as recordMove but passes prepend=true, so addUndoItem calls undoManager.prepend instead
	 * of append.
	 */
	public static void recordMoveAtTop(TCard card, int moveType) {
		addUndoItem(card, moveType, true);
	}

	/**
	 * Does nothing while a popup is showing, or after a clear unless scoreType is 1. Any running
	 * timer is cancelled first so only one ticks. startTime restarts from now while elapsedOffset
	 * keeps the time saved by pauseGame, so a resumed clock continues from where it stopped. The
	 * task runs on the Timer thread, and updateClock also runs once immediately so the board
	 * updates at once.
	 */
	private void startTimer() {
		if (PopupHelpers.current == null && (!cleared || GameOptions.getInstance().scoreType == 1)) {
			synchronized (this) {
				if (timer != null) {
					timer.cancel();
				}
				timer = new Timer();
				paused = false;
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						updateClock();
					}
				};
				startTime = System.currentTimeMillis();
				timer.schedule(task, 0L, 1000L);
				updateClock();
			}
		}
	}

	// Deal strings are either "N" + (suit digit, rank char 0-9/A-Z) pairs or comma/line separated suit+rank items.
	private ArrayList<TCard> parseDeal(String deal, ArrayList<TCard> source) {
		// Each matched card is taken out of source by findCard, so duplicate codes from two decks
		// resolve to distinct cards in string order. Cards the string does not name are not in the
		// returned list.
		ArrayList<TCard> ret = new ArrayList<>();
		if (!deal.startsWith("N")) {
			// Item form: the first character minus '0' is the type and the rest is a decimal rank,
			// so "213" is type 2, rank 13. An item shorter than two characters, such as an empty
			// piece between separators, ends parsing.
			for (String item : deal.split("[,\r\n]")) {
				if (item.length() < 2) {
					return ret;
				}
				int type = item.charAt(0) - 48;
				TCard card = findCard(source, Integer.valueOf(item.substring(1)), type);
				if (card != null) ret.add(card);
			}
			return ret;
		}
		int dl = deal.length();
		// Compact form: two characters per card after the leading "N". The i < dl - 1 bound makes
		// sure a rank character follows each type character.
		for (int i = 1; i < dl && i < dl - 1; i += 2) {
			int type = deal.charAt(i) - 48;
			int next = i + 1;
			int no = deal.charAt(next);
			// With allowNegativeCodes, '-' starts a three-character code: the next digit, negated,
			// is the type and the third character is the rank. The code sets i to next, and the
			// loop's += 2 then skips all three characters.
			if (deal.charAt(i) == '-' && allowNegativeCodes) {
				int negativeType = -(deal.charAt(next) - 48);
				int negativeNo = deal.charAt(next + 1);
				if (negativeNo >= 65) {
					negativeNo = negativeNo - 65 + 10; // A-Z
				} else {
					negativeNo = negativeNo - 48; // 0-9
				}
				TCard found = null;
				if (negativeType == 4) {
					for (TCard card : source) {
						if (card.type == negativeType) {
							found = card;
							break;
						}
					}
					if (found != null) source.remove(found);
				} else {
					for (TCard card : source) {
						if (card.no == negativeNo && card.type == negativeType) {
							source.remove(card);
							found = card;
							break;
						}
					}
				}
				if (found != null) ret.add(found);
				i = next;
			} else {
				// Parsing stops at the first pair whose type or rank character is below '0',
				// except for type 4. The encoder in setupGame writes the joker's rank -1 as '/'
				// (47), so "4/" passes here and decodes back to rank -1.
				if ((type < 0 || no < 48) && type != 4) break;
				// Ranks 1 to 9 are digits and 10 and up are letters from 'A', so 'A'=10 and
				// 'D'=13, matching the encoder in setupGame.
				if (no >= 65) {
					no = no - 65 + 10; // A-Z
				} else {
					no = no - 48; // 0-9
				}
				TCard card = findCard(source, no, type);
				if (card != null) ret.add(card);
			}
		}
		return ret;
	}

	/**
	 * Only called from checkAllClear, after that has checked that the current activity is a
	 * PlaySolitaireActivity. On a clear, each graded achievement gets progress scaled so its
	 * threshold equals 1000 steps: 25 clears against a threshold of 100 gives 250. Count
	 * achievements use the number of game ids with at least one clear, and a negative threshold
	 * means every game id. Without a clear, the summed play counts unlock each noAchievements item
	 * whose threshold has been reached.
	 */
	final void submitAchievements(boolean allClear, long clearCount, long games, HashMap<String, PlayInformation3.PlayInfoItem> infoMap) {
		PlaySolitaireActivity activity = (PlaySolitaireActivity) MyHelpers.currentActivity;
		if (allClear) {
			String leaderboardId = activity.getString(R.string.leader_any);
			if (activity.googleApiClient != null && activity.isSignedIn()) {
				Log.i("GoogleLeader", "submit score=" + clearCount);
				com.google.android.gms.games.Games.getLeaderboardsClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
						.submitScore(leaderboardId, clearCount);
			}
			for (Constant.AchievementItem item : Constant.Achievements.gradedAchievements) {
				int steps = (int) ((double) clearCount / item.threshold * 1000.0);
				if (steps > 0) {
					activity.updateAchievement(item.id, steps, true);
				}
			}
			for (Constant.AchievementItem item : Constant.Achievements.countAchievements) {
				int gcount = item.threshold;
				if (gcount < 0) gcount = GameOptions.getGameIds().length;
				int steps = (int) ((double) games / gcount * 1000.0);
				if (steps > 0) {
					activity.updateAchievement(item.id, steps, true);
				}
			}
		} else {
			long playCount = 0L;
			for (PlayInformation3.PlayInfoItem item : infoMap.values()) {
				playCount += item.countPlay;
			}
			for (Constant.AchievementItem item : Constant.Achievements.noAchievements) {
				if (item.threshold <= playCount) {
					activity.updateAchievement(item.id, 0, false);
				}
			}
		}
	}

	public static void recordMove(TCard card, int moveType) {
		addUndoItem(card, moveType, false);
	}

	// Move types: 1/2 open state, 4 list position, 5 value1, 6 redeal count, 7 score set, 8 score added.
	private static void addUndoItem(TCard card, int moveType, boolean prepend) {
		if (undoManager == null) return;
		if (moveType == 3) return;
		CardUndoItemNormal curItem = new CardUndoItemNormal();
		curItem.key = (byte) card.key;
		curItem.moveType = (byte) moveType;
		switch (moveType) {
			case 1:
			case 2:
				curItem.value1 = (byte) (card.isOpen() ? 1 : 0);
				break;
			case 4:
				curItem.value1 = (byte) card.getListType();
				curItem.value2 = (byte) card.getListIndex();
				curItem.value3 = (byte) (card.touchable ? 1 : 0);
				break;
			case 5:
				curItem.value1 = (byte) card.getValue1();
				break;
		}
		if (prepend) undoManager.prepend(curItem);
		else undoManager.append(curItem);
	}

	/**
	 * Totals clears and counts the game ids with at least one clear, but only for a full clear;
	 * otherwise both stay 0. When the player is not signed in and this is the very first clear,
	 * the submission is retried 500 ms later by AchievementRetryTask.
	 */
	private void checkAllClear(HashMap<String, PlayInformation3.PlayInfoItem> infoMap, boolean allClear) {
		if (MyHelpers.currentActivity instanceof PlaySolitaireActivity) {
			long games = 0L;
			long clearCount = 0L;
			if (allClear) {
				for (PlayInformation3.PlayInfoItem item : infoMap.values()) {
					int countClear = item.countClear;
					if (countClear > 0) {
						clearCount += countClear;
						games++;
					}
				}
			}
			if (((PlaySolitaireActivity) MyHelpers.currentActivity).isSignedIn()) {
				submitAchievements(allClear, clearCount, games, infoMap);
			} else {
				Log.i("Google+", "all clear count=" + clearCount);
				if (allClear && clearCount == 1L) {
					MyHelpers.handler.postDelayed(new AchievementRetryTask(this, clearCount, games, infoMap), 500L);
				}
			}
		}
	}

	/**
	 * Only moveId 6 is stored. drawFromStock calls this before decrementing, so value1 holds the
	 * count from before the redeal, which applyUndoUnit restores.
	 */
	public static void recordRedealUndo(int rcount, int moveId) {
		if (undoManager == null) return;
		CardUndoItemNormal curItem = new CardUndoItemNormal();
		curItem.moveType = (byte) moveId;
		if (moveId != 6) return;
		curItem.value1 = (byte) rcount;
		undoManager.append(curItem);
	}

	/**
	 * Stores the points added, not the total, so applyUndoUnit type 8 subtracts them again.
	 */
	public static void recordScoreUndo(int score) {
		if (undoManager == null) return;
		CardUndoItemScore curItem = new CardUndoItemScore();
		curItem.moveType = 8;
		curItem.score = score;
		undoManager.append(curItem);
	}

	/**
	 * Target for auto-play moves into the shared piles: type 2 (stock) is the start point, and
	 * type 3 (waste) is the start point plus the fan offset from the card's value1, its slot in
	 * the draw. Any other type returns null for subclasses to override.
	 */
	protected Point getTargetPoint(TCard card, int listType, int row, int index) {
		Point point;
		if (listType == 2) {
			point = getStartPoint();
		} else if (listType == 3) {
			int stackLimit = getStackLimit();
			point = getStartPoint();
			Vector2 ofs = getStackPoint(card, stackLimit, card.getValue1());
			point.x += ofs.x;
			point.y += ofs.y;
		} else {
			point = null;
		}
		return point;
	}

	public void setTouchHandled(boolean handled) {
		touchHandled = handled;
	}

	/**
	 * The order matters: onStateChanged may auto-draw from the stock, then performAutoMove runs,
	 * and touchHandled is cleared last so the next touch is handled fresh.
	 */
	protected void onMoveCompleted() {
		onStateChanged();
		if (!firstMoved) firstMoved = true;
		performAutoMove();
		touchHandled = false;
	}

	/**
	 * For type 0 targets after a previous card, the card goes one cardSize below it, e.g. (100,
	 * 200) with cardSize 30 gives (100, 230). Other targets come from getTargetPoint.
	 */
	protected Point getAutoPlayPoint(AutoPlayManager.PlayItem item, int index, Point lastPoint, TCard card) {
		AutoPlayManager.CardItem to = item.to;
		byte type = to.type;
		if (type == 0 && lastPoint != null) {
			return new Point(lastPoint.x, lastPoint.y + cardSize);
		}
		return getTargetPoint(card, type, to.row, index);
	}

	/**
	 * rotate spins the card 360 degrees in 0.3 s; otherwise a particle glow is loaded from
	 * card_glow.p at the card's position.
	 */
	protected void playCardEffect(TCard card, boolean rotate) {
		if (rotate) {
			card.addAction(Actions.rotateBy(360.0F, 0.3F));
		} else {
			int listIndex = card.getListIndex();
			if (glowTimes == null) {
				glowTimes = new ArrayList<>();
			}
			while (glowTimes.size() <= listIndex) {
				glowTimes.add(0L);
			}
			long now = System.currentTimeMillis();
			// one glow per column within 300 ms
			if (now - glowTimes.get(listIndex) < 300L) {
				return;
			}
			glowTimes.set(listIndex, now);
			float x = card.getX(1);
			float y = card.getY(1);
			// The glow scales with card width, e.g. a 150 px card gives 150 / 100 * 1.4 = 2.1.
			float scale = TCard.getStandardWidth() / 100.0F * 1.4F;
			ParticleEffect effect = new ParticleEffect();
			effect.load(Gdx.files.internal("images/card_glow.p"), Gdx.files.internal("images"));
			effect.scaleEffect(scale);
			Actor actor = new ParticleEffectActor(effect);
			actor.setPosition(x, y);
			if (GameOptions.getInstance().lowGlow) {
				// With the lowGlow option the first emitter's peak transparency is capped at 0.3.
				effect.getEmitters().get(0).getTransparency().setHigh(0.3F);
			}
			view.stage.addActor(actor);
			actor.toFront();
			effect.start();
		}
	}

	/**
	 * Reattaches cards after a restore. revertPlayRecord takes one play and this session's seconds
	 * back out of the stored statistics. The play count is only lowered when above 0, and the play
	 * time is only saved when the result is not negative.
	 */
	public void attachViews() {
		if (cardsRestored) return;
		cardsRestored = true;
		if (revertPlayRecord) {
			revertPlayRecord = false;
			updateClock();
			if (!autoPlay) {
				long seconds = scoreBoard.getSeconds();
				HashMap<String, PlayInformation3.PlayInfoItem> infoMap = PlayInformation3.getPlayInfoMap();
				PlayInformation3.PlayInfoItem item = infoMap.get(gameId);
				if (item != null) {
					int countPlay = item.countPlay;
					if (countPlay > 0) {
						item.countPlay = countPlay - 1;
					}
					long playTime = item.allPlayTime - seconds;
					if (playTime >= 0L) {
						item.allPlayTime = playTime;
					}
					PlayInformation3.savePlayInfo(infoMap);
				}
			}
		}
		// Dealt cards, then all cards, then hidden unused cards are put on the stage, so actors
		// added later draw above earlier ones.
		for (TCard card : dealtCards) {
			view.stage.addActor(card);
		}
		for (TCard card : allCards) {
			view.stage.addActor(card);
		}
		if (unusedCards != null) {
			for (TCard card : unusedCards) {
				view.stage.addActor(card);
				card.setVisible(false);
			}
		}
		TCard.addAlls(dealtCards);
		TCard.addAlls(allCards);
		if (unusedCards != null) {
			TCard.addAlls(unusedCards);
		}
		for (TCard card : allCards) {
			card.clearActions();
		}
		// The counter is laid out 0.1 s later, after the view has positioned the cards. Taps are
		// hit-tested against the stock pile.
		if (stockPile != null && stockPile.size() > 0) {
			view.addAction(Actions.delay(0.1F, Actions.run(new Runnable() {
				@Override
				public void run() {
					if (view == null) return;
					layoutCounterText();
					if (counterText != null) {
						counterText.setVisible(true);
						updateCounterText();
					}
				}
			})));
			view.hitCards = stockPile;
		}
		// Called for its side effect of pushing the current seconds into scoreBoard before the
		// board is set up on the handler thread.
		getElapsedSeconds();
		MyHelpers.handler.post(new Runnable() {
			@Override
			public void run() {
				scoreBoard.setup();
				scoreBoard.refresh();
			}
		});
		Activity activity = MyHelpers.currentActivity;
		if (activity instanceof PlaySolitaireActivity) {
			((PlaySolitaireActivity) activity).handleBackgroundTap();
			view.locked = false;
		}
	}

	/**
	 * Skips while the view is busy or a hint is already on screen. hasAvailableMove fills
	 * hintCards through addHintCards during the check. The inner lock is the same monitor, so it
	 * re-enters without blocking. With no candidates it shows a toast and plays the over sound.
	 */
	public void showHint() {
		synchronized (this) {
			if (view == null) return;
			if (view.isBusy() || TCard.inHint) return;
			hintCards.clear();
			if (view == null) return;
			hasAvailableMove();
			if (hintCards.size() > 0) {
				synchronized (this) {
					if (view != null && !TCard.inHint) {
						AppBean.playSoundEffect("se_hint");
						TCard.showHint(hintCards, new Runnable() {
							@Override
							public void run() {
								onHintFinished();
							}
						});
					}
				}
				return;
			}
			MyHelpers.showShortToastRes(R.string.dialog_game_no_card);
			playSoundEffect("se_over");
		}
	}

	/**
	 * Stops the sound started by animateGatherCards. The game-selection screen only runs
	 * onStateChanged. Otherwise recording is switched on when the game is recordable, not a replay
	 * and allowed, and a fresh game clears any earlier recording. A replay shows the speed
	 * controls instead of making automatic moves.
	 */
	protected void startPlay() {
		if (soundId != 0) AppBean.stopSoundEffect(soundId);
		soundId = 0;
		if (fromSelectGame) {
			onStateChanged();
			return;
		}
		if (!(MyHelpers.currentActivity instanceof PlaySolitaireActivity)) return;
		PlaySolitaireActivity activity = (PlaySolitaireActivity) MyHelpers.currentActivity;
		autoPlayManager.enabled = DemoPlayData.isRecordable(gameId) && !autoPlay && this.autoPlayAllowed;
		if (!autoPlay) autoPlayManager.clear();
		if (counterText != null) {
			counterText.setVisible(true);
			updateCounterText();
		}
		touchHandled = false;
		onStateChanged();
		if (!autoPlay) performAutoMove();
		else setControlsVisible(true);
		activity.handleBackgroundTap();
		view.locked = false;
		activity.showStartupPopup();
	}

	/**
	 * Empties cards; at each step any remaining card is equally likely to be taken next.
	 */
	protected ArrayList<TCard> shuffleCards(Random random, ArrayList<TCard> cards) {
		ArrayList<TCard> shuffled = new ArrayList<>();
		while (true) {
			int size = cards.size();
			if (size <= 0) {
				return shuffled;
			}
			shuffled.add(cards.remove(random.nextInt(size)));
		}
	}

	protected void afterTapHighlight(TCard card, Runnable runnable) {
		if (runnable != null) {
			runnable.run();
		}
	}

	/**
	 * Subtracts the placeholder at index 0, so a stock holding only the placeholder reports 0 and
	 * the counter text is cleared.
	 */
	protected int getRemainingStock() {
		return stockPile.size() - 1;
	}

	/**
	 * Moves every card to the first card's x, offset by 1.4 times the larger view side from its y,
	 * e.g. 2688 px on a 1080x1920 view.
	 */
	public void dropAllCards(float duration) {
		if (view == null) return;
		ArrayList<TCard> cards = new ArrayList<>();
		cards.addAll(allCards);
		cards.addAll(dealtCards);
		if (cards.size() < 1) return;
		Vector2 point = cards.get(0).getPoint();
		view.moveCardsTo(cards, point.x, Math.max(view.getWidth(), view.getHeight()) * 1.4F + point.y, duration);
	}

	public CardGameView getView() {
		return view;
	}

	/**
	 * Inserts before the first card whose list index is greater than stackIndex, or appends. With
	 * list indexes [0, 1, 3] and stackIndex 2 the card goes in at position 2.
	 */
	protected void insertCardSorted(ArrayList<TCard> pile, int stackIndex, TCard card) {
		int index = -1;
		for (TCard c1 : pile) {
			++index;
			if (c1.getListIndex() > stackIndex) {
				pile.add(index, card);
				return;
			}
		}
		pile.add(card);
	}

	protected void calculateCardSizes() {
		// Outside compact mode pileGap equals cardSize and cardSize stays as it is.
		int gap = pileGap = cardSize;
		if (compactMode) {
			Rectangle rect = CardGameView.previewBounds;
			boolean wide = fromSelectGame && rect != null && rect.width > rect.height;
			// Compact stacks close to a third of cardSize, so 30 becomes 10. The wide preview
			// instead uses 8% of card height, at least 2 px, and open gaps of 30% of card height.
			pileGap = wide ? (int) Math.max(TCard.getStandardHeight() * 0.08F, 2.0F) : gap / 3;
			float base;
			float ratio;
			if (wide) {
				base = TCard.getStandardHeight();
				ratio = 0.3F;
			} else {
				base = cardSize;
				ratio = Constant.scale;
			}
			cardSize = (int) (base * ratio);
		}
		// cardGap is published unchanged whatever the branch above chose.
		TCard.STANDARD_GAP = cardGap;
	}

	/**
	 * Locks input and sets moving, so updateClock holds the clock during the deal. Dealt cards,
	 * then all cards, get rising z indexes from 2. On the game-selection screen the animation is
	 * skipped.
	 */
	protected void animateGatherCards() {
		view.locked = true;
		moving = true;
		int zIndex = 1;
		for (TCard card : dealtCards) {
			view.stage.addActor(card);
			card.setZIndex(++zIndex);
		}
		for (TCard card : allCards) {
			card.setZIndex(++zIndex);
		}
		if (fromSelectGame) {
			startPlay();
			return;
		}
		soundId = AppBean.playSoundEffect("se_move");
		// Cards start centred horizontally and one card height beyond the edge (y = -height), then
		// fly to the view's centre in 0.7 s.
		Point startPoint = new Point(view.availableWidth() / 2 - TCard.getStandardWidth() / 2, -TCard.getStandardHeight());
		Vector2 centerPoint = new Point(view.availableWidth() / 2 - TCard.getStandardWidth() / 2, view.availableHeight() / 2 - TCard.getStandardHeight() / 2);
		ArrayList<TCard> cards = new ArrayList<>();
		ArrayList<Point> targetPoints = new ArrayList<>();
		Point stockPoint = null;
		for (TCard card : allCards) {
			cards.add(card);
			// Stock cards add no target point. Only the first stock card's position is kept, so
			// targetPoints lines up with the non-stock cards in order, for DealFinishTask to
			// spread them out.
			if (stockPile != null && stockPile.indexOf(card) >= 0) {
				if (stockPoint == null) {
					stockPoint = card.getPoint();
				}
				card.setPoint(startPoint);
				continue;
			}
			targetPoints.add(card.getPoint());
			card.setPoint(startPoint);
		}
		// When the stock holds at most its placeholder and the last card is face up, that card is
		// shown closed for the flight and handed to DealFinishTask.
		boolean closeTop = stockPile.size() <= 1 && cards.size() > 0 && cards.get(cards.size() - 1).isOpen();
		TCard topCard;
		if (closeTop) {
			topCard = cards.get(cards.size() - 1);
			topCard.toClose(false);
			topCard.setOpenAndCloseForDisplay();
		} else {
			topCard = null;
		}
		if (stockPile.size() > 0) {
			// The stock placeholder is hidden during the animation.
			stockPile.get(0).setVisible(false);
		}
		int width = view.availableWidth();
		view.addAfterTask(new DealFinishTask(this, closeTop, topCard, width, stockPoint, targetPoints));
		view.moveCardsTo(cards, centerPoint.x, centerPoint.y, 0.7F);
	}

	public void refreshLayout() {
		layoutMode = mapLayoutMode(GameOptions.getInstance().stockLocation);
		layoutBoard(view.availableWidth(), view.availableHeight());
	}

	public boolean tryAutoMove() {
		return performAutoMove();
	}

	protected void runNow(Runnable runnable) {
		runnable.run();
	}

	/**
	 * Milliseconds since startTime plus elapsedOffset, divided by 1000: started 10 s ago with a
	 * 5000 ms offset gives 15. After a clear the live count is 0, and once stopped the board keeps
	 * its frozen seconds. The score is written only when the game's flag is enabled or bonus
	 * scoring is on.
	 */
	int getElapsedSeconds() {
		int elapsed = (int) (System.currentTimeMillis() - startTime + elapsedOffset) / 1000;
		if (cleared) elapsed = 0;
		int seconds;
		if (stopped) {
			seconds = scoreBoard.getSeconds();
		} else {
			seconds = elapsed;
		}
		if (!GameOptions.getInstance().isFlagEnabled(gameId) && scoreBoard.bonus == 0) {
			scoreBoard.setSeconds(seconds);
			return elapsed;
		}
		scoreBoard.setValues(seconds, score);
		return elapsed;
	}

	/**
	 * Replays one undo unit in stored order. Cards are matched by the byte form of their key. An
	 * item whose card is not in allCards is skipped, except types 6, 7 and 8, which need no card.
	 * Callers must have a non-null undoManager, since it is reset at the end.
	 */
	protected void applyUndoUnit(MyUndoManager.MyUndoUnit<CardUndoItem> unit) {
		if (view == null) return;
		view.clearHighlight();
		int count = unit.items.size();
		if (count > 0) {
			for (TCard card : allCards) {
				card.clearActions();
			}
		}
		for (int i = 0; i < count; ++i) {
			TCard card = null;
			CardUndoItem item = unit.items.get(i);
			for (TCard c1 : allCards) {
				if ((byte) c1.key == item.key) {
					card = c1;
					break;
				}
			}
			if (card != null || item.moveType == 6 || item.moveType == 7 || item.moveType == 8) {
				switch (item.moveType) {
					case 1:
					case 2:
						// value1 is the open state saved when the move was recorded: 1 reopens the
						// card and 0 closes it, both without animation.
						if (((CardUndoItemNormal) item).value1 == 1) card.toOpen(false);
						else card.toClose(false);
						break;
					case 4: {
						CardUndoItemNormal moveItem = (CardUndoItemNormal) item;
						restoreCardState(card, moveItem.value1, moveItem.value2, moveItem.value3 == 1);
						break;
					}
					case 5:
						card.setValue1(((CardUndoItemNormal) item).value1);
						break;
					// The placeholder's look changes only when the count moves to or from 0: 0 to
					// 1 shows redeal OK, 1 to 0 shows NG, and 2 to 3 leaves it as it is.
					case 6: {
						int old = redealCount;
						redealCount = ((CardUndoItemNormal) item).value1;
						if (old != 0 && redealCount != 0) break;
						TCard rcard = stockPile.get(0);
						if (redealCount == 0) rcard.toRedealNG();
						else rcard.toRedealOK();
						break;
					}
					case 7:
						score = ((CardUndoItemScore) item).score;
						updateClock();
						break;
					case 8:
						score -= ((CardUndoItemScore) item).score;
						updateClock();
						break;
					default:
						break;
				}
			}
		}
		// Type -1 cards are taken out of the waste, matching the placeholder type that refillStock
		// creates when redealCount is -7.
		if (wastePile != null && wastePile.size() > 0) {
			TCard spcard;
			do {
				spcard = null;
				for (TCard c : wastePile) {
					if (c.type == -1) {
						spcard = c;
						break;
					}
				}
				if (spcard != null) wastePile.remove(spcard);
			} while (spcard != null);
		}
		// refreshBoard runs under the instance lock, like the other callers, so animation
		// callbacks do not interleave with it.
		synchronized (this) {
			refreshBoard();
		}
		undoManager.reset();
		if (counterText != null) updateCounterText();
	}

	/**
	 * Skipped on the game-selection screen unless playPreview is set. It clears the round's
	 * counters and flags, resets each card, restarts the clock and shows the score board.
	 */
	protected void resetGame() {
		Bundle bundle = PlaySolitaireActivity.savedBundle;
		if (MyHelpers.currentActivity instanceof SelectGameActivity && !GameOptions.getInstance().playPreview) {
			return;
		}
		view.tapCount = 0;
		stopped = false;
		lastCheck = null;
		idleTicks = 0;
		loaded = false;
		pendingSend = false;
		cleared = false;
		moveCount = 0;
		undoCount = 0;
		ClearAnime.running = false;
		for (TCard card : allCards) {
			card.reset();
		}
		startTimer();
		scoreBoard.setVisible(true);
	}

	public void onStateChanged() {
		if (!autoPlay) {
			boolean drawn = false;
			// Inside this block autoPlay is false, so only autoStock enables the draw. It draws
			// when the waste is empty and the stock has a real card above its placeholder (size >
			// 1). onInputAction then closes the undo unit, and the early return skips the replay
			// step.
			if ((autoPlay || autoStock) && (GameOptions.getInstance().autoOpenStock || fromSelectGame) && isWasteEmpty()) {
				if (stockPile != null && stockPile.size() > 1) {
					if (!fromSelectGame) {
						AppBean.playSoundEffect("se_stockopen");
					}
					synchronized (this) {
						drawFromStock();
						onInputAction();
						drawn = true;
					}
				}
			}
			if (drawn) {
				return;
			}
		}
		// Replay schedules the next recorded item after animDelayMs, e.g. 800 becomes a 0.8 s
		// delay. The highlight is shown unless canAutoPlay accepts the item; the default always
		// refuses. autoPaused and a released view both stop the chain.
		if (autoPlay) {
			view.addAction(Actions.delay(animDelayMs / 1000.0F, Actions.run(new Runnable() {
				@Override
				public void run() {
					synchronized (CardGame.this) {
						if (view != null && !autoPaused) {
							runAutoPlayItem(!canAutoPlay(autoPlayManager.getFirst()));
						}
					}
				}
			})));
		}
	}

	/**
	 * A paused game still counts as running, so undo and saveState keep working while it is
	 * paused.
	 */
	public boolean isRunning() {
		if (timer != null && !suspended) return true;
		return paused;
	}

	public synchronized void onResize(int width, int height) {
		layoutBoard(width, height);
	}

	/**
	 * Returns false only when the recording is empty. An item with animeTogether set and
	 * targetCount 0 ends a group: it applies the pending pile transfers and animates all collected
	 * movingCards together in 0.34 s, then onAutoPlayDone and onStateChanged continue the chain.
	 */
	protected synchronized boolean runAutoPlayItem(boolean withHighlight) {
		AutoPlayManager.PlayItem item = autoPlayManager.getFirst();
		if (item == null) return false;
		if (item.animeTogether != 0 && item.targetCount == 0) {
			autoPlayManager.removeFirstIfSame(item);
			if (movingCards != null && movingCards.size() != 0) {
				if (extraAutoPlayItems != null) {
					for (AutoPlayAddItem mitem : extraAutoPlayItems) {
						mitem.sourceList.remove(mitem.card);
						mitem.targetList.add(mitem.card);
					}
				}
				runNow(new Runnable() {
					@Override
					public void run() {
						synchronized (CardGame.this) {
							if (view == null) return;
							view.addAfterTask(new Runnable() {
								@Override
								public void run() {
									onAutoPlayDone();
									extraAutoPlayItems = null;
									onStateChanged();
								}
							});
							view.moveCardsAlong(movingCards, movingPoints, 0.34F, 0.0F);
							movingCards = null;
							movingPoints = null;
						}
					}
				});
				return true;
			}
			onStateChanged();
			return true;
		}
		// Source pile is looked up by from.type and then from.row; from2 adds a single card taken
		// from a second pile.
		SparseArray<ArrayList<ArrayList<TCard>>> map = getPileMap();
		ArrayList<TCard> pile = map.get(item.from.type).get(item.from.row);
		ArrayList<TCard> spile = null;
		if (item.from2 != null) {
			spile = map.get(item.from2.type).get(item.from2.row);
		}
		AutoPlayManager.CardItem to = item.to;
		byte row = to.row;
		ArrayList<TCard> fColumn;
		ArrayList<TCard> movingList;
		// Target row 100 means the first pile of the target type and is rewritten to 0; 101 uses a
		// fresh list that is not on the board; 99 passes no target list.
		if (row == 100) {
			fColumn = map.get(to.type).get(0);
			movingList = getItemCards(item, pile);
			item.to.row = 0;
		} else if (row == 101) {
			fColumn = new ArrayList<>();
			movingList = getItemCards(item, pile);
		} else {
			fColumn = row != 99 ? map.get(to.type).get(item.to.row) : null;
			movingList = getItemCards(item, pile);
		}
		// Items whose cards are no longer there are dropped, and the next one is tried by
		// recursion.
		if (movingList == null) {
			autoPlayManager.removeFirstIfSame(item);
			return runAutoPlayItem(withHighlight);
		}
		if (spile != null) {
			if (item.from2.column == spile.size()) {
				autoPlayManager.removeFirstIfSame(item);
				return runAutoPlayItem(withHighlight);
			}
			movingList.add(spile.get(item.from2.column));
		}
		final Runnable moveTask = new AutoPlayMoveTask(this, item, movingList, fColumn, pile, spile, map);
		// With a highlight, a two-source item flashes both cards in turn. An empty move flashes
		// the stock placeholder, or runs at once when the stock is empty. The move count rises
		// only on this path.
		if (withHighlight && item.animeTogether == 0) {
			if (spile != null) {
				final ArrayList<TCard> highlightList = movingList;
				showTapHighlight(movingList.get(0), new Runnable() {
					@Override
					public void run() {
						synchronized (CardGame.this) {
							if (view == null) return;
							showTapHighlight(highlightList.get(1), moveTask);
						}
					}
				});
			} else if (movingList.size() <= 0) {
				if (stockPile.size() > 0) {
					showTapHighlight(stockPile.get(0), moveTask);
				} else {
					moveTask.run();
				}
			} else {
				highlightListThen(movingList, moveTask);
			}
			incrementMoveCount();
		} else {
			moveTask.run();
		}
		return true;
	}

	protected void highlightListThen(ArrayList<TCard> movingList, Runnable runnable) {
		showTapHighlight(movingList.get(0), runnable);
	}

	/**
	 * animeTogether 2 keeps the current z order of the moving cards.
	 */
	protected void maybeBringToFront(AutoPlayManager.PlayItem item, ArrayList<TCard> cards) {
		if (item.animeTogether != 2) {
			bringCardsToFront(cards);
		}
	}

	/**
	 * A null waste pile counts as not empty.
	 */
	protected boolean isWasteEmpty() {
		return wastePile != null && wastePile.size() == 0;
	}

	/**
	 * The highlight image is created once from the atlas and reused. It is scaled to card width
	 * and raised to the top of its parent. Its colour is reset because the previous fadeOut left
	 * it transparent. It sits centred on the card and half a card height above the card's y. After
	 * getFadeDuration seconds of fade, afterTapHighlight runs the callback.
	 */
	protected void showTapHighlight(final TCard card, final Runnable runnable) {
		if (view == null) return;
		if (view.background == null) {
			view.background = new Image(((PlayScreen) MyHelpers.screen).atlas.findRegion("card_tap_highlight"));
			view.stage.addActor(view.background);
			// Origin 1 is libGDX's centre alignment, so the scaling above keeps the image centred
			// on its position.
			view.background.setOrigin(1);
		}
		view.background.setScale(TCard.getStandardWidth() / view.background.getWidth());
		view.background.setZIndex(view.background.getParent().getChildren().size - 1);
		view.background.setColor(Color.WHITE);
		view.background.setPosition(card.getX() + (TCard.getStandardWidth() - view.background.getWidth()) / 2.0F, card.getY() + TCard.getStandardHeight() * 0.5F);
		view.background.addAction(Actions.sequence(
				Actions.fadeOut(getFadeDuration()),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						afterTapHighlight(card, runnable);
					}
				})
		));
	}

	public boolean isFinished() {
		return finished || suspended;
	}

	public ArrayList<TCard> highlightCard(TCard c, boolean highlight0, boolean autoOff0) {
		if (highlight0) {
			c.toHighlight(true);
		}
		else {
			c.toHighlight(false);
		}
		ArrayList<TCard> highlightedCards = new ArrayList<TCard>();
		highlightedCards.add(c);
		return highlightedCards;
	}

	public boolean hasSavedPlay() {
		return playCards != null || initialDeal != null;
	}

	/**
	 * A card is moved to the end of allCards only if it was already there, so list order keeps
	 * following the z order that later loops over allCards rebuild.
	 */
	public void bringCardsToFront(ArrayList<TCard> cards) {
		synchronized (this) {
			for (TCard card : cards) {
				if (this.allCards.remove(card)) this.allCards.add(card);
				card.toFront();
			}
		}
	}

	/**
	 * With redeals left or unlimited (non-zero), a draw is possible whenever stock plus waste hold
	 * more than one card: placeholder only plus 5 waste cards gives 6. With 0 the stock needs a
	 * real card (size > 1).
	 */
	protected boolean canDrawStock() {
		if (redealCount != 0) {
			int count = stockPile.size();
			if (wastePile.size() + count > 1) {
				return true;
			}
		}
		return stockPile.size() > 1;
	}

	public boolean isNoCardsLeft() {
		return allCards.size() == 0;
	}

	public void bringCardToFront(TCard card) {
		synchronized (this) {
			if (this.allCards.remove(card)) this.allCards.add(card);
			card.toFront();
		}
	}

	public boolean cancelPendingMove() {
		if (pendingCards != null) {
			restorePendingCards(null);
			return true;
		}
		return false;
	}

	/**
	 * z indexes restart at 2 for each pile, so piles do not stack above one another by list order.
	 */
	public void setZIndices(ArrayList lists) {
		for (ArrayList pile : (ArrayList<ArrayList>) lists) {
			int zIndex = 1;
			for (Object card : pile) {
				((TCard) card).setZIndex(++zIndex);
			}
		}
	}

	/**
	 * When lastMoved is given, the last lastMoved.size() pending cards snap to their saved points
	 * and the rest animate back in 0.1 s. With 5 pending and 2 moved, entries 3 and 4 snap and 0
	 * to 2 animate. Both lists are cleared and the stock counter shows again.
	 */
	protected boolean restorePendingCards(ArrayList<TCard> lastMoved) {
		if (pendingCards != null) {
			bringCardsToFront(pendingCards);
			if (lastMoved != null && lastMoved.size() > 0) {
				ArrayList<TCard> cards = new ArrayList<TCard>();
				ArrayList<Point> points = new ArrayList<Point>();
				int movedCount = lastMoved.size();
				for (int i = 0, n = pendingCards.size(); i < n; ++i) {
					TCard card = pendingCards.get(i);
					if (i >= n - movedCount) {
						card.setPoint(pendingPoints.get(i));
					}
					else {
						cards.add(card);
						points.add(pendingPoints.get(i));
					}
				}
				if (cards.size() > 0) {
					view.moveCardsAlong(cards, points, 0.1f, 0);
				}
			}
			else if (pendingCards.size() > 0) {
				view.moveCardsAlong(pendingCards, pendingPoints, 0.1f, 0);
			}
			pendingCards = null;
			pendingPoints = null;
			if (counterText != null) counterText.setVisible(true);
			return true;
		}
		return false;
	}

	public boolean hasUndoManager() {
		return undoManager != null;
	}

	/**
	 * The spacing is 5 px when the shorter side is under 320 and 10 px otherwise, and at least 2,
	 * plus Score.scale in layout variant 1. With a scale of 12 that gives max(10, 14) = 14.
	 */
	protected int computeSpacing(int width, int height) {
		int ret = Math.min(width, height) < 320 ? 5 : 10;
		int min = 0;
		if (Score.layoutVariant == 1) {
			min = (int) (0 + Score.scale);
		}
		min += 2;
		return Math.max(ret, min);
	}

	/**
	 * Runs on the UI thread because it touches Android views; showing the status bar also
	 * refreshes the speed buttons.
	 */
	public void setControlsVisible(final boolean show) {
		MyHelpers.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				View v1 = MyHelpers.currentActivity.findViewById(R.id.status_layout);
				if (v1 != null) {
					v1.setVisibility(show ? View.VISIBLE : View.GONE);
					if (show) updateSpeedButtons();
				}
			}
		});
	}

	/**
	 * checkingHints is true only around hasNoMoves, so addHintCards collects candidates only
	 * during this check.
	 */
	protected boolean hasAvailableMove() {
		checkingHints = true;
		boolean ret = !hasNoMoves();
		checkingHints = false;
		return ret;
	}

	/**
	 * Needs a running or paused game. The sound plays before it is known whether anything can be
	 * undone. undoCount feeds applyTimeBonus (3000 / (undoCount + 1)).
	 */
	public synchronized boolean undoLastMove() {
		if (!isRunning()) return false;
		idleTicks = 0;
		AppBean.playSoundEffect("se_undo");
		MyUndoManager.MyUndoUnit<CardUndoItem> unit = undoManager.undo();
		if (unit == null) {
			return false;
		}
		++undoCount;
		boolean moved = unit.items.size() > 0;
		if (moved) {
			incrementMoveCount();
			// Trailing recorded items that canApplyItem accepts are undone first, then one more,
			// so the recording stays in step with the board. With the default canApplyItem exactly
			// one item is undone.
			AutoPlayManager.PlayItem item;
			while ((item = autoPlayManager.getLast()) != null && canApplyItem(item)) {
				autoPlayManager.undo();
			}
			autoPlayManager.undo();
		}
		// false makes onBeforeSingleTap and onAutoMoved skip automatic moves until handleNoMoves sets
		// lastCheck again.
		lastCheck = false;
		applyUndoUnit(unit);
		return moved;
	}

	public boolean isUndoEmpty() {
		return undoManager == null || undoManager.isEmpty();
	}

	/**
	 * Compact gaps come from the option or, when it is off, from being on the game-selection
	 * screen. The board is laid out again only once the view has a width.
	 */
	public void applyOptions() {
		boolean compact;
		if (!GameOptions.getInstance().smallGapTableauClosed) {
			Bundle bundle = PlaySolitaireActivity.savedBundle;
			compact = MyHelpers.currentActivity instanceof SelectGameActivity;
		} else {
			compact = true;
		}
		compactMode = compact;
		layoutMode = mapLayoutMode(GameOptions.getInstance().stockLocation);
		if (view.availableWidth() > 0) {
			layoutBoard(view.availableWidth(), view.availableHeight());
		}
	}

	public boolean isNotMirrored() {
		return !isMirrored();
	}

	protected void setStandardWidthFromScreen(int width) {
		synchronized (this) {
			// The width times zoomScale is clamped to maxCardWidth, e.g. 200 * 1.2 = 240 when
			// under the limit.
			TCard.setStandardWidth((int) Math.min(width * view.zoomScale, maxCardWidth));
		}
	}

	/**
	 * The cleared guard stops a second clear. The rank is stored on the activity before finishGame
	 * records the play.
	 */
	public void startClearSequence() {
		if (cleared) return;
		if (MyHelpers.currentActivity instanceof PlaySolitaireActivity) {
			((PlaySolitaireActivity) MyHelpers.currentActivity).rankItem = GameUser.getInstance().getCurrentRank();
		}
		MyHelpers.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (MyHelpers.currentActivity instanceof PlaySolitaireActivity) ((PlaySolitaireActivity) MyHelpers.currentActivity).maybeShowInterstitial();
			}
		});
		// With the clear animation, the clock stops first. Hidden unused cards are opened at the
		// first card's position and joined to allCards so they animate too. The first callback
		// restacks z order and shows the coin popup; the second calls finishGame with no delay,
		// unless the view has been released.
		if (GameOptions.getInstance().clearAnime) {
			stopAndReset();
			cleared = true;
			if (unusedCards != null) {
				for (TCard card : unusedCards) {
					card.setVisible(true);
					card.toOpen(false);
					card.setPoint(allCards.get(0).getPoint());
				}
				allCards.addAll(unusedCards);
			}
			new ClearAnime(view, (LottieAnimationView) MyHelpers.currentActivity.findViewById(R.id.clear_anime), allCards, new Runnable() {
				@Override
				public void run() {
					int zi = 1;
					for (TCard card : dealtCards) {
						card.setZIndex(++zi);
					}
					for (TCard card : allCards) {
						card.setZIndex(++zi);
					}
					if (!autoPlay) {
						CommonPopup.showCoinPopup((ViewGroup) MyHelpers.currentActivity.findViewById(R.id.main_frame),
								GameUser.getCardLimit(GameOptions.getInstance().currentGameId), 1500L, null);
					}
				}
			}, new Runnable() {
				@Override
				public void run() {
					synchronized (CardGame.this) {
						if (view == null) return;
						finishGame(0);
					}
				}
			}).playRandomLayout();
		}
		else {
			finishGame(700);
		}
	}

	/**
	 * True when height / width is between 0.75 and 1.15, e.g. 1200x1000 gives 0.833.
	 */
	protected boolean isNearSquareScreen(int screenWidth, int screenHeight) {
		float ratio = (float) screenHeight / screenWidth;
		boolean b = 0.75f <= ratio && ratio <= 1.15f;
		String.format(Locale.US, "sw sh=%d,%d,%f near=%b", screenWidth, screenHeight, ratio, b);
		return b;
	}

	/**
	 * stopAndReset is a no-op if the clear animation already called it. The time bonus is applied
	 * before the score is read.
	 */
	protected void finishGame(int displayDelay) {
		stopAndReset();
		cleared = true;
		applyTimeBonus();
		int newScore = scoreBoard.getValue();
		int overrideValue = scoreBoard.getOverrideValue();
		int displaySeconds = scoreBoard.getSeconds();
		// Replay data is queued only for a new, encoded deal with no hint used, not loaded from a
		// save slot and not a replay. In winning-deals mode the recording must also hold items. A
		// daily challenge sends at once; otherwise sendPlayData sends it later.
		if (playCards != null && (!GameOptions.getInstance().currentGameWinningDeals || autoPlayManager.getCount() > 0) && !hintUsed && !autoPlay && !loaded) {
			pendingSend = true;
			if (dailyDate != null) sendPlayData();
		}
		int rank;
		if (!autoPlay) {
			// Stores the clear, awards coins and ranks this time among the game's high scores; a
			// replay gets rank -1 instead.
			HashMap<String, PlayInformation3.PlayInfoItem> infoItem = PlayInformation3.recordPlay(gameId, scoreBoard.getSeconds(), scoreBoard.getOverrideValue(), true, moveCount, dealId);
			GameUser.getInstance().addCoins(GameUser.getCardLimit(gameId), "クリアコイン " + gameId);
			rank = infoItem.get(gameId).getHiscoreRank(scoreBoard.getSeconds());
			if (MyHelpers.currentActivity instanceof PlaySolitaireActivity) {
				String todayDate = DatabaseManager.getTodayDate();
				if (!DatabaseManager.getInstance().ensureClearedDate(todayDate)) {
					GameUser.getInstance().forceRefresh = true;
				}
				((PlaySolitaireActivity) MyHelpers.currentActivity).stampDays = DatabaseManager.getInstance().incrementClearedCount(todayDate, true);
				GameUser.getInstance().updateDailyLevel(((PlaySolitaireActivity) MyHelpers.currentActivity).stampDays);
				if (dailyDate != null) {
					((PlaySolitaireActivity) MyHelpers.currentActivity).isDailyChallengeFlow = DailyChallengeManager.getInstance().markCleared(gameId, dailyDate);
				}
				ArrayList<PlayInformation3.PlayInfoScore> scoreList = infoItem.get(gameId).getHiscores();
				if (scoreList.size() > 0) {
					((PlaySolitaireActivity) MyHelpers.currentActivity).elapsedSeconds = scoreList.get(0).time;
				}
			}
			checkAllClear(infoItem, true);
			String.format(Locale.US, "clear play deal=%d", dealId, initialDeal);
			PlayInformation3.addRecentItem(gameId, dealId, playCards, true);
		}
		else {
			setControlsVisible(false);
			rank = -1;
		}
		AppBean.stopAllSoundEffects();
		// The saved state is cleared so a finished game is not resumed. ClearResultTask runs after
		// displayDelay ms.
		PlaySolitaireActivity.clearSavedState(MyHelpers.currentActivity);
		finished = true;
		MyHelpers.handler.postDelayed(new ClearResultTask(this, newScore, displaySeconds, overrideValue, rank), displayDelay);
	}

	@SuppressLint("NewApi")
	public void updateSpeedButtons() {
		MyHelpers.handler.post(new Runnable() {
			@Override
			public void run() {
				FrameLayout statusLayout = (FrameLayout) MyHelpers.currentActivity.findViewById(R.id.status_layout);
				if (statusLayout == null) return;
				ImageButton speedButton2Plus = (ImageButton) statusLayout.getChildAt(1);
				ImageButton speedButton1Plus = (ImageButton) statusLayout.getChildAt(2);
				if (autoPaused) {
					speedButton1Plus.setEnabled(true);
					speedButton2Plus.setEnabled(true);
					speedButton1Plus.setAlpha(1f);
					speedButton2Plus.setAlpha(1f);
				}
				else if (animDelayMs == 800) {
					speedButton2Plus.setEnabled(false);
					speedButton1Plus.setEnabled(true);
					speedButton2Plus.setAlpha(0.5f);
					speedButton1Plus.setAlpha(1f);
				}
				else {
					speedButton1Plus.setEnabled(false);
					speedButton2Plus.setEnabled(true);
					speedButton1Plus.setAlpha(0.5f);
					speedButton2Plus.setAlpha(1f);
				}
			}
		});
	}

	public void clearHighlight() {
		if (view == null) return;
		view.clearHighlight();
	}

	@Override
	public void onInteractionEnd() {
		onInputAction();
	}

	/**
	 * Keys start at 1 and are unique across decks, which the undo lookup relies on. Each deck adds
	 * types 0 to 3 with ranks 1 to 13, plus a TCard(-1, 4) joker when hasJoker is set. Two decks
	 * with jokers give keys 1 to 106.
	 */
	protected synchronized void createDeck() {
		int deckCount = getDeckCount();
		int key = 1;
		for (int di = 0; di < deckCount; ++di) {
			for (int types = 0; types < 4; ++types) {
				for (int no = 1; no <= 13; ++no) {
					TCard card = new TCard(no, types);
					card.key = key++;
					this.allCards.add(card);
					view.stage.addActor(card);
					card.setZIndex(2);
				}
			}
			if (hasJoker) {
				TCard card = new TCard(-1, 4);
				card.key = key++;
				this.allCards.add(card);
				view.stage.addActor(card);
				card.setZIndex(2);
			}
		}
	}

	@Override
	public boolean onBeforeSingleTap(TCard card) {
		if (undoManager != null) {
			// A tap first runs any pending automatic moves, and only when undo exists and the last
			// no-move check did not say false.
			if (lastCheck == null || lastCheck) performAutoMove();
		}
		return true;
	}

	/**
	 * Picks the cards an auto-play item moves. A stock target reads targetCount cards upward from
	 * from.column and reverses them. A waste target reads downward: column 5, count 3 takes
	 * indexes 5, 4, 3. Other targets use the froms list matched by list index, or a forward slice
	 * that returns null if it runs past the pile's end.
	 */
	protected ArrayList<TCard> getItemCards(AutoPlayManager.PlayItem item, ArrayList<TCard> pile) {
		ArrayList<TCard> cards = new ArrayList<>();
		byte type = item.to.type;
		if (type == 2) {
			for (int i = 0; i < item.targetCount; i++) {
				cards.add(0, pile.get(item.from.column + i));
			}
		} else if (type == 3) {
			for (int i = 0; i < item.targetCount; i++) {
				cards.add(pile.get(item.from.column - i));
			}
		} else {
			AutoPlayManager.CardItem[] froms = item.froms;
			if (froms != null) {
				for (AutoPlayManager.CardItem from : froms) {
					for (TCard card : pile) {
						if (card.getListIndex() == from.column) {
							cards.add(card);
							break;
						}
					}
				}
			} else {
				for (int i = 0; i < item.targetCount; i++) {
					int index = item.from.column + i;
					if (pile.size() <= index) {
						return null;
					}
					cards.add(pile.get(index));
				}
			}
		}
		return cards;
	}

	public boolean isMirrored() {
		return 1 == layoutMode || 3 == layoutMode;
	}

	/**
	 * A count of 0 clears the text instead of showing "0".
	 */
	protected void updateCounterText() {
		if (counterText != null) {
			int remaining = getRemainingStock();
			if (remaining == 0) {
				counterText.setText(null);
			}
			else {
				counterText.setText("" + (remaining));
			}
			counterText.toFront();
		}
	}

	/**
	 * Maps a list type to its piles by row: 2 to the stock, 3 to the waste. Subclasses add their
	 * own types for runAutoPlayItem.
	 */
	protected SparseArray<ArrayList<ArrayList<TCard>>> getPileMap() {
		SparseArray<ArrayList<ArrayList<TCard>>> map = new SparseArray<>();
		if (stockPile != null) {
			ArrayList<ArrayList<TCard>> pt = new ArrayList<>();
			pt.add(stockPile);
			map.put(2, pt);
		}
		if (wastePile != null) {
			ArrayList<ArrayList<TCard>> pt = new ArrayList<>();
			pt.add(wastePile);
			map.put(3, pt);
		}
		return map;
	}

	/**
	 * Runs on the Timer thread once a second. While cards are being dealt, or while the keyguard
	 * is up, startTime is pushed forward so the clock does not advance and the idle count resets.
	 * UI work is posted to the handler and done under the instance lock.
	 */
	protected void updateClock() {
		if (view == null) return;
		if (!moving) {
			if (MyHelpers.currentActivity == null) return;
			KeyguardManager km = (KeyguardManager) MyHelpers.currentActivity.getSystemService(Context.KEYGUARD_SERVICE);
			if (km.inKeyguardRestrictedInputMode()) {
				startTime = System.currentTimeMillis();
				idleTicks = 0;
				return;
			}
			// Java evaluates the left side first, so the board's old seconds are read before
			// getElapsedSeconds writes the new value; a difference means a second has passed.
			boolean clockTick = scoreBoard.getSeconds() != getElapsedSeconds();
			if (GameOptions.getInstance().activeHint && isIdleHintEnabled() && !autoPlay) {
				if (view == null) return;
				if (view.hasSelection()) {
					idleTicks = 0;
				}
				else {
					if (clockTick) {
						++idleTicks;
					}
					else {
						idleTicks = 0;
					}
				}
			}
			MyHelpers.handler.post(new Runnable() {
				@Override
				public void run() {
					synchronized (CardGame.this) {
						if (view == null) return;
						if (scoreBoard == null) return;
						scoreBoard.refresh();
						if (GameOptions.getInstance().activeHint && isIdleHintEnabled() && idleTicks >= 7 && !autoPlay) {
							idleTicks = 0;
							showHint();
						}
					}
				}
			});
		}
		else {
			startTime = System.currentTimeMillis();
			idleTicks = 0;
			MyHelpers.handler.post(new Runnable() {
				@Override
				public void run() {
					synchronized (CardGame.this) {
						if (view == null) return;
						scoreBoard.refresh();
					}
				}
			});
		}
	}

	@Override
	public void onCardsReleased() {
		if (!suppressUndoUnit) {
			onInputAction();
		}
	}

	public void updateToolbarIcons() {
		// Deal numbering applies in winning-deals mode or for a concentration game, unless a
		// random deal was used as the fallback.
		boolean dealIconActive = (GameOptions.getInstance().currentGameWinningDeals || Games.isConcentrationGame(GameOptions.getInstance().currentGameId)) && !randomMode;
		boolean daily = dailyDate != null;
		Activity activity = MyHelpers.currentActivity;
		if (activity != null) {
			int[] dealIcons = {2131296715, 2131296714};
			// The first pair of icons is hidden for a daily challenge, and otherwise shown at full
			// opacity when deal numbering applies or at 0.2 when it does not. The second pair
			// shows only for a daily challenge.
			for (int i = 0; i < 2; i++) {
				ImageView icon = (ImageView) activity.findViewById(dealIcons[i]);
				if (icon != null) {
					if (daily) {
						icon.setVisibility(View.GONE);
					} else {
						icon.setVisibility(View.VISIBLE);
						icon.setAlpha(dealIconActive ? 1.0F : 0.2F);
					}
				}
			}
			int[] dailyIcons = {2131296711, 2131296710};
			for (int i = 0; i < 2; i++) {
				ImageView icon = (ImageView) activity.findViewById(dailyIcons[i]);
				if (icon != null) {
					icon.setVisibility(daily ? View.VISIBLE : View.GONE);
				}
			}
		}
	}

	@Override
	public void onDoubleTapEnd() {
		onInputAction();
	}

	/**
	 * Moves sourcePile back into the stock face down, last card first, then clears sourcePile. An
	 * empty stock first gets a placeholder at index 0 with z index 1: type -1 when redealCount is
	 * -7, -6 when it is 0, and -5 otherwise.
	 */
	protected void refillStock(ArrayList<TCard> sourcePile, boolean animate, float xOffset, int fromType) {
		if (sourcePile.size() > 0 && stockPile != null) {
			Point point = getStartPoint();
			point.x += xOffset;
			boolean empty = stockPile.size() == 0;
			if (empty) {
				TCard rcard;
				if (redealCount == -7) rcard = new TCard(0, -1);
				else if (redealCount >= 0 && redealCount <= 0) rcard = new TCard(0, -6);
				else rcard = new TCard(0, -5);
				dealtCards.add(rcard);
				stockPile.add(rcard);
				rcard.setPoint(point);
				rcard.setListType(2);
				rcard.touchable = true;
				rcard.setZIndex(1);
				view.hitCards = stockPile;
			}
			int n1 = sourcePile.size();
			ArrayList<TCard> cards = new ArrayList<TCard>();
			ArrayList<Point> points = new ArrayList<Point>();
			for (int i = n1 - 1; i >= 0; --i) {
				TCard card = sourcePile.get(i);
				stockPile.add(card);
				if (animate) {
					cards.add(card);
					points.add(getStartPoint());
				}
				else {
					card.setPoint(point);
				}
				card.setListTypeRev(2);
				card.touchable = true;
				card.toClose(false);
				bringCardToFront(card);
			}
			// Recorded as a redeal only when the stock already had its placeholder, and before
			// sourcePile is cleared, since its size is the card count.
			if (!empty && autoPlayManager.enabled) {
				if (fromType >= 0) autoPlayManager.addItem(fromType, 0, 0, sourcePile.size(), 2, 0, 1);
			}
			sourcePile.clear();
			layoutCounterText();
			updateCounterText();
			if (cards.size() > 0) {
				AppBean.playSoundEffect("se_stockopen");
				view.addAfterTask(new Runnable() {
					@Override
					public void run() {
						synchronized (CardGame.this) {
							if (view == null) return;
							onMoveCompleted();
						}
					}
				});
				// The animated refill moves cards to the start point in 0.1 s, then
				// onMoveCompleted runs.
				view.moveCardsAlong(cards, points, 0.1F, 0.0F);
			}
		}
	}

	/**
	 * The order matters: the size hooks, offsets and card sizes must be set before the deck is
	 * created or refreshed. An empty allCards means a new game; otherwise the cards already exist,
	 * as after a restore or resize.
	 */
	protected void setupGame(int width, int height) {
		this.nearSquareScreen = isNearSquareScreen(width, height);
		bonusScore = 0;
		onBoardSetup();
		if (Score.layoutVariant == 2) {
			bonusScore = (int) (bonusScore + Score.scale);
		}
		setupBoardSize(view.availableWidth(), view.availableHeight());
		initOffsets();
		calculateCardSizes();
		TCard.parentView = view;
		if (this.allCards.size() == 0) {
			createDeck();
			Random rand = new Random(System.currentTimeMillis());
			randomMode = false;
			dealing: {
				// A replay reads the saved deal and its recorded moves. A pending initialDeal is
				// used once and then cleared. Demo play and the game-selection screen use the demo
				// deal when there is one.
				if (autoPlay && !demoMode) {
					allCards = parseDeal(this.initialDeal, allCards);
					autoPlayManager.parseItems(this.savedAutoPlay);
					this.savedAutoPlay = null;
				}
				else if (initialDeal != null) {
					this.allCards = parseDeal(this.initialDeal, this.allCards);
					this.initialDeal = null;
				}
				else {
					this.dealId = 0;
					String[] dstr;
					if ((demoMode || this.fromSelectGame) && (dstr = DemoPlayData.getDemoData(gameId)) != null) {
						this.allCards = parseDeal(dstr[0], this.allCards);
						if (demoMode) autoPlayManager.parseItems(dstr[1]);
					}
					else {
						if (dailyDate != null) {
							throw null;
						}
						// Winning-deals mode takes a random stored deal. Above 30 stored deals the
						// chosen one is deleted from the cache, and at 60 or fewer a new download
						// is requested. With none stored it falls back to a random deal and marks
						// randomMode.
						if (GameOptions.getInstance().currentGameWinningDeals) {
							synchronized (WinningDealsManager.class) {
								DatabaseManager dbManager = DatabaseManager.getInstance();
								int dcount = dbManager.countWinningDeals(gameId);
								if (dcount > 0) {
									int nt = rand.nextInt(dcount);
									int[] dealIdRef = new int[2];
									String pcards = dbManager.getWinningDeal(gameId, nt, dealIdRef);
									String.format(Locale.US, "winning deals %d/%d", nt, dcount);
									if (dcount > 30) {
										dbManager.deleteWinningCache(gameId, dealIdRef[0]);
										--dcount;
									}
									if (dcount <= 60) WinningDealsManager.downloadWinningDeal(gameId, 60, -1, -1, null, null);
									dealId = dealIdRef[1];
									this.allCards = parseDeal(pcards, this.allCards);
									break dealing;
								}
								if (dcount <= 60) {
									WinningDealsManager.downloadWinningDeal(gameId, 60, -1, -1, null, null);
								}
							}
							randomMode = true;
							updateToolbarIcons();
						}
						// Random deals get two riffles followed by five full shuffles.
						ArrayList<TCard> ncards = shuffleCards(rand, shuffleCards(rand, shuffleCards(rand,
								shuffleCards(rand, shuffleCards(rand, riffleDeck(riffleDeck(allCards)))))));
						allCards = ncards;
						// Two passes over windows of 8 cards: within each window, a card whose
						// rank has already appeared in it is moved to the end of the deck. The
						// last card is excluded, since moving it would change nothing.
						if (this.avoidTriples) {
							int len = ncards.size();
							for (int loopCount = 0; loopCount < 2; ++loopCount) {
								for (int dx = 0; dx < len; ++dx) {
									int[] count = new int[13];
									for (int index = 0; index < 8; ++index) {
										int cIndex = dx + index;
										if (cIndex >= len) break;
										TCard card = ncards.get(cIndex);
										if (card.no < 1) continue;
										++count[card.no - 1];
										if (count[card.no - 1] >= 2 && cIndex < len - 1) {
											String.format(Locale.US, "shuffle %d idx=%d->%d", card.no, cIndex, len);
											ncards.remove(cIndex);
											ncards.add(card);
											--count[card.no - 1];
										}
									}
								}
							}
							allCards = ncards;
						}
					}
				}
			}

			updateActivityTitle();

			// Encodes the dealt order as "N" plus the type digit and a rank character per card,
			// e.g. type 1, rank 12 becomes "1C"; parseDeal reverses this.
			if (!autoPlay && !demoMode) {
				StringBuffer sb = new StringBuffer();
				sb.append("N");
				for (TCard card : allCards) {
					sb.append(card.type);
					char no;
					if (card.no < 10) no = (char) (card.no + 48);
					else no = (char) (card.no - 10 + 65);
					sb.append(no);
				}
				this.playCards = sb.toString();
				String.format(Locale.US, "start play deal=%d,%s", dealId, playCards);
				PlayInformation3.addRecentItem(gameId, dealId, playCards, false);
				if (!autoPlay && dealId > 0) WinningDealsManager.sendUserCount(gameId, playCards);
			}
			// A dealing failure reports a startup error to the activity instead of crashing.
			try {
				dealCards();
			}
			catch (RuntimeException e) {
				reportStartupError();
				return;
			}
		}
		else {
			// On refresh any lifted cards are dropped without animation and the board is redrawn
			// from the current lists.
			final boolean started = this.pendingCards != null;
			this.pendingCards = null;
			this.pendingPoints = null;
			if (started) {
				if (counterText != null) counterText.setVisible(true);
			}
			synchronized (this) {
				refreshBoard();
			}
			if (counterText != null) {
				layoutCounterText();
			}
		}
	}

	/**
	 * With undo on, an input that recorded nothing counts as no move. Otherwise the move is
	 * counted, the counter updated, the idle count reset and a new undo unit started unless undo
	 * is blocked. Without an undo manager every input counts as a move.
	 */
	protected void onInputAction() {
		if (undoManager != null && undoManager.getItems().size() <= 0) return;
		if (!firstMoved) {
			firstMoved = true;
		}
		incrementMoveCount();
		updateCounterText();
		idleTicks = 0;
		if (undoManager == null) return;
		if (undoBlocked) return;
		if (undoManager.getItems().size() <= 0) return;
		undoManager.startNewUnit();
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();
	}

	protected void updateActivityTitle() {
		if (MyHelpers.currentActivity instanceof PlaySolitaireActivity && ((PlaySolitaireActivity) MyHelpers.currentActivity).resumed) {
			MyHelpers.showShortToast(getGameTitle());
		}
	}

	/**
	 * Returns true while confirmation is still needed. With the hints option it runs
	 * handleNoMoves; otherwise a Yes/No dialog is shown once. popupShown is checked again under
	 * the lock so two threads cannot both open it. Yes sets confirmed and retries the automatic
	 * move; No leaves popupShown set, so the dialog is not shown again.
	 */
	protected boolean confirmGameEnd() {
		if (!confirmed) {
			if (GameOptions.getInstance().showHints) {
				handleNoMoves();
			}
			else if (!popupShown) {
				synchronized (this) {
					if (!popupShown) {
						popupShown = true;
						MyHelpers.showTwoButtonDialog(null, MyHelpers.currentActivity.getString(2131820979), "Yes", "No", new Runnable() {
							@Override
							public void run() {
								confirmed = true;
								synchronized (CardGame.this) {
									if (view == null) return;
									performAutoMove();
								}
							}
						}, new Runnable() {
							@Override
							public void run() {

							}
						});
					}
				}
			}
			return true;
		}
		return false;
	}

	protected void animateNudge(TCard card) {
		if (!GameOptions.getInstance().ngAnime) {
			return;
		}
		// Shakes the card 15 degrees, back 30 and upright again over 0.14 s, only when it has no
		// running actions and the game is not suspended.
		if (card.getActions().size <= 0 && !suspended) {
			card.addAction(Actions.sequence(Actions.rotateBy(15.0F, 0.035F), Actions.rotateBy(-30.0F, 0.07F),
					Actions.rotateTo(0.0F, 0.035F)));
		}
	}

	protected void reportStartupError() {
		if (MyHelpers.currentActivity instanceof PlaySolitaireActivity) {
			((PlaySolitaireActivity) MyHelpers.currentActivity).onStartupError();
		}
	}

	/**
	 * In the stacked layout, a move from stock or waste takes the visible waste cards out of the
	 * moving list and puts freshly collected ones back at the first removed position. Moving 5
	 * cards with 2 in the stack gives an insert index of 4 - 2 = 2. Each insert goes at the same
	 * index, so the collected cards end up in reverse order.
	 */
	protected void addStockCardsToMove(AutoPlayManager.PlayItem first, ArrayList<TCard> movingCards, ArrayList<Point> movingPoints) {
		if (stacked) {
			byte type = first.from.type;
			if (type == 3 || type == 2) {
				ArrayList<TCard> sCards = new ArrayList<TCard>();
				ArrayList<Point> sPoints = new ArrayList<Point>();
				this.collectStockCards(sCards, sPoints);
				int count = sCards.size();
				if (count > 0) {
					int ni = movingCards.size() - 1;
					int swNo = ni;
					for (int i = ni; i >= 0; --i) {
						TCard card = movingCards.get(i);
						if (sCards.indexOf(card) >= 0) {
							movingCards.remove(i);
							movingPoints.remove(i);
							--swNo;
						}
					}
					if (swNo < 0) swNo = 0;
					for (int i = 0; i < count; ++i) {
						movingCards.add(swNo, sCards.get(i));
						movingPoints.add(swNo, sPoints.get(i));
					}
				}
			}
		}
	}

	/**
	 * Idempotent through stopped, which resetGame clears; the counter text is emptied.
	 */
	public void stopAndReset() {
		if (stopped) return;
		stopped = true;
		view.reset();
		synchronized (this) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
		suspended = false;
		if (counterText != null) {
			counterText.setText(null);
		}
	}

	protected void drawFromStock() {
		// Only the placeholder is left. With 0 redeals the draw is refused and an automatic move
		// is tried. A positive count is recorded for undo and decremented; on reaching 0 the
		// placeholder shows NG 0.1 s later. A negative count redeals without counting.
		if (stockPile.size() <= 1) {
			if (redealCount >= 0) {
				if (redealCount <= 0) {
					this.performAutoMove();
					return;
				}
				recordRedealUndo(redealCount, 6);
				if (--redealCount == 0) {
					final TCard rcard = stockPile.get(0);
					view.addAction(Actions.delay(0.1f, Actions.run(new Runnable() {
						@Override
						public void run() {
							rcard.toRedealNG();
						}
					})));
				}
			}
			refillStock(wastePile, true, 0.0F, 3);
			return;
		}
		wastePile.size();
		int n = getStackLimit();
		ArrayList<TCard> movingCards = new ArrayList<TCard>();
		ArrayList<Point> movingPoints = new ArrayList<Point>();
		// Draws up to getStackLimit cards from the end of the list, which is the top of the stock.
		for (int i = 0; i < n; ++i) {
			int si = stockPile.size();
			if (si <= 1) break;
			TCard card = stockPile.get(si - 1);
			// Drawing stops at a card that is still animating. Cards already moved in this call
			// are still animated and recorded below.
			if (card.hasActions()) break;
			stockPile.remove(card);
			card.setListTypeIndexRev(3, wastePile.size());
			wastePile.add(card);
			movingCards.add(card);
			// Each drawn card's value1 is set to its slot in the draw, which getTargetPoint uses
			// to place it in the waste fan.
			setCardValue(card, i);
			card.noAutoMove = false;
			card.toOpen(true);
			bringCardToFront(card);
			card.touchable = true;
		}
		if (movingCards.size() <= 0) return;
		Vector2 point = null;
		int cnt = -1;
		for (TCard card : movingCards) {
			++cnt;
			Vector2 ofs = getStackPoint(card, n, cnt);
			point = card.getPoint();
			movingPoints.add(new Point(point.x + ofs.x, point.y + ofs.y));
		}
		// The recorded source is the stock's top index before the draw: a stock of 10, placeholder
		// included, drawing 3 leaves 7, so 7 + 3 - 1 = 9. The target is the first new waste index.
		if (autoPlayManager.enabled) {
			int startIndex = stockPile.size() + movingCards.size() - 1;
			autoPlayManager.addItem(2, 0, startIndex, movingCards.size(), 3, 0, wastePile.size() - movingCards.size());
		}
		if (movingCards.size() < 3 && stacked) {
			// keep up to three waste cards moving together in the stacked layout
			int n2 = wastePile.size();
			int tcard = movingCards.size();
			for (int i = 0; i < 3 - tcard; ++i) {
				int jj = n2 - i - tcard - 1;
				if (jj >= n2 || jj < 0) break;
				TCard card = wastePile.get(jj);
				Vector2 ofs = getStackPoint(card, n, 0);
				movingCards.add(card);
				movingPoints.add(new Point(point.x + ofs.x, point.y + ofs.y));
			}
		}
		// The game-selection screen places the cards instantly, with no sound or animation.
		if (fromSelectGame) {
			int mi = -1;
			for (TCard card : movingCards) {
				++mi;
				card.setPoint(movingPoints.get(mi));
				card.toOpen(false);
			}
			return;
		}
		AppBean.playSoundEffect("se_stockopen");
		view.addAfterTask(new Runnable() {
			@Override
			public void run() {
				synchronized (CardGame.this) {
					if (view == null) return;
					updateCounterText();
					onMoveCompleted();
				}
			}
		});
		view.moveCardsAlong(movingCards, movingPoints, 0.1F, 0.0F);
		// Makes the new top waste card tappable.
		enableTopWaste();
	}

	protected void incrementMoveCount() {
		++moveCount;
	}

	/**
	 * Type 4 matches any type-4 card regardless of rank, and a negative type matches by rank
	 * alone. The found card is removed from source, so repeated calls return distinct copies.
	 */
	protected TCard findCard(ArrayList<TCard> source, int no, int type) {
		TCard found = null;
		if (type == 4) {
			for (TCard card : source) {
				if (card.type == type) {
					found = card;
					break;
				}
			}
			if (found != null) {	source.remove(found); }
		}
		else {
			for (TCard card : source) {
				if (card.no == no && (type < 0 || card.type == type)) {
					found = card;
					break;
				}
			}
			if (found != null) source.remove(found);
		}
		return found;
	}

	/**
	 * Folds the time played so far into elapsedOffset: pausing 30 s after the start with no offset
	 * stores 30000. startTimer then restarts startTime, so the clock resumes from 30 s. It also
	 * sets autoPaused, so a replay stays paused until tapped.
	 */
	public void pauseGame() {
		synchronized (this) {
			if (timer != null) {
				timer.cancel();
				timer = null;

				paused = true;
				elapsedOffset = System.currentTimeMillis() - startTime + elapsedOffset;
				autoPaused = true;
				if (autoPlay) updateSpeedButtons();
			}
		}
	}

	/**
	 * With time bonus scoring, 700000 / seconds plus 3000 / (undoCount + 1) is added: 140 s with 2
	 * undos gives 5000 + 1000 = 6000. Each addition is recorded for undo.
	 */
	protected void applyTimeBonus() {
		if (scoreBoard.bonus == 1) {
			int seconds = scoreBoard.getSeconds();
			int score1 = seconds > 0 ? 700000 / seconds : 0;
			addScore(score1);
			score1 = 3000 / (undoCount + 1);
			addScore(score1);
		}
	}

	protected int playSoundEffect(String key) {
		if (muteCancel && key.equals("se_cancel")) return 0;
		return AppBean.playSoundEffect(key);
	}

	/**
	 * Stacked layout only: up to three top waste cards, newest first, all aimed at the stock point
	 * plus slot-0 offset. The list passed in is returned.
	 */
	protected ArrayList<TCard> collectStockCards(ArrayList<TCard> movingCards, ArrayList<Point> movingPoints) {
		if (stacked) {
			int size = wastePile.size();
			if (size > 0) {
				Vector2 stockPoint = stockPile.get(0).getPoint();
				for (int i = 0; i < 3; ++i) {
					int card1 = size - 1 - i;
					if (card1 < 0) return movingCards;
					TCard card = wastePile.get(card1);
					movingCards.add(card);
					Vector2 ofs = getStackPoint(card, getStackLimit(), 0);
					movingPoints.add(new Point(stockPoint.x + ofs.x, stockPoint.y + ofs.y));
				}
				return movingCards;
			}
		}
		return movingCards;
	}

	/**
	 * Cards moved into the stock are closed, except placeholders (negative type); cards moved into
	 * the waste are opened. The sound depends on the target type.
	 */
	protected void playMoveSound(ArrayList<TCard> moveCards, AutoPlayManager.PlayItem item) {
		byte fromType = item.from.type;
		if (fromType == 2 || fromType == 3) {
			updateCounterText();
		}
		byte toType = item.to.type;
		if (toType == 0) {
			if (moveCards == null) AppBean.playSoundEffect("se_stockopen");
			else AppBean.playSoundEffect("se_put_s");
		}
		else if (toType == 1) AppBean.playSoundEffect("se_put_l");
		else if (toType == 2) {
			for (TCard card : moveCards) {
				if (card.type >= 0) card.toClose(false);
			}
			AppBean.playSoundEffect("se_stockopen");
		}
		else if (toType == 3) {
			for (TCard card : moveCards) {
				card.toOpen(false);
			}
			AppBean.playSoundEffect("se_stockopen");
		}
		else AppBean.playSoundEffect("se_put_s");
	}

	/**
	 * On the game-selection screen the start point moves up by 15% of the card height.
	 */
	protected void initOffsets() {
		this.startX += 0;
		this.startY += 0;
		if (fromSelectGame) adjustStartY();
	}

	/**
	 * Kept in statics so the values outlast this instance; saved playCards win over the initial
	 * deal.
	 */
	public void saveLastPlayInfo() {
		lastPlayCards = playCards != null ? playCards : initialDeal;
		lastDealId = dealId;
		lastDailyDate = dailyDate;
	}

	/**
	 * Records an unfinished play for a running game, or always when forced; replays record
	 * nothing.
	 */
	public void recordProgress(boolean force) {
		if (autoPlay) return;
		if (isRunning() || force) {
			HashMap<String, PlayInformation3.PlayInfoItem> itemMap = PlayInformation3.recordPlay(gameId, scoreBoard.getSeconds(), 0, false, 0, dealId);
			checkAllClear(itemMap, false);
		}
	}

	public void setGameVariant(int gameVariant) {
		this.gameVariant = gameVariant;
	}

	/**
	 * Only counts under bonus scoring. The points are recorded as a type 8 undo item before being
	 * added, so undo can subtract them.
	 */
	protected void addScore(int points) {
		if (scoreBoard.bonus != 0) {
			recordScoreUndo(points);
			score += points;
			scoreBoard.setOverrideValue(score);
			updateClock();
		}
	}

	@Override
	public boolean onFlick(int direction, boolean reduced) {
		if (reduced) {
			if (direction == 1) {
				if (GameOptions.getInstance().stockLocation == 1) {
					GameOptions.getInstance().stockLocation = 0;
					GameOptions.getInstance().saveOptions(null);
					refreshLayout();
				}
				else if (GameOptions.getInstance().stockLocation == 3) {
					GameOptions.getInstance().stockLocation = 2;
					GameOptions.getInstance().saveOptions(null);
					refreshLayout();
				}
			}
			else if (direction == 2) {
				if (GameOptions.getInstance().stockLocation == 0) {
					GameOptions.getInstance().stockLocation = 1;
					GameOptions.getInstance().saveOptions(null);
					refreshLayout();
				}
				else if (GameOptions.getInstance().stockLocation == 2) {
					GameOptions.getInstance().stockLocation = 3;
					GameOptions.getInstance().saveOptions(null);
					refreshLayout();
				}
			}
			return true;
		}
		if ((direction != 1 && direction != 3) || !GameOptions.getInstance().leftFlickUndo
				|| !GameOptions.getInstance().undoEnabled || undoManager == null) {
			return false;
		}
		touchHandled = true;
		undoLastMove();
		return true;
	}

	@Override
	public void onMultiTouch(TCard card) {
		view.releaseDrag(null);
	}

	public void onNotifyTouch() {
		idleTicks = 0;
		touchHandled = false;
	}

	@Override
	public boolean onSingleTapBack() {
		if (selecting) {
			restorePendingCards(null);
			return true;
		}
		if (autoPlay) {
			if (autoPaused) {
				autoPaused = false;
				onStateChanged();
				updateSpeedButtons();
			}
			else {
				animDelayMs = (animDelayMs == 800) ? 300 : 800;
				updateSpeedButtons();
			}
			playSoundEffect("se_ok_s");
			return true;
		}
		return false;
	}

	public void onStartAnime() {
		idleTicks = 0;
	}

	/**
	 * With no moves, a game that has undo or extra moves warns and sets lastCheck to true so later
	 * taps retry automatic moves. Without either it is lost and returns true. When moves exist,
	 * lastCheck is set to false only if it is still null.
	 */
	protected boolean handleNoMoves() {
		if (hasNoMoves()) {
			if (undoManager != null || hasExtraMoves()) {
				lastCheck = true;
				MyHelpers.showShortToastRes(R.string.dialog_game_no_card);
				playSoundEffect("se_over");
				return false;
			}
			onGameLost();
			return true;
		} else {
			if (lastCheck == null) lastCheck = false;
			return false;
		}
	}

	/**
	 * Ignored outside hasAvailableMove; each card is added once.
	 */
	protected void addHintCards(TCard card, TCard card2) {
		if (!checkingHints) {
			return;
		}
		TCard[] cards = {card, card2};
		for (TCard hint : cards) {
			if (hint != null && hintCards.indexOf(hint) < 0) {
				hintCards.add(hint);
			}
		}
	}

	/**
	 * view is set to null first, under the lock, so queued callbacks that check view under the
	 * same lock stop. Then the timer, counter, sound and every card list are released.
	 */
	public synchronized void releaseView() {
		view = null;
		if (timer != null) timer.cancel();
		if (counterText != null) counterText.release();
		if (soundId != 0) AppBean.stopSoundEffect(soundId);
		if (allCards != null) allCards.clear();
		if (dealtCards != null) dealtCards.clear();
		if (unusedCards != null) unusedCards.clear();
		if (stockPile != null) stockPile.clear();
		if (wastePile != null) wastePile.clear();
		if (actors != null) actors.clear();
	}

	/**
	 * While paused only the stored offset counts, since startTime is stale.
	 */
	protected long getElapsedTime() {
		if (paused) return elapsedOffset;
		else {
			return elapsedOffset + (System.currentTimeMillis() - startTime);
		}
	}

	public void reloadCardTextures() {
		// Posted to the libGDX render thread. A running game redraws its board; otherwise each
		// card reloads its texture.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (isRunning()) {
					refreshBoard();
				} else {
					for (TCard card1 : allCards) {
						card1.load();
					}
					for (TCard card1 : dealtCards) {
						card1.load();
					}
					if (unusedCards != null) {
						for (TCard card1 : unusedCards) {
							card1.load();
						}
					}
				}
			}
		});
	}

	/**
	 * Numbered deals get a prefix: the date for a daily challenge, the deal label and number
	 * otherwise (deal 42 gives label + "42 " + name), or just the label when there is no number.
	 */
	public String getGameTitle() {
		String h = GameOptions.getGameItem(gameId).lookup("game_name");
		if ((GameOptions.getInstance().currentGameWinningDeals || Games.isConcentrationGame(gameId)) && !randomMode) {
			if (dailyDate != null) {
				h = MyHelpers.formatLocalizedDate(dailyDate) + " " + h;
			}
			else if (dealId > 0) {
				h = getDealLabel() + String.format(Locale.US, "%d ", dealId) + h;
			} else {
				h = getDealLabel() + " " + h;
			}
		}
		return h;
	}

	/**
	 * Reads the keys written by saveState. score is stored as a long and narrowed back. Open play
	 * turns off compact gaps. Play items are restored only when recording or replaying, and a
	 * restored replay starts paused.
	 */
	public void restoreState(Bundle bundle1) {
		if (bundle1 == null) return;
		playCards = bundle1.getString("playCards");
		moveCount = bundle1.getInt("cardMoveCount");
		firstMoved = bundle1.getBoolean("firstMoved");
		randomMode = bundle1.getBoolean("randomModeAtNoData");
		score = (int) bundle1.getLong("score", 0);
		undoCount = bundle1.getInt("useUndoCount", 0);
		autoPlayManager.enabled = bundle1.getBoolean("playItemCreate");
		autoPlay = bundle1.getBoolean("autoPlay");
		ArrayList<TCard> unuse = (ArrayList<TCard>) bundle1.getSerializable("unuse");
		if (unuse != null) unusedCards = unuse;
		dailyDate = bundle1.getString("dailyChallengeDate");
		dealId = bundle1.getInt("winningDealId");
		openPlayMode = bundle1.getBoolean("openPlayMode");
		if (openPlayMode) compactMode = false;
		Serializable item = bundle1.getSerializable("playItems");
		if ((autoPlayManager.enabled || autoPlay) && item instanceof ArrayList) autoPlayManager.setItemsSerializable(item);
		autoPaused = autoPlay;
	}

	/**
	 * Stacked layout: the top three waste cards get slots 2, 1, 0 counted down from the top, and
	 * deeper cards get 0. The stack size is returned through stackSize[0].
	 */
	protected int computeStockLimit(TCard card, int[] stackSize, int index) {
		if (stacked) {
			stackSize[0] = 3;
			int fromTop = wastePile.size() - wastePile.indexOf(card);
			if (fromTop <= stackSize[0]) {
				index = stackSize[0] - fromTop;
			} else {
				index = 0;
			}
		}
		return index;
	}

	/**
	 * Fan x with a gap of one third of a card width. Unmirrored x = n * gap + 1.15 * width + 0.3 *
	 * width, so width 90 and n = 1 gives 30 + 103.5 + 27 = 160.5; mirrored layouts flip the sign
	 * and count from the other end.
	 */
	protected float getCardX(int stackCount, int n) {
		MyHelpers.getScaledDensity();
		float width = TCard.getStandardWidth();
		float gap = width / 3.0F;
		float x;
		if (isMirrored()) {
			x = -TCard.getStandardWidth() - width * 0.15f - (stackCount - n - 1) * gap;
		}
		else {
			x = n * gap + (width * 0.15f + TCard.getStandardWidth());
		}
		x += isMirrored() ? -width * 0.3f : width * 0.3f; // fan offset
		return x;
	}

	/**
	 * The clock is not restarted while a game menu, menu view or popup is open. The title toast is
	 * delayed 50 ms.
	 */
	public void onActivityResumed(boolean showTitle) {
		if (stopped) return;
		if (!(MyHelpers.currentActivity instanceof PlaySolitaireActivity)) return;
		PlaySolitaireActivity activity = (PlaySolitaireActivity) MyHelpers.currentActivity;
		if (activity.gameMenuLayer != null || activity.menuView != null || PopupHelpers.current != null) return;
		if (showTitle) MyHelpers.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				updateActivityTitle();
			}
		}, 50L);
		startTimer();
	}

	void adjustStartY() {
		startY -= TCard.getStandardHeight() * 0.15f;
	}

	/**
	 * A new Point each call, since callers change the result in place.
	 */
	protected Point getStartPoint() {
		Point startPoint = new Point(startX, startY);
		return startPoint;
	}

	/**
	 * Only a running or paused game is saved; restoreState reads the same keys.
	 */
	public void saveState(Bundle bundle) {
		if (!isRunning()) return;
		bundle.putLong("time", getElapsedTime());
		bundle.putBoolean("GDX", true);
		bundle.putInt("cardMoveCount", moveCount);
		bundle.putLong("score", score);
		bundle.putInt("useUndoCount", undoCount);
		bundle.putBoolean("firstMoved", firstMoved);
		bundle.putBoolean("randomModeAtNoData", randomMode);
		if (this.playCards != null) bundle.putString("playCards", playCards);
		bundle.putBoolean("playItemCreate", autoPlayManager.enabled);
		bundle.putSerializable("playItems", autoPlayManager.getItemsSerializable());
		bundle.putBoolean("autoPlay", autoPlay);
		if (unusedCards != null) {
			bundle.putSerializable("unuse", unusedCards);
		}
		bundle.putString("dailyChallengeDate", dailyDate);
		bundle.putInt("winningDealId", dealId);
		bundle.putBoolean("openPlayMode", openPlayMode);
	}

	/**
	 * Sends the recording once; pendingSend is cleared whether or not anything was sent.
	 */
	public void sendPlayData() {
		int undoCount = this.undoCount;
		String plays = playCards;
		if (plays != null && pendingSend) SendGame.sendWinningDeal(gameId, plays, autoPlayManager.toString(), autoPlayManager.getCount());
		pendingSend = false;
	}

	protected int getStackCount() {
		int n = this.getStackLimit();
		return stacked ? Math.max(n, 3) : n;
	}

	/**
	 * A loaded game clears playCards and sets loaded, so finishGame does not queue replay data for
	 * it.
	 */
	public void setLoadSlot(int slot) {
		loadSlot = slot;
		loaded = true;
		playCards = null;
	}

	protected void enableTopWaste() {
		int ws = wastePile.size();
		if (ws > 0) {
			TCard card = wastePile.get(ws - 1);
			card.touchable = true;
		}
	}

	public void onAutoMoved() {
		if (undoManager != null) {
			if (lastCheck == null || lastCheck) performAutoMove();
		}
	}

	/**
	 * Stacked fans step down by a quarter card height per slot, starting 0.1 height above: height
	 * 120 and n = 2 gives 60 - 12 = 48. offsetFan moves it 0.3 height further, and two decks on a
	 * portrait view add 0.09 height.
	 */
	protected Point getStackPoint(TCard c, int stackCount, int n) {
		if (getStackCount() > 1 && stacked) {
			int standardHeight = TCard.getStandardHeight();
			float x = getCardX(stackCount, n);
			int y0 = 0;
			if (stackCount > 1 && offsetFan) {
				y0 = (int) (-TCard.getStandardHeight() * 0.3f);
			}
			float gap = standardHeight;
			Point ret = new Point(x, 0.25f * gap * n - gap * 0.1f + y0);
			if (getDeckCount() == 2 && view.availableWidth() < view.availableHeight()) {
				ret.y += TCard.getStandardHeight() * 0.09f;
			}
			return ret;
		}
		float x = getCardX(stackCount, n);
		return new Point(x, 0.0F);
	}

	protected void setCardValue(TCard card, int value) {
		card.setValue1(value);
	}

	protected void onHintFinished() {
	}

	public abstract void layoutBoard(int width, int height);

	public int getHeaderOffset() {
		return 0;
	}

	public float getCardScale() {
		return 0.8f;
	}

	public float getBoardScale() {
		return 1.0f;
	}

	protected int getSpacingFor(int index, int row) {
		return row;
	}

	/**
	 * Redraws every card from the current pile lists; the base class calls it under the instance
	 * lock.
	 */
	protected abstract void refreshBoard();

	public boolean hasCustomLayout() {
		return false;
	}

	protected void onCardMoved(TCard card, int index) {
	}

	/**
	 * Tells undoLastMove whether to undo another trailing recorded item; the default stops after
	 * one.
	 */
	protected boolean canApplyItem(AutoPlayManager.PlayItem item) {
		return false;
	}

	protected void setupForScreenSize(int minSize) {
	}

	/**
	 * When true, runAutoPlayItem skips the highlight; the default false always highlights.
	 */
	protected boolean canAutoPlay(AutoPlayManager.PlayItem item) {
		return false;
	}

	public boolean allowsDragging() {
		return true;
	}

	/**
	 * Used by hint and no-move checks; the default false means a move always exists.
	 */
	protected boolean hasNoMoves() {
		return false;
	}

	/**
	 * Applies automatic moves and returns whether one was made; the base version makes none.
	 */
	protected boolean performAutoMove() {
		return false;
	}

	public void refreshCards() {
		refreshBoard();
	}

	protected boolean canMoveItem(AutoPlayManager.PlayItem item) {
		return false;
	}

	public boolean hasExtraMoves() {
		return false;
	}

	protected abstract void setupBoardSize(int width, int height);

	public boolean isDragEnabled() {
		return true;
	}

	public boolean usesTallPreview() {
		return true;
	}

	protected void refreshState() {
		refreshBoard();
	}

	protected boolean undoProcess(boolean flag) {
		return undoLastMove();
	}

	protected void onBoardSetup() {
	}

	@Override
	public void onSelectionCleared(ArrayList<TCard> cards) {
	}

	public boolean isIdleHintEnabled() {
		return false;
	}

	protected void restoreCardState(TCard card, int listType, int listIndex, boolean touchable) {
	}

	/**
	 * Called by setupGame after the deck is ordered; a RuntimeException here is reported as a
	 * startup error.
	 */
	protected abstract void dealCards();

	public abstract ArrayList<TCard> findCardsAt(float x, float y);

	public abstract TCard findDropTarget(TCard card, float xp, float yp);

	public abstract TCard findCardAt(float x, float y);

	public ArrayList<TCard> findCardsInRange(float x, float y) {
		return null;
	}

	protected void onGameLost() {
	}

	@Override
	public void onDoubleTap(TCard card) {
	}

	@Override
	public void onDragCancel(TCard card) {
	}

	@Override
	public boolean onDragStart(TCard card) {
		return false;
	}

	@Override
	public boolean onDrop(ArrayList<TCard> cards, TCard dropCard) {
		return false;
	}

	@Override
	public void onLongPress(TCard card) {
	}

	@Override
	public boolean onSingleTap(TCard card) {
		return false;
	}

	public boolean onSingleTapInCard(ArrayList<TCard> cards) {
		return false;
	}

	@Override
	public boolean onSingleTapNoWait(TCard card) {
		return false;
	}

	public boolean onTapBackground() {
		return false;
	}

	protected float getGapRatio() {
		return 0.14f;
	}

	protected float getFadeDuration() {
		return 0.2f;
	}

	/**
	 * Scales d by 0.85 * scale when the sides are close: b / a below 1.15 when b is larger, or a /
	 * b at most 1.5 otherwise. 1000 by 1100 and 1400 by 1000 both scale.
	 */
	protected int scaleIfClose(int d, int a, int b, float scale) {
		if (b > a ? (float) b / a < 1.15f : (float) a / b <= 1.5f) {
			return (int) (d * 0.85f * scale);
		}
		return d;
	}

	protected int mapLayoutMode(int stockLocation) {
		if (stockLocation == 2) {
			stockLocation = 0;
		} else if (stockLocation == 3) {
			stockLocation = 1;
		}
		return stockLocation;
	}

	public int getDeckCount() {
		return 1;
	}

	protected void onAutoPlayItem(ArrayList<TCard> pile, ArrayList<TCard> fColumn, AutoPlayManager.PlayItem item) {
	}

	protected void onAutoPlayDone() {
	}

	protected int getStackLimit() {
		return 1;
	}

	/**
	 * Undo item for score changes; type 8 stores points added, type 7 a score to set.
	 */
	public static class CardUndoItemScore extends CardUndoItem {
		private static final long serialVersionUID = -4199029746831641828L;
		public int score;
	}

	/**
	 * Undo item for card changes; the meaning of the three values depends on moveType, as packed
	 * by addUndoItem.
	 */
	public static class CardUndoItemNormal extends CardUndoItem {
		private static final long serialVersionUID = -8588710246545388683L;
		public byte value1;
		public byte value2;
		public byte value3;
	}

	/**
	 * Base undo item: the card key and move type, both as bytes.
	 */
	public static class CardUndoItem implements Serializable {
		private static final long serialVersionUID = 5415676451463750178L;
		public byte key;
		public byte moveType;
	}

	/**
	 * A pile transfer that runAutoPlayItem applies when its group ends.
	 */
	static class AutoPlayAddItem {
		public ArrayList<TCard> targetList;
		public TCard card;
		public ArrayList<TCard> sourceList;

		public AutoPlayAddItem(ArrayList<TCard> target, TCard card1, ArrayList<TCard> source) {
			targetList = target;
			card = card1;
			sourceList = source;
		}
	}

}
