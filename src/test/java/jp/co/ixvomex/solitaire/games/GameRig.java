package jp.co.ixvomex.solitaire.games;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import host.GdxDriver;
import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.DatabaseManager;
import jp.co.ixvomex.solitaire.gameparts.TCard;

/**
 * Drives one game in tests: starts PlaySolitaireActivity as the app does for a game id (the
 * current game set through GameOptions, then the intent of SolitaireBaseActivity.startNewGame, or
 * with a deal string the intent SelectGameActivity uses for a recent deal), runs libGDX frames
 * until the cards are dealt, and taps or drags cards with MotionEvents sent to the libGDX view at
 * the card actors' positions.
 */
public class GameRig {
	public static final int WIDTH = 720;
	public static final int HEIGHT = 1280;

	public final ActivityController<PlaySolitaireActivity> controller;
	public final PlaySolitaireActivity activity;
	public final GdxDriver gdx;

	private GameRig(ActivityController<PlaySolitaireActivity> controller) {
		this.controller = controller;
		this.activity = controller.get();
		this.gdx = new GdxDriver(activity).surface(WIDTH, HEIGHT);
	}

	/** A new game of gameId, as the top screen's Start button starts it; runs until it is dealt. */
	public static GameRig start(String gameId) {
		return start(gameId, null);
	}

