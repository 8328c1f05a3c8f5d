/*
 * Plays the win animation: the constructor marks an animation as running, and playRandomLayout
 * waits 1.35 seconds on the game stage, runs the start callback, reverses the card list and picks
 * one of 29 layouts. Each layout computes one target point per card from the stage size and the
 * first card's size, then chains its next step with gameView.addAfterTask. Most layouts then move
 * the cards off screen before running endAction; the rest either rotate the cards about the centre
 * or send them out in batches, using RunnableRepeat. Path layouts scale a fixed coordinate
 * template through interpolatePath or buildSegments. A banner view is animated in parallel.
 * endAction clears the static running flag 200 ms later, runs the caller's finish callback and
 * drops every reference through release().
 */
package jp.co.ixvomex.solitaire.gameparts;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.airbnb.lottie.LottieAnimationView;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/*
  クリア時アニメ再生
 */
public class ClearAnime {
	/*
	 クリアアニメ再生中か
	 */
	public static boolean running;

	// 0は通常、それ以外はアニメメソッドの順
	public static int debugAnimeType = 0;

	CardGameView	gameView;
	private LottieAnimationView lottie;

	/**
	 * The caller's targets are copied into this list, so later changes to the caller's list do not
	 * affect the animation. playRandomLayout reverses it in place, and every layout reads the card
	 * size from index 0, so a layout needs at least one card.
	 */
	ArrayList<TCard> cards;
	private Runnable startAction;
	/**
	 * The wrapped finish sequence. Each layout hands it to addAfterTask (directly or through
	 * RunnableRepeat) as the last link of its chain. release() sets it to null.
	 */
	Runnable					endAction;

	/**
	 * startAction runs once, at the beginning of the delayed stage action. finishAction is
	 * captured by the endAction lambda, so it can still be reached after release() has set the
	 * fields to null.
	 */
	public ClearAnime(CardGameView gameView, LottieAnimationView lottie,
					  ArrayList<TCard> targets,
					  Runnable startAction,
					  final Runnable finishAction) {
		this.gameView	= gameView;
		this.lottie		= lottie;
		cards			= new ArrayList<>(targets);
		this.startAction = startAction;
		// After a 200 ms delay on the main handler, running is cleared before finishAction runs,
		// so the callback already sees no clear animation in progress. release() runs last because
		// finishAction may still need the view while it runs.
		endAction		= () -> MyHelpers.handler.postDelayed(() -> {
			ClearAnime.running = false;
			finishAction.run();
			release();
		}, 200);
		
		// Static and shared by every instance. It stays true from construction until the delayed
		// endAction body runs.
		running = true;
	}