	/**
	 * A new game of gameId dealt from deal (CardGame.parseDeal's form; null for the game's own
	 * deal); runs until it is dealt.
	 */
	public static GameRig start(String gameId, String deal) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaySolitaireActivity.class);
		intent.putExtra("gameId", gameId);
		if (deal != null) {
			intent.putExtra("winningDealId", 0);
			intent.putExtra("cards", deal);
		}
		intent.putExtra("newGame", true);
		return launch(gameId, intent);
	}

	/**
	 * Starts the play screen with the given intent, after setting gameId as the current game (as
	 * every caller of the play screen does first; null keeps the current one), and runs until the
	 * game is dealt.
	 */
	public static GameRig launch(String gameId, Intent intent) {
		ActivityController<PlaySolitaireActivity> controller = Robolectric.buildActivity(PlaySolitaireActivity.class, intent);
		// The app's options read their preferences through the current activity, which onCreate sets.
		controller.create();
		// The options and the database as a new process has them: the options read from the
		// preferences, the database checked and copied from the assets as the splash screen does.
		GameOptions.getInstance().reset();
		DatabaseManager.getInstance().initDatabase();
		if (gameId != null) GameOptions.setCurrentGame(gameId, false);
		controller.start().postCreate(null).resume().visible();
		GameRig rig = new GameRig(controller);
		rig.untilDealt();
		return rig;
	}

	/** The game being played (null before the play screen has created one). */
	public CardGame game() {
		return activity.game;
	}

	public CardGameView view() {
		CardGame game = game();
		return game == null ? null : game.getView();
	}

	/** Runs frames covering the given game time (the game's and the main looper's clocks), at full speed. */
	public GameRig run(float seconds) {
		gdx.advance(seconds);
		return this;
	}

	/**
	 * Runs frames until the cards have been dealt and gathered and the game has started play (10 s
	 * of game time at most). Moves that the game then makes by itself (auto-moves) may still be
	 * under way.
	 */
	public GameRig untilDealt() {
		for (int i = 0; i < 100; i++) {
			run(0.1f);
			CardGame game = game();
			if (game != null && game.getView() != null && !game.allCards.isEmpty() && !game.moving) {
				// Play starts 0.05 s after the gather animation ends.
				return run(0.1f);
			}
		}
		throw new AssertionError("the game was not dealt: " + state());
	}

	/**
	 * Runs frames until no card or view animation, delayed action or lock is pending (30 s of game
	 * time at most).
	 */
	public GameRig settle() {
		int quiet = 0;
		for (int i = 0; i < 900; i++) {
			gdx.step(1 / 30f);
			quiet = idle() ? quiet + 1 : 0;
			if (quiet >= 3) return this;
		}
		throw new AssertionError("the game did not settle: " + state());
	}

	/** What keeps the game busy, for the failure messages. */
	private String state() {
		CardGame game = game();
		if (game == null) return "no game";
		CardGameView view = game.getView();
		if (view == null) return "no view";
		StringBuilder sb = new StringBuilder("moving=" + game.moving + " busy=" + view.isBusy() + " locked=" + view.locked
				+ " anime=" + view.animeCount + " viewActions=" + view.getActions());
		for (Actor actor : view.stage.getActors()) {
			if (actor.hasActions()) sb.append(" ").append(actor).append(actor.getActions());
		}
		return sb.toString();
	}

	private boolean idle() {
		CardGame game = game();
		if (game == null) return true;
		CardGameView view = game.getView();
		if (view == null) return true;
		if (view.isBusy() || view.hasActions()) return false;
		for (Actor actor : view.stage.getActors()) {
			if (actor.hasActions()) return false;
		}
		return true;
	}

	/** Taps the card at its centre, once the game is idle, then lets the game settle. */
	public GameRig tap(TCard card) {
		return tap(card, 0.5f, 0.5f);
	}

	/**
	 * Taps the card at a point given as fractions of its width and height from its bottom-left
	 * corner (e.g. its upper part where cards overlap it), once the game is idle, then lets the
	 * game settle.
	 */
	public GameRig tap(TCard card, float fx, float fy) {
		settle();
		Vector2 p = screenPoint(card, fx, fy);
		// libGDX tells taps from double taps by the real clock: on a card that takes double taps, a
		// tap within 0.25 s of the last one would count as its second tap.
		if (card.doubleTap) sleepUntil(lastTap + 300);
		touch(MotionEvent.ACTION_DOWN, p.x, p.y);
		gdx.step(1 / 30f);
		touch(MotionEvent.ACTION_UP, p.x, p.y);
		gdx.step(1 / 30f);
		lastTap = System.currentTimeMillis();
		// A card that also takes double taps handles a single tap once the double-tap time has
		// passed, on the real clock.
		if (card.doubleTap) sleepUntil(lastTap + 300);
		return settle();
	}

	/** Taps the same card twice, as a double tap, then lets the game settle. */
	public GameRig doubleTap(TCard card) {
		settle();
		Vector2 p = screenPoint(card, 0.5f, 0.5f);
		sleepUntil(lastTap + 300);
		for (int i = 0; i < 2; i++) {
			touch(MotionEvent.ACTION_DOWN, p.x, p.y);
			gdx.step(1 / 30f);
			touch(MotionEvent.ACTION_UP, p.x, p.y);
			gdx.step(1 / 30f);
		}
		lastTap = System.currentTimeMillis();
		return settle();
	}

	private long lastTap;

	private void sleepUntil(long time) {
		long wait = time - System.currentTimeMillis();
		if (wait <= 0) return;
		try {
			Thread.sleep(wait);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		// Work that libGDX's timers posted meanwhile runs on the next frame.
		gdx.step(1 / 30f);
	}

	/**
	 * Drags the card by its upper part onto the centre of target, once the game is idle, then lets
	 * the game settle.
	 */
	public GameRig drag(TCard card, TCard target) {
		settle();
		Vector2 from = screenPoint(card, 0.5f, 0.8f);
		Vector2 to = screenPoint(target, 0.5f, 0.5f);
		touch(MotionEvent.ACTION_DOWN, from.x, from.y);
		gdx.step(1 / 30f);
		int steps = 8;
		for (int i = 1; i <= steps; i++) {
			touch(MotionEvent.ACTION_MOVE, from.x + (to.x - from.x) * i / steps, from.y + (to.y - from.y) * i / steps);
			gdx.step(1 / 30f);
		}
		touch(MotionEvent.ACTION_UP, to.x, to.y);
		gdx.step(1 / 30f);
		return settle();
	}

	/**
	 * The screen point (Android pixels, y down) of a point of the card given as fractions of its
	 * width and height from its bottom-left corner.
	 */
	public Vector2 screenPoint(TCard card, float fx, float fy) {
		Stage stage = card.getStage();
		if (stage == null) throw new AssertionError("card not on the stage: " + card.type + "/" + card.no);
		Vector2 p = card.localToStageCoordinates(new Vector2(card.getWidth() * fx, card.getHeight() * fy));
		return stage.stageToScreenCoordinates(p);
	}

	private long downTime;

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) downTime = now;
		MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
		View view = gdx.graphics.getView();
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Pauses, stops and destroys the play screen as leaving the app would. */
	public void close() {
		gdx.lifecycle(() -> controller.pause().stop().destroy());
	}
}