	/**
	 * Does two independent things. It queues the card layout on the libGDX stage, and it posts the
	 * banner animation to the Android main handler. The banner starts at once; the cards start
	 * 1.35 seconds later.
	 */
	public void playRandomLayout() {
		// Actions.delay counts stage time, so the layout starts after the stage has advanced by
		// 1.35 seconds, not after 1.35 seconds of wall-clock time.
		gameView.stage.addAction(Actions.delay(1.35f, Actions.run(() -> {

			startAction.run();
			// Cleared after the first run, so the start callback cannot fire twice through this
			// instance.
			startAction = null;

			// Reversing first decides which card leads each path: the card that was last in the
			// caller's list becomes index 0. That card sets the size used by every layout and is
			// the first card placed on each path.
			Collections.reverse(cards);

			// 時刻をseedにしたRandomで演出を選ぶ
			Random rand = new Random(System.currentTimeMillis());
			// nextInt(29) returns 0 to 28, one value for each case below.
			int i = rand.nextInt(29);

			// debugAnimeType is one-based (1 selects case 0) and is cleared after use, so it applies
			// to a single play. The default branch is reached only when debugAnimeType is above 29.
			if (debugAnimeType > 0) {
				i				= debugAnimeType-1;
				debugAnimeType	= 0;
			}

			switch (i) {
				case 0:
					layoutCenterShrink(this);
					break;
				case 1:
					layoutCenterAlternate(this);
					break;
				case 2:
					layoutDiagonal(this);
					break;
				case 3:
					layoutDiagonalRotate(this);
					break;
				case 4:
					layoutTriangleRing(this);
					break;
				case 5:
					layoutPentagonRing(this);
					break;
				case 6:
					layoutCircleSpread(this);
					break;
				case 7:
					layoutStarRing(this);
					break;
				case 8:
					layoutSpiralPath(this);
					break;
				case 9:
					layoutHeartBatched(this);
					break;
				case 10:
					layoutFlowerBatched(this);
					break;
				case 11:
					layoutBellRings(this);
					break;
				case 12:
					layoutFlowerPath(this);
					break;
				case 13:
					layoutBellPath(this);
					break;
				case 14:
					layoutArrowPath(this);
					break;
				case 15:
					layoutCirclePath(this);
					break;
				case 16:
					layoutWavePath(this);
					break;
				case 17:
					layoutSunSpiral(this);
					break;
				case 18:
					layoutDiamondPath(this);
					break;
				case 19:
					layoutSpiralBells(this);
					break;
				case 20:
					layoutCloudPath(this);
					break;
				case 21:
					layoutCrossPath(this);
					break;
				case 22:
					layoutZigzag(this);
					break;
				case 23:
					layoutLadderPath(this);
					break;
				case 24:
					layoutHeartPathLine(this);
					break;
				case 25:
					layoutCloudSpin(this);
					break;
				case 26:
					layoutZigzagSpin(this);
					break;
				case 27:
					layoutSpinCenter(this);
					break;
				case 28:
					scatterToCenter(this);
					break;
				default:
					layoutHeartPathLine(this);
					break;
			}
		})));

		// Runs on the Android UI thread because it touches views. If the activity layout has no
		// topbanner_space view, nothing in this block happens.
		MyHelpers.handler.post(() -> {
			final View v = MyHelpers.currentActivity.findViewById(R.id.topbanner_space);
			if(v != null){
				v.setVisibility(View.VISIBLE);
				// Scheduled at 499 ms, the same start offset as the fade-in alpha below, so the
				// task fires as the banner becomes visible.
				MyHelpers.handler.postDelayed(ClearBannerTask.INSTANCE, 499);
				
				//アニメーションセット
				AnimationSet as = new AnimationSet(true);
				// With fill-after set, the banner keeps the final state of the set. That state is
				// alpha 0 from alpha2, so the banner stays invisible after the animation even
				// though its visibility is VISIBLE.
				as.setFillAfter(true);
				
				//アルファアニメーション
				AlphaAnimation alpha = new AlphaAnimation(0, 1);
				// A 1 ms fade starting at 499 ms makes the banner appear almost instantly at about
				// half a second, not fade in gradually.
				alpha.setDuration(1);
				alpha.setStartOffset(499);
				as.addAnimation(alpha);
				
				//スケールアニメーション
				ScaleAnimation scale = new ScaleAnimation(0.7f, 1.3f,
														 0.7f, 1.3f  ,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
				scale.setDuration(150);
				// The scale-up runs from 500 ms (499 + 1) to 650 ms, growing the banner from 0.7
				// to 1.3 about its own centre.
				scale.setStartOffset((long)(alpha.getStartOffset() +
											alpha.getDuration()));
				as.addAnimation(scale);
				
				//スケールアニメーション(拡大→ふつう)
				ScaleAnimation scale2 = new ScaleAnimation(1.3f, 1.0f,
														   1.3f, 1.0f  ,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
				scale2.setDuration(150);
				// Starts at 650 ms, when the scale-up ends, and settles the banner back to normal
				// size by 800 ms.
				scale2.setStartOffset((long)(scale.getStartOffset() +
											 scale.getDuration()));
				as.addAnimation(scale2);
				
				
				//スケールアニメーション(ふつう→縮小)
				ScaleAnimation scale3 = new ScaleAnimation(1.0f, 0.5f,
														 1.0f, 0.5f  ,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
				scale3.setDuration(150);
				// The extra 400 ms holds the banner at full size, so the shrink runs from 1200 ms
				// to 1350 ms.
				scale3.setStartOffset((long)(scale2.getStartOffset() +
											 scale2.getDuration()) + 400);
				as.addAnimation(scale3);

				//フェードアウトアニメーション
				AlphaAnimation alpha2 = new AlphaAnimation(1, 0);
				// Uses the same start and duration as scale3, so the banner shrinks to half size
				// and fades out over the same 150 ms.
				alpha2.setDuration(scale3.getDuration());
				alpha2.setStartOffset(scale3.getStartOffset());
				as.addAnimation(alpha2);
				
				//アニメーション開始
				v.startAnimation(as);
			}	
		});

	}

	/**
	 * Sets every reference field to null and hides the Lottie view. endAction calls it after
	 * finishAction. Any layout step that runs after this would find gameView and cards null.
	 */
	public void release(){
		gameView= null;
		if(lottie != null){
			lottie.setVisibility(View.GONE);
		}
		lottie	= null;
		cards	= null;
		endAction	= null;
		startAction = null;
	}

	/**
	 * Wall-clock time of the previous rotation step, used by rotatingRepeat to adapt its step
	 * speed. Zero means no step has run yet.
	 */
	long lastTime=0;

	/*
	  先頭以外のカード位置を１つずつ前にずらし、先頭の位置を末尾に回す
	*/
	static ArrayList rotateCardPoints(ClearAnime c, ArrayList targets) {
		// Builds a list as long as c.cards: the points of c.cards[1..n-1] in order, then the point
		// of targets[0] at the end. For example, cards A, B, C with targets[0] = A give [B, C, A].
		// This shifts each card one place along the ring when targets and c.cards hold the same
		// cards.
		ArrayList cardPoint = new ArrayList();
		Point first = ((TCard) targets.get(0)).getPoint();
		for (int i = 1; i < c.cards.size(); i++) {
			cardPoint.add(c.cards.get(i).getPoint());
		}
		cardPoint.add(first);
		
		return cardPoint;
	}

	/**
	 * For each card, keeps its distance from centerPoint and adds angleStep degrees to its current
	 * angle about that centre. For example, a card 100 units right of the centre (angle 0) with
	 * step 22.5 moves to (100·cos22.5°, 100·sin22.5°) ≈ (92.4, 38.3) relative to the centre. The
	 * result runs in card order.
	 */
	static ArrayList spinPointsAround(ClearAnime c, Point centerPoint, float angleStep, ArrayList<TCard> cards) {
		ArrayList<Point> rotatedPoints = new ArrayList();
		for (TCard card : cards) {
			Point cardPoint = card.getPoint();
			float currentAngle = angleBetween(centerPoint, cardPoint);
			float nextAngle = currentAngle + angleStep;
			float radius =	distanceBetween(centerPoint, cardPoint);
			Point nextPoint = pointOnCircle(centerPoint, radius, nextAngle);
			rotatedPoints.add(nextPoint);
		}
		return rotatedPoints;
	}

	/**
	 * Returns the direction from a to b in degrees, in [0, 360]. For example, b directly below a
	 * (dy = -1, dx = 0) gives atan2 = -90, which normalizes to 270.
	 */
	static float angleBetween(Point a, Point b) {
		float dx = b.x - a.x;
		float dy = b.y - a.y;
		double radians = Math.atan2(dy, dx);
		return normalizeAngle((float)(radians * 180.0 / Math.PI));
	}

	/**
	 * Adds or subtracts whole turns until the angle lies in [0, 360]. An angle of exactly 360 is
	 * kept, not turned into 0. The loops run about |angle|/360 times, so large inputs cost more.
	 */
	private static float normalizeAngle(float currentAngle) {
		while (currentAngle < 0) currentAngle += 360;
		while (currentAngle > 360) currentAngle -= 360;
		return	currentAngle;
	}

	/**
	 * Converts a polar offset from center into coordinates. For example, radius 10 at 90° returns
	 * (center.x + ~0, center.y + 10).
	 */
	static Point pointOnCircle(Point center, float radius, float angleDegrees) {
		double radians = angleDegrees * Math.PI / 180.0;
		float x = (float) (center.x + radius * Math.cos(radians));
		float y = (float) (center.y + radius * Math.sin(radians));
		return new Point(x, y);
	}

	/**
	 * Spreads the cards in equal steps along the diagonal from (0,0). The first card lands at the
	 * origin, and the last card lands one step short of (width − card width, height − card
	 * height).
	 */
	static void layoutDiagonal(ClearAnime c) {
		int availableWidth	= c.gameView.availableWidth()  ;	// ステージの表示可能領域幅を取得
		int availableHeight	= c.gameView.availableHeight() ;	// ステージの表示可能領域高さを取得

		// 最初のカード
		TCard card = c.cards.get(0);

		// それぞれの間を決めておく
		float stepX = (availableWidth-card.getWidth()) / (float)c.cards.size();
		// For example, with a 1000 px wide stage, 100 px cards and 52 cards, stepX = 900/52 ≈
		// 17.3. Card k gets x = k·17.3, so the last one is at about 882.7.
		float stepY = (availableHeight-card.getHeight()) / (float)c.cards.size();

		ArrayList<Point> pointsFin = new ArrayList<Point>();
		// A running position advanced after each card is stored. A fresh Point is added to
		// pointsFin each time, so the stored targets are not affected when the accumulator moves
		// on.
		Vector2 point = new Point(0,0);
		for (TCard targetCard : c.cards) {
			// 目的座標を求める
			Point targetPoint = new Point(point.x, point.y) ;
			pointsFin.add(targetPoint);

			// 次の座標
			point.x   += stepX;
			point.y   += stepY;
		}
		// Registered before the move starts. Inside it, the end callback is also queued before the
		// exit move, so the finish sequence follows the exit. Every layout keeps this order of
		// addAfterTask, then the move.
		c.gameView.addAfterTask(new Runnable() {
			@Override
			public void run() {
				// 到達後、画面下に移動して退場
				ArrayList<Point> exitPoints = new ArrayList<>();
				for (TCard targetCard : c.cards) {
					Point current = targetCard.getPoint();
					// Each card drops by the stage height plus a card height, and shifts one more
					// diagonal step right, so every card ends below the visible area.
					exitPoints.add(new Point(current.x + stepX, current.y + stepY + availableHeight + card.getHeight()));
				}
				c.gameView.addAfterTask(c.endAction);
				c.gameView.moveCardsRaw(c.cards, exitPoints, 0.5f, 0.01f);
			}
		});
		// アニメさせるとき
		c.gameView.moveCardsAlong(c.cards, pointsFin, 0.5f, 0.01f);
	}

	/**
	 * Uses the same diagonal targets as layoutDiagonal, but instead of an exit move it chains a
	 * full 360° turn about the stage centre (16 steps of 22.5°), then endAction.
	 */
	static void layoutDiagonalRotate(ClearAnime c) {
		int availableWidth	= c.gameView.availableWidth()  ;	// ステージの表示可能領域幅を取得
		int availableHeight	= c.gameView.availableHeight() ;	// ステージの表示可能領域高さを取得

		// 最初のカード
		TCard card = c.cards.get(0);

		// それぞれの間を決めておく
		float stepX = (availableWidth-card.getWidth()) / (float)c.cards.size();
		float stepY = (availableHeight-card.getHeight()) / (float)c.cards.size();

		ArrayList<Point> pointsFin = new ArrayList<>();
		Vector2 point = new Point(0,0);
		for (TCard targetCard : c.cards) {
			// 目的座標を求める
			Point targetPoint = new Point(point.x, point.y);
			pointsFin.add(targetPoint);

			// 次の座標
			point.x   += stepX;
			point.y   += stepY;
		}

		// 並んだ後、さらに３６０度回転する
		c.gameView.addAfterTask(c.rotatingRepeat(c.endAction, 360f));

		c.gameView.moveCardsAlong(c.cards, pointsFin, 0.5f, 0.01f);
	}

	/**
	 * Lays the cards on the triangle template, then rotates them a full turn before ending. The
	 * triangle has 3 edges, so 52 cards split 18, 17, 17.
	 */
	static void layoutTriangleRing(ClearAnime c) {
		int availableWidth	= c.gameView.availableWidth()  ;	// ステージの表示可能領域幅を取得
		int availableHeight	= c.gameView.availableHeight() ;	// ステージの表示可能領域高さを取得

		// 最初のカード
		TCard card = c.cards.get(0);

		// factor is the shape's displayed width. Taking the smaller of the free width and the free
		// height keeps the shape on screen in both directions.
		ArrayList<Point> pointsFin =
				c.interpolatePathFor(
						  Math.min(	availableWidth-(int)card.getWidth(), availableHeight-(int)card.getHeight()),
						  triangleRing);

		c.gameView.addAfterTask(c.rotatingRepeat(c.endAction, 360f));
		c.gameView.moveCardsAlong(c.cards, pointsFin, 0.5f, 0.01f);
	}

	/**
	 * Spans x 0 to 2, so interpolatePath scales it by factor/2. The first and last points match,
	 * which closes the outline.
	 */
	private static final Point[] triangleRing = new Point[] {
			new Point(1, 0),
			new Point(2, 1.732f),
			new Point(0, 1.732f),
			new Point(1, 0)
	};

	/**
	 * Same flow as layoutTriangleRing with a four-edge template, so 52 cards split 13 per edge.
	 */
	static void layoutPentagonRing(ClearAnime c) {
		int availableWidth	= c.gameView.availableWidth()  ;	// ステージの表示可能領域幅を取得
		int availableHeight	= c.gameView.availableHeight() ;	// ステージの表示可能領域高さを取得

		// 最初のカード
		TCard card = c.cards.get(0);

		ArrayList<Point> pointsFin =
				c.interpolatePathFor(
						  Math.min(	availableWidth-(int)card.getWidth(), availableHeight-(int)card.getHeight()),
						  pentagonRing);

		c.gameView.addAfterTask(c.rotatingRepeat(c.endAction, 360f));
		c.gameView.moveCardsAlong(c.cards, pointsFin, 0.5f, 0.01f);
	}


	/**
	 * A closed four-edge outline through the midpoints of a 2 by 2 box, so its width and height
	 * both map to factor.
	 */
	private static final Point[] pentagonRing = new Point[] {
			new Point(1, 0),
			new Point(2, 1),
			new Point(1, 2),
			new Point(0, 1),
			new Point(1, 0)
	};

	/**
	 * Places the cards evenly on a circle around the stage centre. Each card is turned to face the
	 * next position, then all of them drop together below the stage.
	 */
	static void layoutCircleSpread(final ClearAnime c){
		int availableWidth	= c.gameView.availableWidth()  ;	// ステージの表示可能領域幅を取得
		int availableHeight	= c.gameView.availableHeight() ;	// ステージの表示可能領域高さを取得

		TCard card = c.cards.get(0);
		float totalCards = c.cards.size();
		Point center = new Point(availableWidth / 2 - card.getWidth()/2, availableHeight / 2 - card.getHeight()/2);
		ArrayList<Point> makeCircle = new ArrayList();
		ArrayList<Float> rotations = new ArrayList();
		// 画面を取り敢えず囲む位置
		float radius = (Math.min(availableWidth, availableHeight) / 2) - card.getWidth();
		// With 52 cards each card is 360/52 ≈ 6.92° further round. The last card ends one step
		// short of 360°, so no two cards share the start point.
		float step = 360f / totalCards;
		float currentAngle = 0;
		for (TCard targetCard : c.cards) {
			targetCard.getPoint();

			Point pointOnCircle = pointOnCircle(center, radius, currentAngle);
			currentAngle += step;
			Point nextPoint = pointOnCircle(center, radius, currentAngle);
			makeCircle.add(pointOnCircle);
			// The angle from a point to the next one on the circle is the tangent direction. The
			// value is negated, so the card is turned in the opposite sense to the angle that
			// atan2 returns.
			rotations.add(-angleBetween(pointOnCircle, nextPoint));

		}

		c.gameView.addAfterTask(new Runnable() {
			@Override
			public void run() {
				// 到達後、画面下に移動して退場
				ArrayList<Point> exitPoints = new ArrayList<>();
				for (TCard targetCard : c.cards) {
					// Every card gets the same target, below the stage at the centre column, so
					// the circle collapses downward as it leaves.
					exitPoints.add(new Point(center.x, availableHeight + card.getHeight()));
				}
				c.gameView.addAfterTask(c.endAction);
				c.gameView.moveCardsRaw(c.cards, exitPoints, 0.5f, 0.01f);
			}
		});

		// Unlike moveCardsAlong, this call also takes a rotation per card, matched by index with
		// makeCircle. Both lists follow c.cards order.
		c.gameView.animateCards(c.cards, makeCircle,  0.7f, 0.01f, 0f, rotations);
	}

	/**
	 * Same flow as the triangle and four-edge rings, using the five-point star. Its 5 edges give
	 * 52 cards as 11, 11, 10, 10, 10.
	 */
	static void layoutStarRing(ClearAnime c) {
		int availableWidth	= c.gameView.availableWidth()  ;	// ステージの表示可能領域幅を取得
		int availableHeight	= c.gameView.availableHeight() ;	// ステージの表示可能領域高さを取得

		// 最初のカード
		TCard card = c.cards.get(0);

		ArrayList<Point> pointsFin =
				  c.interpolatePathFor(
				  Math.min(	availableWidth-(int)card.getWidth(), availableHeight-(int)card.getHeight()),
				  starRing);

		c.gameView.addAfterTask(c.rotatingRepeat(c.endAction, 360f));
		c.gameView.moveCardsRaw(c.cards, pointsFin, 0.5f, 0.01f);
	}


	/**
	 * The star is drawn by joining every second point of a pentagon. x spans −0.951 to 0.951, so
	 * the scale is factor/1.902.
	 */
	private static final Point[] starRing = new Point[] {
			new Point(0.0f, 0.0f),
			new Point(0.588f, 1.809f),
			new Point(-0.951f, 0.691f),
			new Point(0.951f, 0.691f),
			new Point(-0.588f, 1.809f),
			new Point(0.0f, 0.0f)       // 閉じる
	};

	/**
	 * A template of 25 points, or 24 edges, with no null separators, so it can go straight to
	 * interpolatePathFor. With 52 cards, the first four edges get 3 cards each and the rest get 2.
	 */
	private static final Point[] spiralPath = new Point[] {
			  new Point(0.0f, 153.0f), new Point(10.0f, 127.0f), new Point(31.0f, 104.0f), new Point(67.0f, 97.0f), new Point(103.0f, 104.0f),
			  new Point(126.0f, 131.0f), new Point(141.0f, 162.0f), new Point(136.0f, 202.0f), new Point(125.0f, 234.0f), new Point(98.0f, 267.0f),
			  new Point(65.0f, 294.0f), new Point(33.0f, 312.0f), new Point(0.0f, 328.0f), new Point(-33.0f, 312.0f), new Point(-65.0f, 294.0f),
			  new Point(-98.0f, 267.0f), new Point(-125.0f, 234.0f), new Point(-136.0f, 202.0f), new Point(-141.0f, 162.0f), new Point(-126.0f, 131.0f),
			  new Point(-103.0f, 104.0f), new Point(-67.0f, 97.0f), new Point(-31.0f, 104.0f), new Point(-10.0f, 127.0f), new Point(10.0f, 180.0f),
	};

	/**
	 * The null entries split this template into three segments: the closed outline and two single
	 * points. The template must go through buildSegments, because interpolatePath reads x and y
	 * from every entry it walks. Each single-point segment puts all of its cards on that one
	 * point.
	 */
	private static final Point[] flowerPath = new Point[] {
			new Point(0.0f, 141.0f), new Point(30.0f, 148.0f), new Point(50.0f, 125.0f), new Point(72.0f, 97.0f), new Point(103.0f, 125.0f),
			new Point(121.0f, 153.0f), new Point(128.0f, 193.0f), new Point(136.0f, 233.0f), new Point(121.0f, 278.0f), new Point(95.0f, 306.0f),
			new Point(64.0f, 319.0f), new Point(32.0f, 324.0f), new Point(0.0f, 328.0f), new Point(-32.0f, 324.0f), new Point(-64.0f, 319.0f),
			new Point(-95.0f, 306.0f), new Point(-121.0f, 278.0f), new Point(-136.0f, 233.0f), new Point(-128.0f, 193.0f), new Point(-121.0f, 153.0f),
			new Point(-103.0f, 125.0f), new Point(-72.0f, 97.0f), new Point(-50.0f, 125.0f), new Point(-30.0f, 148.0f), new Point(0.0f, 141.0f), 
			null, // 次のセグメントを開始
			new Point(50.0f, 224.0f),
			null, // 次のセグメントを開始
			new Point(-50.0f, 224.0f)
	};

	/**
	 * An open polyline of 25 points that passes twice through (0, 308), used by layoutFlowerPath.
	 */
	private static final Point[] sunPath = new Point[] {
			new Point(0.0f, 125.0f), new Point(31.0f, 155.0f), new Point(61.0f, 183.0f), new Point(87.0f, 205.0f), new Point(110.0f, 234.0f),
			new Point(125.0f, 279.0f), new Point(102.0f, 318.0f), new Point(68.0f, 333.0f), new Point(29.0f, 330.0f), 
			new Point(0.0f, 308.0f),
			new Point(13.0f, 376.0f), new Point(52.0f, 396.0f),
			new Point(0.0f, 396.0f),
			new Point(-52.0f, 396.0f), new Point(-13.0f, 376.0f),
			new Point(0.0f, 308.0f),
			new Point(-39.0f, 330.0f), new Point(-68.0f, 333.0f), new Point(-102.0f, 318.0f), new Point(-125.0f, 279.0f),
			new Point(-110.0f, 234.0f), new Point(-87.0f, 205.0f), new Point(-61.0f, 183.0f), new Point(-31.0f, 155.0f), new Point(0.0f, 125.0f)
	};

	private static final Point[] bellPath = new Point[] {
			new Point(0.0f, 125.0f),  new Point(40.0f, 135.0f), new Point(67.0f, 180.0f),
			new Point(30.0f, 241.0f), new Point(76.0f, 219.0f), new Point(117.0f, 238.0f), new Point(132.0f, 286.0f),
			new Point(91.0f, 331.0f), new Point(43.0f, 330.0f), new Point(0.0f, 308.0f), new Point(13.0f, 376.0f), new Point(52.0f, 396.0f),
			new Point(0.0f, 396.0f), new Point(-52.0f, 396.0f), new Point(-13.0f, 376.0f), new Point(0.0f, 308.0f),
			new Point(-43.0f, 330.0f), new Point(-91.0f, 331.0f), new Point(-132.0f, 286.0f),
			new Point(-117.0f, 238.0f), new Point(-76.0f, 219.0f), new Point(-30.0f, 241.0f), new Point(-67.0f, 180.0f),
			new Point(-40.0f, 135.0f), new Point(0.0f, 125.0f)
	};

	/**
	 * Ends with a repeated point, so the last edge has length 0. Every card on that edge sits on
	 * the same spot.
	 */
	private static final Point[] arrowPath = new Point[] {
			new Point(73.0f,  85.0f),  new Point(20.0f, 162.0f), new Point(0.0f, 252.0f),
			new Point(80.0f,  161.0f), new Point(188.0f, 116.0f), new Point(190.0f, 206.0f), new Point(175.0f, 299.0f),
			new Point(103.0f, 299.0f), new Point(160.0f, 384.0f), new Point(73.0f, 437.0f), new Point(0.0f, 342.0f), 
			new Point(-73.0f, 437.0f), new Point(-160.0f, 384.0f), new Point(-103.0f, 299.0f),
			new Point(-175.0f, 299.0f), new Point(-190.0f, 206.0f), new Point(-188.0f, 116.0f),
			new Point(-80.0f,  161.0f), new Point(0.0f, 252.0f), new Point(-20.0f, 162.0f), new Point(-73.0f,  85.0f),
			new Point(-73.0f,  85.0f)
	};

	private static final Point[] circlePath = new Point[] {
			new Point(0.0f, 91.0f), new Point(43.0f, 161.0f), new Point(84.0f, 214.0f),
			new Point(138.0f, 197.0f), new Point(192.0f, 175.0f),
			new Point(173.0f, 288.0f), new Point(138.0f, 372.0f), new Point(69.0f, 372.0f), new Point(0.0f, 372.0f), new Point(-69.0f, 372.0f), new Point(-138.0f, 372.0f),
			new Point(-173.0f, 288.0f),
			new Point(-192.0f, 175.0f), new Point(-138.0f, 197.0f),
			new Point(-84.0f, 214.0f), new Point(-43.0f, 161.0f), new Point(0.0f, 91.0f)
	};

	/**
	 * Contains one repeated point, (133, 253), which gives one edge of length 0 in the middle of
	 * the path.
	 */
	private static final Point[] wavePath = new Point[] {
			new Point(78.0f, 244.0f), new Point(128.0f, 216.0f), new Point(178.0f, 207.0f),
			new Point(228.0f, 216.0f), new Point(273.0f, 252.0f), new Point(303.0f, 298.0f), new Point(318.0f, 361.0f),
			new Point(303.0f, 424.0f), new Point(258.0f, 470.0f), new Point(213.0f, 494.0f), new Point(158.0f, 493.0f),
			new Point(103.0f, 480.0f), new Point(63.0f, 441f), new Point(118.0f, 435f), new Point(163.0f, 413f), new Point(188.0f, 351f),
			new Point(173.0f, 289.0f), new Point(133.0f, 253.0f), new Point(133.0f, 253.0f), new Point(78.0f, 244.f)
	};

	private static final Point[] diamondPath = new Point[] {
			new Point(0.0f, 98.0f), new Point(32.0f, 29.0f), new Point(99.0f, 0.0f),
			new Point(166.0f, 29.0f), new Point(200.0f, 98.0f), new Point(166.0f, 165.0f), new Point(99.0f, 193.0f),
			new Point(32.0f, 167.0f), new Point(0.0f, 98.0f), 
			new Point(-32.0f, 29.0f), new Point(-99.0f, 0.0f),
			new Point(-166.0f, 29.0f), new Point(-200.0f, 98.0f), new Point(-166.0f, 165.0f), new Point(-99.0f, 193.0f),
			new Point(-32.0f, 167.0f), new Point(0.0f, 98.0f)
	};

	// nullでセグメントを区切る
	private static final Point[] spiralBellsPath = new Point[] {
			new Point(0,0), new Point(55,10), new Point(100,38), new Point(100,38), null,
			new Point(100,38), new Point(140,83), new Point(160,155), new Point(140,227), new Point(140,227), null,
			new Point(140,227), new Point(100,272), new Point(55,300), new Point(0,310), new Point(0,310), null,
			new Point(0,310), new Point(-55,300), new Point(-100,272), new Point(-100,272), null,
			new Point(-100,272), new Point(-140,227), new Point(-160,155), new Point(-140,83), new Point(-140,83), null,
			new Point(-140,83), new Point(-100,38), new Point(-55,10), new Point(0,0), new Point(0,0), null,
			new Point(54,115), null,
			new Point(-54,115), null,
			new Point(95,183), new Point(54,221), new Point(0,232), new Point(-54,221), new Point(-95,183)
	};

	/**
	 * Six segments: four two-point rungs and two seven-point diagonals. buildSegments shares the
	 * cards out by each segment's length.
	 */
	private static final Point[] ladderPath = new Point[] {
			new Point(81,0), new Point(146,0), null, new Point(81,312), new Point(146,312), null,
			new Point(-81,0), new Point(-146,0), null, new Point(-81,312), new Point(-146,312), null,
			new Point(113,0), new Point(75,52), new Point(28,104), new Point(0,156), new Point(-38,208), new Point(-75,260), new Point(-113,312), null,
			new Point(-113,0), new Point(-75,52), new Point(-28,104), new Point(0,156), new Point(38,208), new Point(75,260), new Point(113,312)
	};

	/**
	 * Seven segments. The jumps across null separators are not counted as length by buildSegments,
	 * so each segment's share depends only on its own edges.
	 */
	private static final Point[] crossPath = new Point[] {
			new Point(38,80), new Point(60,93), new Point(45,111), new Point(38,80), null,
			new Point(102,141), new Point(132,159), new Point(107,171), new Point(102,141),
			null,
			new Point(-38,80), new Point(-60,93), new Point(-45,111), new Point(-38,80), null,
			new Point(-102,141), new Point(-132,159), new Point(-107,171), new Point(-102,141),
			null,
			new Point(5,170), 
			new Point(38,201), new Point(87,246), new Point(53,298), new Point(0,290),
			null,
			new Point(0,290), new Point(-53,298), new Point(-87,246), new Point(-38,201),
			new Point(-5,170),
			new Point(-5,170)
	};

	/**
	 * Has no null entries. When used through buildSegments it forms a single segment that takes
	 * every card.
	 */
	private static final Point[] cloudPath = new Point[] {
			new Point(0,138), new Point(39,116),
			new Point(66,71), new Point(117,71), new Point(154,112),
			new Point(191,90), new Point(218,45), new Point(246,3), new Point(281, 32), new Point(306,71),
			new Point(296,126),new Point(255,171), new Point(300,167), new Point(345,157),
			new Point(330,226), new Point(300,265), new Point(246,288), new Point(188,296),
			new Point(140,284), new Point(96,258), new Point(51,216), new Point(39,157),
			new Point(0,138)
	};

	/**
	 * Passes through (175, 265) twice. The point (175, 0) sets the bottom of the bounding box used
	 * for scaling.
	 */
	private static final Point[] zigzagPath = new Point[] {
			new Point(176,122), new Point(267,132), new Point(360,203), new Point(330,92),
			new Point(245,59), new Point(175,0), new Point(175,265), new Point(145,317),
			new Point(106,331), new Point(65,324), new Point(30,289), new Point(52,243),
			new Point(94,232), new Point(136,243), new Point(175, 265)
	};

	/**
	 * Moves the cards onto their path points a small group at a time. Each group queues the next
	 * one with addAfterTask, and after the last group RunnableRepeat runs endAction.
	 * interpolatePathFor needs at least as many points as there are cards, and so does rotations
	 * when it is not null.
	 */
	private void runInBatches(final ArrayList<Point> interpolatePathFor,
							  final ArrayList<Float> rotations, final float scale) {
		// Decks larger than 53 cards move four at a time, all others two at a time.
		final int batchSize = cards.size() > 53 ? 4 : 2;

		int batches = (int) (cards.size()/batchSize);

		// 余ったらひとつ追加
		int remainder = 0;
		// A partial last group gets its own step. For example, 55 cards in fours give 13 full
		// groups plus 1, so 14 steps; the last step moves cards 52 to 54.
		if (cards.size() % batchSize != 0) {
			remainder = 1;
		}

		// After the last step, the next run() call runs endAction instead of a step.
		final RunnableRepeat repeat = new RunnableRepeat(batches + remainder, endAction);

		repeat.step = new Runnable() {
			@Override
			public void run() {
				// Queued before the move starts, matching the order used everywhere in this class,
				// so the following group or endAction comes after this group's move.
				gameView.addAfterTask(repeat);

				// RunnableRepeat increments count before calling step, so the first step sees
				// count 1 and batch index 0. With pairs, step 3 moves cards 4 and 5.
				int batchIndex = repeat.count-1;
				int getSlice = batchIndex * batchSize;
				ArrayList<TCard> localCards = new ArrayList<TCard>();
				ArrayList<Point> localPoints = new ArrayList<Point>();
				for (int i = getSlice; i < batchSize + getSlice; i++) {
					if (i  < cards.size()) {
						TCard card = cards.get(i);

						Point pointsFin	= interpolatePathFor.get(i);
						localCards.add(card);
						localPoints.add(pointsFin);
						if (rotations != null) {
							// The rotation is set on the card immediately, not animated, so each
							// card turns to its tangent angle as its group starts moving.
							card.setRotation(rotations.get(i));
						}
					}
				}
				gameView.moveCardsAlongScaled(localCards, localPoints, 0.1f, 0.01f, scale);
			}
		};
		// Starts the chain by running the first group straight away.
		repeat.run();
	}

	/*
	  全カード分の座標をパス上に並べる
	*/
	private ArrayList<Point> interpolatePathFor(float factor, Point[] path) {
		// Spreads every card over the one template, using the template as its own bounding frame.
		return interpolatePath(factor, path, path, cards.size());
	}

	/**
	 * Maps points along path into stage coordinates. fullTemplate supplies the bounding box, so
	 * segments cut from one template by buildSegments share a single scale and offset. orderSteps
	 * is the number of points returned: each edge gets an equal share, and the earliest edges take
	 * one extra each from the remainder. The end point of an edge is not emitted, because the next
	 * edge starts there.
	 */
	private ArrayList<Point> interpolatePath(float factor, Point[] fullTemplate, Point[] path, int orderSteps) {

		// The box starts from entry 0, so fullTemplate[0] must not be null. Every template in this
		// class starts with a point.
		float minX = fullTemplate[0].x;
		float minY = fullTemplate[0].y;
		float maxX = fullTemplate[0].x;
		float maxY = fullTemplate[0].y;

		// 全セグメントの座標を含む範囲を取る
		for (Point point : fullTemplate) {
			if (point != null) {
				minX	= Math.min(minX, point.x);
				maxX	= Math.max(maxX, point.x);
				minY	= Math.min(minY, point.y);
				maxY	= Math.max(maxY, point.y);
			}
		}

		TCard card = cards.get(0);

		/*
		  factor : 表示サイズ（横幅をこの大きさに合わせる）
		 */
		float scale	= factor / (maxX - minX);
		// Moves the template's minimum to zero before scaling, so the shape starts at the left and
		// top edges of its box.
		float xOffset	= -minX;
		// Centres a box factor wide, plus one card width, in the stage. For example, width 720,
		// factor 600 and card 100 give an offset of 10.
		float offsetX	= (gameView.availableWidth() - factor - card.getWidth()) / 2f;

		float yOffset	= -minY;
		// Centres vertically as if the shape were also factor tall. The real drawn height is (maxY
		// − minY)·scale, so templates taller than they are wide run past the box downward.
		float offsetY	= (gameView.availableHeight() - factor - card.getHeight()) / 2;

		ArrayList<Point> results = new ArrayList<Point>();

		// 辺ごとの枚数と余りの枚数
		int cardsInPath	= path.length == 1 ? 1 : orderSteps / (path.length-1);
		// For example, 4 points give 3 edges, so 52 cards give 17 per edge with 1 left over. A
		// single-point path keeps all cards on that point with no remainder.
		int remains	= path.length == 1 ? 0 : orderSteps % (path.length-1);

		// 現在位置（始点のコピーを動かしていく）
		Point current	= null;
		int index	= -1;
		int placed	= 0;

		for (Point endPoint: path) {
			index++;

			if (current == null) {
				// The first point only sets where the walk begins; it adds no cards. A
				// single-point path falls through, so its one end point gets every card with a
				// step of zero.
				current	= new Point(endPoint);
				if (path.length > 1) {
					// Skipped only when there is at least one edge to walk.
					continue;
				}
			}

			// 最後の辺は残り全部
			int orderCount;
			if (index == path.length-1) {
				// The last edge takes whatever count is left, so exactly orderSteps points are
				// always produced. This holds even when the per-edge division rounds down.
				orderCount		= orderSteps-placed;
			} else {
				orderCount		= cardsInPath;
			}

			// 余りがあればカウントを１増やして余り数を１減らす
			if (remains > 0) {
				// The remainder goes to the earliest edges. Triangle with 52 cards: the first edge
				// gets 18 and the other two get 17.
				orderCount		++;
				remains--;
			}

			// If an edge gets 0 cards (fewer cards than edges), the loop below does not run.
			// current then stays where it was, so the next edge is walked from that earlier point.
			float stepX = (endPoint.x - current.x) / (float) orderCount;
			float stepY = (endPoint.y - current.y) / (float) orderCount;

			for (int s = 0; s < orderCount; s++) {
				// The same offset and scale are applied to every point, so the shape keeps its
				// proportions.
				results.add(new Point((current.x + xOffset) * scale + offsetX,
									  (current.y + yOffset) * scale + offsetY));
				current.x += stepX;
				current.y += stepY;
			}
			// Tracks how many cards are already placed, so the last edge can take the rest.
			placed	+= orderCount;
		}

		return results;
	}

	/**
	 * Calls step exactly total times, one per run(). Any further run() calls finished. A step
	 * normally queues this same object to run again, which turns the counter into a chain of
	 * sequential animation steps. A total of 0 calls finished at once.
	 */
	static class RunnableRepeat implements Runnable {
		Runnable finished;

		public int count = 0;

		Runnable step;

		int total;
		public RunnableRepeat(int total, Runnable finished) {
			this.total = total;
			this.finished = finished;
		}
		@Override
		public void run() {
			if (count >= total) {
				finished.run();
				return;
			}
			count++;
			step.run();
		}
	}

	/**
	 * Builds a chain of 16 rotation steps about the stage centre, covering degrees in total. The
	 * chain ends with finishAction. The returned Runnable must be run, usually through
	 * addAfterTask, to start the chain.
	 */
	private Runnable rotatingRepeat(Runnable finishAction, final float degrees) {
		// A one-slot array lets the anonymous step refer to the RunnableRepeat that holds it. That
		// RunnableRepeat is created before the step is attached.
		final RunnableRepeat[] repeats = new RunnableRepeat[1];
		int availableWidth	= gameView.availableWidth()  ;	// ステージの表示可能領域幅を取得
		int availableHeight	= gameView.availableHeight() ;	// ステージの表示可能領域高さを取得
		TCard card = cards.get(0);

		// Fixed when the chain is built. Each step rotates the cards' current positions around
		// this point.
		final Point center = new Point(availableWidth / 2 - card.getWidth()/2, availableHeight / 2 - card.getHeight()/2);
		final int steps = 16;
		// 360° over 16 steps gives 22.5° per step.
		final float step = degrees / steps;
		repeats[0] = new RunnableRepeat(steps, finishAction);

		// Reset so the first step of this chain uses the fixed starting speed.
		this.lastTime = 0;
		repeats[0].step = new Runnable() {
			@Override
			public void run() {
				// Recomputed from where the cards are now, so each step starts from the previous
				// step's end and the turns add up.
				ArrayList<Point> rotatedPoints = ClearAnime.spinPointsAround(ClearAnime.this, center, step, cards);

				// アニメさせるとき
				gameView.addAfterTask(repeats[0]);

				float speed = 0.1f;
				long now = System.currentTimeMillis();
				if (lastTime == 0) {
					lastTime = System.currentTimeMillis();
				} else {
					// The gap between steps is converted from milliseconds to seconds and taken
					// from 0.15, so slower frames give shorter moves. For example, a 20 ms gap
					// gives 0.13, clamped to 0.1; a 120 ms gap gives 0.03.
					speed = 0.15f - (now - lastTime)*0.001f;

					// 速度を0.01〜0.1の範囲に収める
					if (speed <= 0.01f) {
						speed = 0.01f;
					} else if (speed > 0.1f) {
						speed = 0.1f;
					}
					lastTime = now;
				}
				// Passes this step's adaptive duration; the last argument is 0 here, while the
				// other move calls in this class pass 0.01.
				gameView.moveCardsRaw(ClearAnime.this.cards, rotatedPoints, speed, 0);
			}
		};
		return repeats[0];
	}
	
	/**
	 * Places the cards along spiralPath, then slides each one right by a full stage width plus a
	 * card width.
	 */
	static void layoutSpiralPath(ClearAnime c) {
		int availableWidth	= c.gameView.availableWidth()  ;	// ステージの表示可能領域幅を取得
		int availableHeight	= c.gameView.availableHeight() ;	// ステージの表示可能領域高さを取得

		TCard card = c.cards.get(0);

		// factor : ゲーム幅からカード幅を引いたものでとりあえず代表する
		ArrayList<Point> orderedInts =
				c.interpolatePathFor(
						  Math.min(	availableWidth-(int)card.getWidth(), availableHeight-(int)card.getHeight()),
						  spiralPath);

		c.gameView.addAfterTask(new Runnable() {
			@Override
			public void run() {
				// 到達後、画面右に移動して退場
				ArrayList<Point> exitPoints = new ArrayList<>();
				for (Point point : orderedInts) {
					// Exit targets come from the computed path points, not from where the cards
					// actually are, and keep the same row order as c.cards.
					exitPoints.add(new Point(point.x + availableWidth + card.getWidth(), point.y));
				}
				c.gameView.addAfterTask(c.endAction);
				c.gameView.moveCardsRaw(c.cards, exitPoints, 0.5f, 0.01f);
			}});
		// アニメさせるとき
		c.gameView.moveCardsRaw(c.cards, orderedInts, 0.5f, 0.01f);
	}

	/**
	 * Uses spiralPath in batch mode with no rotations and a scale of 0.
	 */
	static void layoutHeartBatched(ClearAnime c) {
		int availableWidth	= c.gameView.availableWidth()  ;	// ステージの表示可能領域幅を取得
		int availableHeight	= c.gameView.availableHeight() ;	// ステージの表示可能領域高さを取得

		TCard card = c.cards.get(0);

		ArrayList<Point> interpolatePathFor =
				c.interpolatePathFor(
										 Math.min(	availableWidth-(int)card.getWidth(), availableHeight-(int)card.getHeight()),
										 spiralPath);
		c.runInBatches(interpolatePathFor, null, 0);
	}

	/**
	 * Uses the star template in batch mode: the cards arrive two or four at a time around the
	 * star.
	 */
	static void layoutFlowerBatched(ClearAnime c) {
		int availableWidth	= c.gameView.availableWidth()  ;	// ステージの表示可能領域幅を取得
		int availableHeight	= c.gameView.availableHeight() ;	// ステージの表示可能領域高さを取得

		TCard card = c.cards.get(0);

		ArrayList<Point> interpolatePathFor =
				c.interpolatePathFor(
						  Math.min(
									 availableWidth-(int)card.getWidth(),
									 availableHeight-(int)card.getHeight()),
						  starRing);
		c.runInBatches(interpolatePathFor, null, 0);
	}

	/**
	 * Splits flowerPath into its three segments, then animates the cards with tangent rotations at
	 * a reduced scale before sliding them off to the right.
	 */
	static void layoutBellRings(ClearAnime c) {
		int availableWidth	= c.gameView.availableWidth()  ;	// ステージの表示可能領域幅を取得
		int availableHeight	= c.gameView.availableHeight() ;	// ステージの表示可能領域高さを取得

		TCard card = c.cards.get(0);
		float min = Math.min(
				  availableWidth-(int)card.getWidth(),
				  availableHeight-(int)card.getHeight());
		ArrayList<ArrayList<Point>> segments = c.buildSegments(
				  min,
				  flowerPath);
			// Computed per segment, so a single-point segment gives its cards rotation 0. Both
			// lists are built segment by segment, so index i in rotations belongs to
			// interpolated[i].
			ArrayList<Float> rotations = computeRotations(segments, 0f);
			ArrayList<Point> interpolated = flattenPaths(segments);
			
			// Sets the card size to one eighth of the shape width. For example, shape width 600
			// and card width 100 give 0.75.
			float scale	= min / 8f / card.getWidth();
			
			c.gameView.addAfterTask(new Runnable() {
					@Override
					public void run() {
						// 到達後、画面右に移動して退場
						ArrayList<Point> exitPoints = new ArrayList<>();
						for (Point point : interpolated) {
							exitPoints.add(new Point(point.x + availableWidth + card.getWidth(), point.y));
						}
						c.gameView.addAfterTask(c.endAction);
						c.gameView.moveCardsRaw(c.cards, exitPoints, 0.5f, 0.01f);
					}});
			
			c.gameView.animateCards(c.cards, interpolated,  0.5f, 0.01f, scale, rotations);
			
		}

			/**
			 * Runs the sunPath template through the same flow as layoutSpiralPath.
			 */
			static void layoutFlowerPath(ClearAnime c) {
				int availableWidth	= c.gameView.availableWidth()  ;	// ステージの表示可能領域幅を取得
				int availableHeight	= c.gameView.availableHeight() ;	// ステージの表示可能領域高さを取得

				TCard card = c.cards.get(0);
				ArrayList<Point> orderedInts =
						c.interpolatePathFor(
								  Math.min(	availableWidth-(int)card.getWidth(), availableHeight-(int)card.getHeight()),
								  sunPath);

				c.gameView.addAfterTask(new Runnable() {
						@Override
						public void run() {
							// 到達後、画面右に移動して退場
							ArrayList<Point> exitPoints = new ArrayList<>();
							for (Point point : orderedInts) {
								exitPoints.add(new Point(point.x + availableWidth + card.getWidth(), point.y));
							}
							c.gameView.addAfterTask(c.endAction);
							c.gameView.moveCardsRaw(c.cards, exitPoints, 0.5f, 0.01f);
						}});
				// アニメさせるとき
				c.gameView.moveCardsRaw(c.cards, orderedInts, 0.5f, 0.01f);
		}

		/**
		 * Runs the bellPath template through the same flow as layoutSpiralPath.
		 */
		static void layoutBellPath(ClearAnime c) {
			int availableWidth	= c.gameView.availableWidth()  ;	// ステージの表示可能領域幅を取得
			int availableHeight	= c.gameView.availableHeight() ;	// ステージの表示可能領域高さを取得

			TCard card = c.cards.get(0);
			ArrayList<Point> orderedInts =
					c.interpolatePathFor(
							  Math.min(	availableWidth-(int)card.getWidth(), availableHeight-(int)card.getHeight()),
							  bellPath);
			c.gameView.addAfterTask(new Runnable() {
						@Override
						public void run() {
							// 到達後、画面右に移動して退場
							ArrayList<Point> exitPoints = new ArrayList<>();
							for (Point point : orderedInts) {
								exitPoints.add(new Point(point.x + availableWidth + card.getWidth(), point.y));
							}
							c.gameView.addAfterTask(c.endAction);
							c.gameView.moveCardsRaw(c.cards, exitPoints, 0.5f, 0.01f);
						}});

			// アニメさせるとき
			c.gameView.moveCardsRaw(c.cards, orderedInts, 0.5f, 0.01f);
		}

static void layoutArrowPath(ClearAnime c) {
	int availableWidth	= c.gameView.availableWidth()  ;	// ステージの表示可能領域幅を取得
	int availableHeight	= c.gameView.availableHeight() ;	// ステージの表示可能領域高さを取得

	TCard card = c.cards.get(0);
	float f = Math.min(availableWidth-(int)card.getWidth(), availableHeight-(int)card.getHeight());
	ArrayList<Point> orderedInts = c.interpolatePathFor(f, arrowPath);
	// Sets the card size to a tenth of the shape width. For example, 600 px shape and 100 px card
	// give 0.6.
	float ratio = f / 10f / card.getWidth();
	c.gameView.addAfterTask(new Runnable() {
			@Override
			public void run() {
				// 到達後、画面右に移動して退場
				ArrayList<Point> exitPoints = new ArrayList<>();
				for (Point point : orderedInts) {
					exitPoints.add(new Point(point.x + availableWidth + card.getWidth(), point.y));
				}
				c.gameView.addAfterTask(c.endAction);
				c.gameView.moveCardsRaw(c.cards, exitPoints, 0.5f, 0.01f);
			}});
	// アニメさせるとき
			c.gameView.moveCardsAlongScaled(c.cards, orderedInts, 0.5f, 0.01f, ratio);
	}

	/**
	 * circlePath has 17 points, or 16 edges; the cards are sent to it in batches.
	 */
	static void layoutCirclePath(ClearAnime c) {
		int availableWidth	= c.gameView.availableWidth()  ;	// ステージの表示可能領域幅を取得
		int availableHeight	= c.gameView.availableHeight() ;	// ステージの表示可能領域高さを取得

		TCard card = c.cards.get(0);
		float f = Math.min(availableWidth-(int)card.getWidth(), availableHeight-(int)card.getHeight());
		ArrayList<Point> orderedInts = c.interpolatePathFor(f, circlePath);
		c.runInBatches(orderedInts, null, 0);
	}

			/**
			 * wavePath is placed in batches, with no rotation and a scale of 0.
			 */
			static void layoutWavePath(ClearAnime c) {
				int availableWidth	= c.gameView.availableWidth()  ;	// ステージの表示可能領域幅を取得
				int availableHeight	= c.gameView.availableHeight() ;	// ステージの表示可能領域高さを取得

				TCard card = c.cards.get(0);
				float f = Math.min(availableWidth-(int)card.getWidth(), availableHeight-(int)card.getHeight());
				ArrayList<Point> orderedInts = c.interpolatePathFor(f, wavePath);
				c.runInBatches(orderedInts, null, 0);
			}

			/**
			 * Puts roughly 20/52 of the deck on an inner circle at 0.4 of the outer radius, and
			 * the rest on the outer circle. Each card is turned perpendicular to its angle.
			 */
			static void layoutSunSpiral(ClearAnime c) {
				int availableWidth	= c.gameView.availableWidth()  ;	// ステージの表示可能領域幅を取得
				int availableHeight	= c.gameView.availableHeight() ;	// ステージの表示可能領域高さを取得

				// 最初のカード
				TCard card = c.cards.get(0);

				card.getHeight();

				// A tenth of the shape width, expressed as a multiple of the card width.
				float ratio =  Math.min(availableWidth-(int)card.getWidth(), availableHeight-(int)card.getHeight()) / 10f / card.getWidth();

				ArrayList<Point> pointsFin = new ArrayList<Point>();
				ArrayList<Float> rotations = new ArrayList<Float>();

				// 外側の円の半径
				float radius = (Math.min(availableWidth, availableHeight) / 2) - card.getWidth();

				// 内側の円の半径
				float sun = radius * 0.4f;
				// 内側の円に並べる枚数
				int come = (int)(c.cards.size()/52f*20);
				// With 52 cards, 20 go inside at 18° apart. With fewer than three cards come is 0
				// and this is infinite, so only the first card goes inside.
				float degrees = (360f / come);

				Point center = new Point(availableWidth / 2 - card.getWidth()/2, availableHeight / 2 - card.getHeight()/2);

				float angle = 0;
				float outerAngle = 0;

				for (TCard targetCard : c.cards) {
					targetCard.getPoint();

					Point nextPoint;
					float nextAngle;

					// Once the inner angle reaches 360, every later card goes to the outer circle.
					// angle is put back to its saved value after each card, so this branch keeps
					// being taken.
					if (angle >= 360f) {
						// 内側の円を一周したら残りを外側の円に並べる
						if (outerAngle == 0) {
							// Set once, on the first outer card. For 52 cards it is 360/32 =
							// 11.25°.
							degrees = 360f / (c.cards.size() - come);
						}
						nextPoint = pointOnCircle(center, radius, outerAngle);
						nextAngle = angle;
						// angle briefly holds the outer angle so the rotation below uses it.
						// nextAngle then puts back the value that keeps the outer branch selected.
						angle = outerAngle;
						outerAngle += degrees;
					} else {
						nextPoint = pointOnCircle(center, sun, angle);
						nextAngle = angle + degrees;
					}

					pointsFin.add(nextPoint);
					// Each card is turned by its angle plus 90, negated. For example, an outer
					// card at 11.25° gets −101.25.
					rotations.add(-(angle + 90f));
					angle = nextAngle;
				}

				// アニメさせるとき
				c.gameView.addAfterTask(new Runnable() {
						@Override
						public void run() {
							// 到達後、画面右に移動して退場
							ArrayList<Point> exitPoints = new ArrayList<>();
							for (Point point : pointsFin) {
								exitPoints.add(new Point(point.x + availableWidth + card.getWidth(), point.y));
							}
							c.gameView.addAfterTask(c.endAction);
							c.gameView.moveCardsRaw(c.cards, exitPoints, 0.5f, 0.01f);
						}});
				c.gameView.animateCards(c.cards, pointsFin,  0.5f, 0.01f, ratio, rotations);
			}
			
			/**
			 * Stacks every card at the stage centre, then moves them all to the bottom-right
			 * corner.
			 */
			static void layoutCenterShrink(ClearAnime c) {
				// ステージの中心に重ねる
				ArrayList<Point> pointsFin = new ArrayList<Point>();
				int availableWidth	= c.gameView.availableWidth()  ;	// ステージの表示可能領域幅を取得
				int availableHeight	= c.gameView.availableHeight() ;	// ステージの表示可能領域高さを取得
				TCard card = c.cards.get(0);
				Point center = new Point(availableWidth / 2 - card.getWidth()/2, availableHeight / 2 - card.getHeight()/2);
				for (TCard targetCard : c.cards) {
					// The same Point object is added for every card, so no code here may change a
					// target in place.
					pointsFin.add(center);
				}

				c.gameView.addAfterTask(new Runnable() {
						@Override
						public void run() {
							// 到達後、画面下に移動して退場
							ArrayList<Point> exitPoints = new ArrayList<>();
							for (TCard targetCard : c.cards) {
								// Every card goes to the same exit point at the right edge less
								// one card width, at the stage height.
								exitPoints.add(new Point(availableWidth - card.getWidth(), availableHeight));
							}
							c.gameView.addAfterTask(c.endAction);
							c.gameView.moveCardsRaw(c.cards, exitPoints, 0.5f, 0.01f);
						}});
				// アニメさせるとき
				c.gameView.moveCardsAlong(c.cards, pointsFin, 0.5f, 0.01f);
			}

	/**
	 * Stacks the cards at the centre at the reduced scale, then drops them below the stage. The
	 * exit move keeps that same scale.
	 */
	static void scatterToCenter(ClearAnime c) {
		int availableWidth = c.gameView.availableWidth();
		int availableHeight = c.gameView.availableHeight();
		TCard card = c.cards.get(0);
		float cardHeight = card.getHeight();
		float selectedScale = Math.min(availableWidth-(int)card.getWidth(), availableHeight-(int)card.getHeight()) / 10f / card.getWidth();
		Point center = new Point(availableWidth / 2 - card.getWidth()/2, availableHeight / 2 - card.getHeight()/2);
		// ステージの中心に重ねる
		ArrayList<Point> pointsFin = new ArrayList<>();
		for (TCard targetCard : c.cards) {
			pointsFin.add(center);
		}

		c.gameView.addAfterTask(new Runnable() {
			@Override
			public void run() {
				// 到達後、画面下に移動して退場
				ArrayList<Point> exitPoints = new ArrayList<>();
				for (TCard targetCard : c.cards) {
					// cardHeight was read before the move began, so the exit depth does not depend
					// on any later size change.
					exitPoints.add(new Point(center.x, availableHeight + cardHeight));
				}
				c.gameView.addAfterTask(c.endAction);
				c.gameView.moveCardsAlongScaled(c.cards, exitPoints, 0.4f, 0.01f, selectedScale);
			}
		});
		// アニメさせるとき
		c.gameView.moveCardsAlongScaled(c.cards, pointsFin, 0.4f, 0.01f, selectedScale);
	}

	/**
	 * diamondPath is 17 points, or 16 edges; the cards are placed in batches.
	 */
	static void layoutDiamondPath(ClearAnime c) {
		int availableWidth	= c.gameView.availableWidth()  ;	// ステージの表示可能領域幅を取得
		int availableHeight	= c.gameView.availableHeight() ;	// ステージの表示可能領域高さを取得

		TCard card = c.cards.get(0);
		ArrayList<Point> orderedInts =
				c.interpolatePathFor(
				Math.min(	availableWidth-(int)card.getWidth(), availableHeight-(int)card.getHeight()),
				diamondPath);
		c.runInBatches(orderedInts, null, 0);
	}

	/**
	 * Uses the null-separated spiralBellsPath. Each segment gets cards in proportion to its
	 * length; single-point segments get at least one card plus a small share.
	 */
	static void layoutSpiralBells(ClearAnime c) {
		int availableWidth	= c.gameView.availableWidth()  ;	// ステージの表示可能領域幅を取得
		int availableHeight	= c.gameView.availableHeight() ;	// ステージの表示可能領域高さを取得
		
		TCard card = c.cards.get(0);
		float min = Math.min(
				availableWidth-(int)card.getWidth(),
				availableHeight-(int)card.getHeight());
		ArrayList<ArrayList<Point>> segments = c.buildSegments(min,
				spiralBellsPath);
		ArrayList<Float> rotations = computeRotations(segments, 0f);
		ArrayList<Point> interpolated = flattenPaths(segments);

		// Card size is a tenth of the shape width. For example, 600 and 100 give 0.6.
		float scale	= min / 10f / card.getWidth();
		
		c.gameView.addAfterTask(new Runnable() {
				@Override
				public void run() {
					// 到達後、画面右に移動して退場
					ArrayList<Point> exitPoints = new ArrayList<>();
					for (Point point : interpolated) {
						exitPoints.add(new Point(point.x + availableWidth + card.getWidth(), point.y));
					}
					c.gameView.addAfterTask(c.endAction);
					c.gameView.moveCardsRaw(c.cards, exitPoints, 0.5f, 0.01f);
				}});
		
		c.gameView.animateCards(c.cards, interpolated,  0.5f, 0.01f, scale, rotations);
	}

	/**
	 * Builds its targets from ladderPath's six segments, then slides them right.
	 */
	static void layoutCloudPath(ClearAnime c) {
		int availableWidth = c.gameView.availableWidth();
		int availableHeight = c.gameView.availableHeight();
		TCard card = c.cards.get(0);

		ArrayList<ArrayList<Point>> segments = c.buildSegments(Math
			.min(availableWidth - (int)card.getWidth(),
				availableHeight - (int)card.getHeight()),
			ladderPath);

		ArrayList<Point> interpolated = flattenPaths(segments);

		c.gameView.addAfterTask(new Runnable() {
				@Override
				public void run() {
					// 到達後、画面右に移動して退場
					ArrayList<Point> exitPoints = new ArrayList<>();
					for (Point point : interpolated) {
						exitPoints.add(new Point(point.x + availableWidth + card.getWidth(), point.y));
					}
					c.gameView.addAfterTask(c.endAction);
					c.gameView.moveCardsRaw(c.cards, exitPoints, 0.5f, 0.01f);
				}});
		// アニメさせるとき
		c.gameView.moveCardsRaw(c.cards, interpolated, 0.5f, 0.01f);
	}

	/**
	 * Same flow as layoutCloudPath but with crossPath, and it moves with moveCardsAlong.
	 */
	static void layoutCrossPath(ClearAnime c) {
		int availableWidth = c.gameView.availableWidth();
		int availableHeight = c.gameView.availableHeight();
		TCard card = c.cards.get(0);

		ArrayList<ArrayList<Point>> segments = c.buildSegments(Math
			.min(availableWidth - (int) card.getWidth(),
				availableHeight - (int) card.getHeight()),
			crossPath);

		ArrayList<Point> interpolated = flattenPaths(segments);

		c.gameView.addAfterTask(new Runnable() {
				@Override
				public void run() {
					// 到達後、画面右に移動して退場
					ArrayList<Point> exitPoints = new ArrayList<>();
					for (Point point : interpolated) {
						exitPoints.add(new Point(point.x + availableWidth + card.getWidth(), point.y));
					}
					c.gameView.addAfterTask(c.endAction);
					c.gameView.moveCardsRaw(c.cards, exitPoints, 0.5f, 0.01f);
				}});
		// アニメさせるとき
		c.gameView.moveCardsAlong(c.cards, interpolated, 0.5f, 0.01f);
	}

	/**
	 * cloudPath has no null entries, so buildSegments returns a single segment holding every card,
	 * and the cards move at a tenth scale.
	 */
	static void layoutZigzag(ClearAnime c) {
		int availableWidth = c.gameView.availableWidth();
		int availableHeight = c.gameView.availableHeight();
		TCard card = c.cards.get(0);

		float factor = Math.min(availableWidth - (int)card.getWidth(),
			availableHeight - (int)card.getHeight());

		ArrayList<ArrayList<Point>> segments = c.buildSegments(factor, cloudPath);

		float ratio = factor / 10f / card.getWidth();
		ArrayList<Point> interpolated = flattenPaths(segments);

		c.gameView.addAfterTask(new Runnable() {
				@Override
				public void run() {
					// 到達後、画面右に移動して退場
					ArrayList<Point> exitPoints = new ArrayList<>();
					for (Point point : interpolated) {
						exitPoints.add(new Point(point.x + availableWidth + card.getWidth(), point.y));
					}
					c.gameView.addAfterTask(c.endAction);
					c.gameView.moveCardsRaw(c.cards, exitPoints, 0.5f, 0.01f);
				}});
		// アニメさせるとき
		c.gameView.moveCardsAlongScaled(c.cards, interpolated, 0.5f, 0.01f, ratio);
	}

	/**
	 * zigzagPath is sent in batches at a tenth scale.
	 */
	static void layoutLadderPath(ClearAnime c) {
		int availableWidth = c.gameView.availableWidth();
		int availableHeight = c.gameView.availableHeight();
		TCard card = c.cards.get(0);

		float factor = Math.min(availableWidth - (int)card.getWidth(),
			availableHeight - (int)card.getHeight());

		ArrayList<Point> orderedInts = c.interpolatePathFor(factor, zigzagPath);
		float ratio = factor / 10f / card.getWidth();
		c.runInBatches(orderedInts, null, ratio);
	}

	/**
	 * Places spiralPath in batches, with each card turned toward the next point.
	 */
	static void layoutHeartPathLine(ClearAnime c) {
		int availableWidth = c.gameView.availableWidth();
		int availableHeight = c.gameView.availableHeight();
		TCard card = c.cards.get(0);

		float factor = Math.min(availableWidth - (int)card.getWidth(),
			availableHeight - (int)card.getHeight());

		ArrayList<Point> orderedInts = c.interpolatePathFor(factor, spiralPath);

		// The flat list is wrapped as one segment, so the last card's rotation points back at the
		// first card.
		ArrayList<ArrayList<Point>> segments = new ArrayList<ArrayList<Point>>();
		segments.add(orderedInts);
		ArrayList<Float> rotations = computeRotations(segments, 0);

		float ratio = factor / 10f / card.getWidth();
		c.runInBatches(orderedInts, rotations, ratio);
	}

	/**
	 * Stacks the cards at the centre at a tenth scale, then drops them below the stage.
	 * moveCardsRaw is called without a scale.
	 */
	static void layoutCloudSpin(ClearAnime c) {
		int availableWidth = c.gameView.availableWidth();
		int availableHeight = c.gameView.availableHeight();
		TCard first = c.cards.get(0);
		float ratio =
			Math.min(availableWidth - (int)first.getWidth(), availableHeight
				- (int)first.getHeight())
				/ 10f
				/ first.getWidth();
		// ステージの中心に重ねる
		ArrayList<Point> pointsFin = new ArrayList<Point>();
		Point center =
			new Point(availableWidth / 2 - first.getWidth() / 2,
				availableHeight / 2 - first.getHeight() / 2);
		for (TCard targetCard : c.cards) {
			pointsFin.add(center);
		}

		c.gameView.addAfterTask(new Runnable() {
				@Override
				public void run() {
					// 到達後、画面下に移動して退場
					ArrayList<Point> exitPoints = new ArrayList<>();
					for (TCard targetCard : c.cards) {
						exitPoints.add(new Point(center.x, availableHeight + first.getHeight()));
					}
					c.gameView.addAfterTask(c.endAction);
					c.gameView.moveCardsRaw(c.cards, exitPoints, 0.4f, 0.01f);
				}
			});
		// アニメさせるとき
		c.gameView.moveCardsAlongScaled(c.cards, pointsFin, 0.4f, 0.01f, ratio);
	}
	
	/**
	 * Same centre stack as layoutCloudSpin, but every card exits to the right, one card width past
	 * the stage.
	 */
	static void layoutZigzagSpin(ClearAnime c) {
		int availableWidth = c.gameView.availableWidth();
		int availableHeight = c.gameView.availableHeight();
		TCard first = c.cards.get(0);
		float ratio =
			Math.min(availableWidth - (int)first.getWidth(), availableHeight
				- (int)first.getHeight())
				/ 10f
				/ first.getWidth();
		// ステージの中心に重ねる
		ArrayList<Point> pointsFin = new ArrayList<Point>();
		Point center =
			new Point(availableWidth / 2 - first.getWidth() / 2,
				availableHeight / 2 - first.getHeight() / 2);
		for (TCard targetCard : c.cards) {
			pointsFin.add(center);
		}

		c.gameView.addAfterTask(new Runnable() {
				@Override
				public void run() {
					// 到達後、画面右に移動して退場
					ArrayList<Point> exitPoints = new ArrayList<>();
					for (TCard targetCard : c.cards) {
						exitPoints.add(new Point(availableWidth + first.getWidth(), center.y));
					}
					c.gameView.addAfterTask(c.endAction);
					c.gameView.moveCardsRaw(c.cards, exitPoints, 0.4f, 0.01f);
				}});
		// アニメさせるとき
		c.gameView.moveCardsAlongScaled(c.cards, pointsFin, 0.4f, 0.01f, ratio);
	}

	/**
	 * Same centre stack as layoutCloudSpin, but the exit y is minus the stage height minus a card
	 * height, so the cards leave in the opposite vertical direction.
	 */
	static void layoutSpinCenter(ClearAnime c) {
		int availableWidth = c.gameView.availableWidth();
		int availableHeight = c.gameView.availableHeight();
		TCard first = c.cards.get(0);
		float ratio =
			Math.min(availableWidth - (int)first.getWidth(), availableHeight
				- (int)first.getHeight())
				/ 10f
				/ first.getWidth();
		// ステージの中心に重ねる
		ArrayList<Point> pointsFin = new ArrayList<Point>();
		Point center =
			new Point(availableWidth / 2 - first.getWidth() / 2,
				availableHeight / 2 - first.getHeight() / 2);
		for (TCard targetCard : c.cards) {
			pointsFin.add(center);
		}

		c.gameView.addAfterTask(new Runnable() {
				@Override
				public void run() {
					// 到達後、画面上に移動して退場
					ArrayList<Point> exitPoints = new ArrayList<>();
					for (TCard targetCard : c.cards) {
						exitPoints.add(new Point(center.x, -availableHeight - first.getHeight()));
					}
					c.gameView.addAfterTask(c.endAction);
					c.gameView.moveCardsRaw(c.cards, exitPoints, 0.4f, 0.01f);
				}
			});
		// アニメさせるとき
		c.gameView.moveCardsAlongScaled(c.cards, pointsFin, 0.4f, 0.01f, ratio);
	}

	/**
	 * Stacks the cards at the centre, then sends them out alternately left and right.
	 */
	static void layoutCenterAlternate(ClearAnime c) {
		// ステージの中心に重ねる
		ArrayList<Point> pointsFin = new ArrayList<Point>();
		int availableWidth	= c.gameView.availableWidth()  ;	// ステージの表示可能領域幅を取得
		int availableHeight	= c.gameView.availableHeight() ;	// ステージの表示可能領域高さを取得
		TCard first = c.cards.get(0);
		Point center = new Point(availableWidth / 2 - first.getWidth()/2, availableHeight / 2 - first.getHeight()/2);
		for (TCard targetCard : c.cards) {
			pointsFin.add(center);
		}

		c.gameView.addAfterTask(new Runnable() {
				@Override
				public void run() {
					// 到達後、左右交互に画面外へ移動して退場
					ArrayList<Point> exitPoints = new ArrayList<>();
					boolean toLeft = true;
					for (TCard targetCard : c.cards) {
						// Even indexes go two card widths past the left edge, odd indexes one card
						// width past the right edge. For example, 52 cards split 26 each way.
						float x = toLeft ? -first.getWidth() * 2 : availableWidth + first.getWidth();
						exitPoints.add(new Point(x, center.y));
						toLeft = !toLeft;
					}
					c.gameView.addAfterTask(c.endAction);
					c.gameView.moveCardsRaw(c.cards, exitPoints, 0.5f, 0.01f);
				}
			});
		// アニメさせるとき
		c.gameView.moveCardsAlong(c.cards, pointsFin, 0.5f, 0.01f);
	}

	/**
	 * Splits path at its null entries and gives each segment a card count in proportion to its
	 * length. Each segment is then interpolated with interpolatePath inside the bounding box of
	 * the whole path, so the shape keeps one scale. The result holds one point list per segment,
	 * in path order; together they hold cards.size() points.
	 */
	ArrayList<ArrayList<Point>> buildSegments(float f, Point[] path) {
		ArrayList<ArrayList<Point>> segments = new ArrayList<>();
		ArrayList<Float> segmentLengths = new ArrayList<Float>();

		float segmentLength = 0;
		float total = 0;
		Point last = null;
		for (int i = 0; i < path.length; i++) {
			// After a null, last is null, so the jump to the first point of the next segment is
			// not counted.
			if (last != null) {
				if (path[i] != null) {
					float d = distanceBetween(last, path[i]);
					segmentLength += d;
					total += d;
				}
			}

			if (path[i] == null) { // セグメントの終点
				// 長さゼロのセグメントにも最低限の長さを与える
				if (segmentLength == 0) {
					// A segment with no length (a single point, or repeated points) gets a small
					// share of the total measured so far, so it still receives cards. Because
					// total keeps growing, later empty segments get slightly larger shares.
					float d = 0.01923077f * total;
					segmentLength += d;
					total += d;
				}
				segmentLengths.add(segmentLength);
				segmentLength = 0;
			}

			last = path[i];
		}

		// Handles a path that does not end in null, which is the case for every template here. A
		// path ending in null adds no extra segment.
		if (last != null) {
			if (segmentLength == 0) {
				float d = 0.01923077f * total;
				segmentLength += d;
				total += d;
			}
			segmentLengths.add(segmentLength);
		}

		ArrayList<Integer> segmentCardCounts = new ArrayList<Integer>();
		int tally = cards.size();

		// With one segment there is nothing to split, so it takes every card.
		if (segmentLengths.size() <= 1) {
			segmentCardCounts.add(tally);
		} else {
			int index = -1;
			for (Float segmentLenth : segmentLengths) {
				index++;
				float perc = (float) segmentLenth / total;

				// 最終セグメントは他のセグメントの数の引き算
				if (index == segmentLengths.size()-1) {
					// The last segment takes whatever is left, so rounding down never loses cards.
					segmentCardCounts.add(tally);
				} else {
					// セグメント分の移動距離に比例した割合分のカードを付与
					int cardsInSegment = (int) (cards.size() * perc);
					if (cardsInSegment == 0) {
						cardsInSegment = 1;
					}

					// カウンタを減らす
					tally -= cardsInSegment;
					segmentCardCounts.add(cardsInSegment);
				}
			}
		}

		ArrayList<Point> buffer = new ArrayList<Point>();
		int count = 0;
		for (int i = 0; i < path.length; i++) {
			Point point = path[i];
			if (null == point) {
				// The whole path is passed as the bounding template, so all segments share one
				// scale and offset. Only the buffered points set the shape walked.
				segments.add(interpolatePath(f, path, buffer.toArray(new Point[buffer.size()]), segmentCardCounts.get(count)));
				buffer = new ArrayList<Point>();
				count++;
				continue;
			}
			
			buffer.add(point);
		}

		if (buffer.size() > 0) {
			segments.add(interpolatePath(f, path, buffer.toArray(new Point[buffer.size()]), segmentCardCounts.get(count)));
		}

		return segments;
	}

	/**
	 * Concatenates the segments in order, so indexes match computeRotations for the same input.
	 */
	static ArrayList<Point> flattenPaths(ArrayList<ArrayList<Point>> segments) {
		ArrayList<Point> interpolated = new ArrayList<Point>();
		for (ArrayList<Point> segment : segments) {
			interpolated.addAll(segment);
		}
		return interpolated;
	}

	/**
	 * For each point, the negated direction to the next point in the same segment, minus offset,
	 * normalized to [0, 360]. For example, from (0,0) toward (1,1) the angle is 45, negated to
	 * −45, which normalizes to 315.
	 */
	static ArrayList<Float> computeRotations(ArrayList<ArrayList<Point>> segments, float offset) {
		ArrayList<Float> rotations = new ArrayList<Float>();
		for (ArrayList<Point> segment : segments) {
			int index = -1;
			
			for (Point current : segment) {
				float rotation;
				index++;
				int nextIndex = index;
				// The last point of a segment looks back to that segment's first point. A
				// single-point segment compares the point with itself, so atan2(0, 0) gives
				// rotation 0.
				boolean isLast = index == segment.size()-1;
				if (isLast) {
					nextIndex = 0;
				} else {
					nextIndex++;
				}

				Point next = segment.get(nextIndex);

				rotation = -angleBetween(current, next) - offset;
				rotation = normalizeAngle(rotation);

				rotations.add(rotation);
			}
		}

		return rotations;
	}

	/*
	  ピタゴラスの定理で距離を計算
	 */
	private static float distanceBetween(Point a, Point b) {
		// Plain Euclidean distance, used for orbit radii and segment lengths. For example, (0,0)
		// to (3,4) gives 5.
		float dx = a.x - b.x;
		float dy = a.y - b.y;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
