/*
 * Tests the daily challenge screen under Robolectric with the app servers started before each
 * test. Each test resets the process-wide options and clears, restores daily clears from JSON, and
 * opens the screen either directly or through the top screen. It then drives clicks, flicks and
 * popups and checks texts, images and started intents. The fields capture today's year, month and
 * the month before when the instance is made, so expected titles follow the real date. Tests that
 * reach the servers alternate looper idling with short real sleeps so replies from other threads
 * are handed back to the main looper.
 */
package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.server.AppServers;
import jp.co.ixvomex.ranking.LeaderBoardActivity;
import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.gameparts.DailyChallengeManager;
import jp.co.ixvomex.solitaire.gameparts.DatabaseManager;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.PopupHelpers;

/**
 * The daily challenge screen as Top's Daily challenge button opens it: its calendar, navigation,
 * game list, popups, and the challenge played through the reward video and the deals server.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyChallengeActivityTest {
	/**
	 * Indexed 0 to 11, so nowM - 1 and prevM - 1 pick the English month titles the screen is
	 * expected to show.
	 */
	private static final String[] MONTHS = { "January", "February", "March", "April", "May", "June", "July",
			"August", "September", "October", "November", "December" };

	/**
	 * Kept so tearDown can put the default zone back after the summer-time test replaces it with
	 * TimeZone.setDefault.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private final Calendar now = Calendar.getInstance();
	private final int nowY = now.get(Calendar.YEAR);
	private final int nowM = now.get(Calendar.MONTH) + 1;
	/**
	 * Eight digits, zero-padded as %04d%02d%02d, the same form the screen uses for its dateKey and
	 * the ranking key.
	 */
	private final String today = String.format("%04d%02d%02d", nowY, nowM, now.get(Calendar.DAY_OF_MONTH));
	/** The month before this one. */
	private final int prevY = nowM == 1 ? nowY - 1 : nowY;
	/**
	 * January wraps to December of the year before; any other month steps back one within the same
	 * year.
	 */
	private final int prevM = nowM == 1 ? 12 : nowM - 1;

	@Before
	public void setUp() throws Exception {
		// Started before each test; the video, deal and error tests wait for the servers' answers.
		AppServers.start();
		// The options and the daily clears are process-wide: load them as a new process would,
		// from this test's empty preferences (Klondike, no clears).
		MyHelpers.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		GameOptions.getInstance().reset();
		restoreClears("{}");
	}

	@After
	public void tearDown() {
		// PopupHelpers.current is static, so a popup left open would show up in the next test's
		// popup checks.
		PopupHelpers.dismiss();
		TimeZone.setDefault(zone);
	}

	/** Daily clears as a restore hands them over: game id, then yyyyMM, then the day bitmask. */
	private static void restoreClears(String json) throws Exception {
		// Each bit of the mask is a day, bit 0 being day 1: a mask of 1 marks day 1 only, 7 marks
		// days 1 to 3.
		DailyChallengeManager.getInstance().loadCleared(new JSONObject(json));
	}

	private static int allDays(int y, int m) {
		// One bit per day of the month: a 30-day month gives 2^30 - 1. The long shift keeps a
		// 31-day month correct, since (1L << 31) - 1 is 2147483647 and still fits the int.
		return (int) ((1L << MyHelpers.getDaysInMonth(y, m)) - 1);
	}

	private static void idle(long ms) {
		// Advances Robolectric's main-looper clock by ms and runs the tasks that fall due; no real
		// time passes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * The app started from its launcher, Top's Daily challenge button, then the screen it starts.
	 * The clears restored so far are saved before the start, as a restore leaves them.
	 */
	private DailyChallengeActivity openFromTop() {
		// The clears are captured before the top screen starts. Inside the start hook they are
		// loaded and saved only after RETURNING_USER has run.
		final JSONObject clears = DailyChallengeManager.getInstance().buildClearedJson();
		TopActivity top = AppStart.top(() -> {
			AppStart.RETURNING_USER.run();
			DailyChallengeManager.getInstance().loadCleared(clears);
			DailyChallengeManager.getInstance().save();
		});
		top.onClickDailyChallenge(null);
		Intent intent;
		// The top screen may start other activities first; their intents are drained until the
		// daily challenge one. A null ends the loop and fails the assertion.
		do {
			intent = shadowOf(top).getNextStartedActivity();
		} while (intent != null && !DailyChallengeActivity.class.getName().equals(intent.getComponent().getClassName()));
		assertNotNull(intent);
		return start(intent);
	}

	/** The screen started with the intent Top starts it with. */
	private DailyChallengeActivity open() {
		return start(new Intent(RuntimeEnvironment.getApplication(), DailyChallengeActivity.class));
	}

	private DailyChallengeActivity start(Intent intent) {
		// setup() takes the activity through create, start and resume. The 300 ms idle then runs
		// what the screen posts while starting, such as the help popup that
		// theHelpShowsByItselfTheFirstTimeOnly expects right after opening.
		DailyChallengeActivity dc = Robolectric.buildActivity(DailyChallengeActivity.class, intent).setup().get();
		idle(300);
		return dc;
	}

	/** Lets the servers answer and the main looper run what they hand back. */
	private static Intent waitForStart(Activity activity, String className, int tries) throws InterruptedException {
		// Each try advances the looper 50 ms, drains every started intent, then sleeps 25 ms of
		// real time for server threads. Intents of other classes are consumed and lost. With 4
		// tries it shows nothing starts; with 200 it waits for a start.
		for (int i = 0; i < tries; i++) {
			idle(50);
			Intent intent;
			while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
				if (intent.getComponent() != null && className.equals(intent.getComponent().getClassName())) return intent;
			}
			Thread.sleep(25);
		}
		return null;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String popupTitle() {
		assertNotNull(PopupHelpers.current);
		// Fails at once when no popup is open; otherwise reads the title text from the popup's
		// top_bar view.
		return ((TextView) PopupHelpers.current.window.getContentView().findViewById(R.id.top_bar)).getText().toString();
	}

	/** A zone on summer time, an hour ahead of its standard offset, where it is now half past midnight. */
	private static TimeZone summerTimeAtHalfPastMidnight() {
		// raw is chosen so that standard time plus the one-hour summer shift is 00:30. If the
		// clock is 23:00 UTC, raw = 0.5 - 1 - 23 = -23.5 h, which floorMod makes 0.5 h, and 23:00
		// + 0.5 + 1 gives 00:30 the next day.
		long hour = 3600000L;
		long time = System.currentTimeMillis();
		long raw = Math.floorMod(hour / 2 - hour - time, 24 * hour);
		// Folds the offset into the range -12 h to +12 h so it stays a plausible zone offset.
		if (raw > 12 * hour) raw -= 24 * hour;
		// The local date at that moment, standard offset plus the summer hour, is the day the
		// summer period is built around.
		LocalDate day = Instant.ofEpochMilli(time + raw + hour).atZone(ZoneOffset.UTC).toLocalDate();
		LocalDate from = day.minusDays(2);
		LocalDate to = day.plusDays(2);
		// Summer time runs from two days before that day to two days after, so the present moment
		// falls inside it. SimpleTimeZone months are 0-based, hence the - 1, and a day-of-week of
		// 0 makes the day of month exact.
		return new SimpleTimeZone((int) raw, "Summer", from.getMonthValue() - 1, from.getDayOfMonth(), 0, 0,
				to.getMonthValue() - 1, to.getDayOfMonth(), 0, 0);
	}

	/** The month grid's cell of a day, or null for a day that is not shown or not selectable. */
	private static ViewGroup dayCell(Activity activity, int day) {
		// Day cells carry their day number as an Integer tag; blank and header cells have no such
		// tag and never match.
		ViewGroup grid = activity.findViewById(R.id.dailyChallengeCalendarMonth);
		for (int row = 0; row < grid.getChildCount(); row++) {
			ViewGroup week = (ViewGroup) grid.getChildAt(row);
			for (int col = 0; col < week.getChildCount(); col++) {
				View cell = week.getChildAt(col);
				if (Integer.valueOf(day).equals(cell.getTag())) return (ViewGroup) cell;
			}
		}
		return null;
	}

	private static boolean cleared(Activity activity, int day) {
		// Child 2 of a day cell is the cleared mark. A null cell from dayCell makes this throw
		// rather than return false.
		return dayCell(activity, day).getChildAt(2).getVisibility() == View.VISIBLE;
	}

	private static int imageRes(ImageView view) {
		// The resource id the drawable was inflated from, compared against
		// DailyChallengeActivity.statusIcons.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** A flick along the calendar's bottom edge, below the day cells (which take the touches on them). */
	private static void flick(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// Four pixels above the bottom edge; the down, move and up events are 50 and 60 ms apart.
		// The tests show a left-to-right flick goes back a month and right-to-left goes forward.
		float y = view.getHeight() - 4;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, y, 0));
	}

	@Test
	public void theCalendarShowsTheClearedDaysStarsAndTrophiesOfTheGame() throws Exception {
		// This month has mask 1, only day 1 cleared. The month before has every day cleared, which
		// the previous-month checks below rely on.
		restoreClears("{\"0\":{\"" + String.format("%04d%02d", nowY, nowM) + "\":1,\""
				+ String.format("%04d%02d", prevY, prevM) + "\":" + allDays(prevY, prevM) + "}}");
		DailyChallengeActivity dc = openFromTop();

		assertEquals("Klondike", text(dc, R.id.textSelectedGame));
		assertEquals(MONTHS[nowM - 1], text(dc, R.id.textMonth));
		assertTrue(cleared(dc, 1));
		assertEquals("Clear 10 days to earn the bronze star.", text(dc, R.id.textStarSum));
		// Today is selected: the badge says whether it is cleared.
		assertEquals(MONTHS[nowM - 1] + " " + now.get(Calendar.DAY_OF_MONTH), text(dc, R.id.textDaily));

		dc.findViewById(R.id.btnMonthPrev).performClick();
		String prevTitle = prevY == nowY ? MONTHS[prevM - 1] : MONTHS[prevM - 1] + " " + prevY;
		assertEquals(prevTitle, text(dc, R.id.textMonth));
		int days = MyHelpers.getDaysInMonth(prevY, prevM);
		for (int day = 1; day <= days; day++) assertTrue(cleared(dc, day));
		assertEquals("Gold star! You cleared every day this month.", text(dc, R.id.textStarSum));
		assertEquals(String.valueOf(days), text(dc, R.id.textStar3));
		// Alpha 1 means the third star is fully shown for a month with every day cleared.
		assertEquals(1f, dc.findViewById(R.id.imageStarWrapper3).getAlpha(), 0f);

		// A tap on a day of that month selects it.
		dayCell(dc, 2).performClick();
		// Tapping a day of the shown month sets dateKey to that day as yyyyMMdd, here day 02.
		assertEquals(String.format("%04d%02d02", prevY, prevM), dc.dateKey);
		assertEquals(MONTHS[prevM - 1] + " 2", text(dc, R.id.textDaily));
		TextView badge = (TextView) ((ViewGroup) dc.findViewById(R.id.layoutDailyCount)).getChildAt(1);
		assertEquals("Cleared", badge.getText().toString());

		// The year view: the full month has the top trophy, its title the count of the month.
		dc.findViewById(R.id.btn_to_year).performClick();
		ArrayList<View> cells = MyHelpers.findViewsByTag(dc.findViewById(R.id.dailyChallengeCalendarYear), "cell");
		ImageView trophy = (ImageView) MyHelpers.findViewsByClassName(cells.get(prevM - 1), ImageView.class.getName()).get(0);
		// The month before has every day cleared, and its year cell shows statusIcons[4].
		assertEquals(DailyChallengeActivity.statusIcons[4], imageRes(trophy));
		ViewGroup title = dc.findViewById(R.id.dailyChallengeYearTitle);
		// Title child 2 reads cleared/total days, child 0 the month and year.
		assertEquals(days + "/" + days, ((TextView) title.getChildAt(2)).getText().toString());
		assertEquals(MONTHS[prevM - 1] + " " + prevY, ((TextView) title.getChildAt(0)).getText().toString());
	}

	@Test
	public void monthsAndYearsAreBrowsedByButtonsAndFlicks() {
		DailyChallengeActivity dc = open();
		String thisMonth = MONTHS[nowM - 1];
		String prevTitle = prevY == nowY ? MONTHS[prevM - 1] : MONTHS[prevM - 1] + " " + prevY;
		// The current month is the latest one, so the next-month button starts disabled.
		assertFalse(dc.findViewById(R.id.next_month).isEnabled());

		View grid = dc.findViewById(R.id.dailyChallengeCalendarMonth);
		flick(grid, 50, 200);
		assertEquals(prevTitle, text(dc, R.id.textMonth));
		assertTrue(dc.findViewById(R.id.next_month).isEnabled());
		flick(grid, 200, 50);
		assertEquals(thisMonth, text(dc, R.id.textMonth));
		// No flick past this month.
		flick(grid, 200, 50);
		assertEquals(thisMonth, text(dc, R.id.textMonth));

		dc.findViewById(R.id.btnMonthPrev).performClick();
		dc.findViewById(R.id.next_month).performClick();
		assertEquals(thisMonth, text(dc, R.id.textMonth));

		dc.findViewById(R.id.btn_to_year).performClick();
		assertEquals(View.VISIBLE, dc.findViewById(R.id.year_view).getVisibility());
		assertEquals(View.GONE, dc.findViewById(R.id.month_view).getVisibility());
		assertEquals("Year " + nowY, text(dc, R.id.textYear));
		assertFalse(dc.findViewById(R.id.next_year).isEnabled());
		dc.findViewById(R.id.prev_year).performClick();
		assertEquals("Year " + (nowY - 1), text(dc, R.id.textYear));
		assertTrue(dc.findViewById(R.id.next_year).isEnabled());
		ArrayList<View> cells = MyHelpers.findViewsByTag(dc.findViewById(R.id.dailyChallengeCalendarYear), "cell");
		// Cells are in month order, so index 2 is March. With no clears restored its title reads
		// 0/31.
		cells.get(2).performClick();
		ViewGroup title = dc.findViewById(R.id.dailyChallengeYearTitle);
		assertEquals("March " + (nowY - 1), ((TextView) title.getChildAt(0)).getText().toString());
		assertEquals("0/31", ((TextView) title.getChildAt(2)).getText().toString());
		dc.findViewById(R.id.next_year).performClick();
		assertEquals("Year " + nowY, text(dc, R.id.textYear));

		dc.findViewById(R.id.btn_to_month).performClick();
		assertEquals(View.VISIBLE, dc.findViewById(R.id.month_view).getVisibility());
		assertEquals(View.GONE, dc.findViewById(R.id.year_view).getVisibility());
	}

	@Test
	public void theMonthViewGoesBackFourYearsAndNoFurther() {
		DailyChallengeActivity dc = open();
		View prev = dc.findViewById(R.id.btnMonthPrev);
		int steps = 0;
		// Clicks back until a toast appears, with 100 clicks at most so a missing limit cannot
		// loop forever.
		while (ShadowToast.getTextOfLatestToast() == null && steps < 100) {
			prev.performClick();
			idle(10);
			steps++;
		}
		assertEquals("You cannot go back any further.", ShadowToast.getTextOfLatestToast());
		assertEquals("January " + (nowY - 4), text(dc, R.id.textMonth));
		// The last click only raises the toast, so steps - 1 is the months moved. For nowM = 3
		// that is 48 + 2 = 50 moves back to January four years earlier, and a 51st click.
		assertEquals(12 * 4 + nowM - 1, steps - 1);
	}

	@Test
	public void theYearViewStopsAt2019Unless2018HasClears() throws Exception {
		// Game 0 with no clears at all, so nothing opens years before 2019.
		restoreClears("{\"0\":{}}");
		DailyChallengeActivity dc = open();
		dc.findViewById(R.id.btn_to_year).performClick();
		View prevYear = dc.findViewById(R.id.prev_year);
		for (int i = 0; i < nowY - 2019; i++) prevYear.performClick();
		assertEquals("Year 2019", text(dc, R.id.textYear));
		prevYear.performClick();
		idle(10);
		assertEquals("Year 2019", text(dc, R.id.textYear));
		assertEquals("You cannot go back to an earlier year.", ShadowToast.getTextOfLatestToast());

		// A month of 2018 kept in the backup (folded into the year's trophy slots) opens 2018.
		restoreClears("{\"0\":{\"201805\":" + allDays(2018, 5) + "}}");
		prevYear.performClick();
		assertEquals("Year 2018", text(dc, R.id.textYear));
		ArrayList<View> cells = MyHelpers.findViewsByTag(dc.findViewById(R.id.dailyChallengeCalendarYear), "cell");
		// Cell index 4 is May, the full month restored for 2018.
		ImageView trophy = (ImageView) MyHelpers.findViewsByClassName(cells.get(4), ImageView.class.getName()).get(0);
		assertEquals(DailyChallengeActivity.statusIcons[4], imageRes(trophy));
		// 2017 has no clears, so the year stays 2018.
		prevYear.performClick();
		assertEquals("Year 2018", text(dc, R.id.textYear));
	}

	@Test
	public void theGameListPicksTheGameOfTheCalendar() throws Exception {
		DailyChallengeActivity dc = open();
		ListView list = dc.findViewById(R.id.listGameList);
		int index = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Finds the list row whose game_id is "1"; if several matched, the last would win.
			if ("1".equals(((jp.co.ixvomex.solitaire.util.MyListItem) list.getAdapter().getItem(i)).lookup("game_id"))) index = i;
		}
		assertTrue(index >= 0);
		// Marks only today for game 1 this month: on the 7th the mask is 1 << 6 = 64.
		restoreClears("{\"1\":{\"" + today.substring(0, 6) + "\":" + (1 << (now.get(Calendar.DAY_OF_MONTH) - 1)) + "}}");

		((View) dc.findViewById(R.id.textSelectedGame).getParent()).performClick();
		assertEquals(View.VISIBLE, dc.findViewById(R.id.layoutGameList).getVisibility());
		assertEquals(View.VISIBLE, dc.findViewById(R.id.backMask).getVisibility());
		// Today's cleared games carry a star in the list.
		View row = list.getAdapter().getView(index, null, list);
		assertEquals(View.VISIBLE, row.findViewWithTag("star").getVisibility());
		// Another row, 0 or 1 whichever is not game 1's, has an invisible star because only game 1
		// was cleared today.
		assertEquals(View.INVISIBLE, list.getAdapter().getView(index == 0 ? 1 : 0, null, list).findViewWithTag("star").getVisibility());

		// Choosing the row closes the list and switches the calendar to game 1, whose clear for
		// today shows.
		list.performItemClick(row, index, index);
		assertEquals(View.GONE, dc.findViewById(R.id.layoutGameList).getVisibility());
		assertEquals("1", dc.gameId);
		assertEquals(((jp.co.ixvomex.solitaire.util.MyListItem) list.getAdapter().getItem(index)).lookup("game_name"),
				text(dc, R.id.textSelectedGame));
		assertTrue(cleared(dc, now.get(Calendar.DAY_OF_MONTH)));
	}

	@Test
	public void theHelpShowsByItselfTheFirstTimeOnly() {
		DailyChallengeActivity dc = open();
		assertEquals("Daily Challenge", popupTitle());
		PopupHelpers.dismiss();
		dc.findViewById(R.id.btn_to_year).performClick();
		idle(300);
		assertEquals("Year View", popupTitle());
		PopupHelpers.dismiss();
		dc.finish();

		DailyChallengeActivity again = open();
		assertNull(PopupHelpers.current);
		again.findViewById(R.id.btn_to_year).performClick();
		idle(300);
		assertNull(PopupHelpers.current);
	}

	@Test
	public void aFreeEventShowsItsBannerAndThePlayStillAsksForTheVideo() {
		// GameUser is a singleton shared by later tests, so free.a is cleared again in the finally
		// block.
		GameUser.DCFree free = GameUser.getInstance().dcFree;
		String day = MyHelpers.formatDate(new java.util.Date(), "yyyy/MM/dd");
		// Both a and b are today's date as yyyy/MM/dd, and e and f are the texts the banner is
		// checked to show.
		free.a = day;
		free.b = day;
		free.e = "Free week";
		free.f = "Play every challenge without a video.";
		try {
			DailyChallengeActivity dc = open();
			View banner = dc.findViewById(R.id.layoutDcFree);
			assertEquals(View.VISIBLE, banner.getVisibility());
			List<View> texts = MyHelpers.findViewsByClassName(banner, TextView.class.getName());
			assertEquals("Free week", ((TextView) texts.get(0)).getText().toString());
			assertEquals("Play every challenge without a video.", ((TextView) texts.get(1)).getText().toString());

			dc.onClickPlayMovie(null);
			Intent video = shadowOf(dc).getNextStartedActivity();
			// Even during the free event, play starts LeakActivity with mode "reward" rather than
			// the game.
			assertEquals(LeakActivity.class.getName(), video.getComponent().getClassName());
			assertEquals("reward", video.getStringExtra("mode"));
		} finally {
			free.a = null;
		}
	}

	@Test
	public void theDaysChallengeIsPlayedAfterTheRewardVideo() throws Exception {
		// The day picks the same deal of the server's list on every device, also in the first
		// hour of a summer-time day: here a day of this month whose deal is not the day before's.
		TimeZone.setDefault(summerTimeAtHalfPastMidnight());
		List<String> deals = new ArrayList<>();
		// Reads the server's Klondike deal list from the file and drops lines starting with #.
		for (String line : Files.readAllLines(Paths.get("stubs/host/host/server/deals/0.txt"))) {
			if (!line.startsWith("#")) deals.add(line);
		}
		Calendar summer = Calendar.getInstance();
		LocalDate summerDay = LocalDate.of(summer.get(Calendar.YEAR), summer.get(Calendar.MONTH) + 1, summer.get(Calendar.DAY_OF_MONTH));
		LocalDate day = summerDay;
		while (day.getDayOfMonth() > 1 && deal(deals, day).equals(deal(deals, day.minusDays(1)))) day = day.minusDays(1);
		DailyChallengeActivity dc = open();
		dayCell(dc, day.getDayOfMonth()).performClick();
		dc.onClickPlayMovie(null);
		Intent video = shadowOf(dc).getNextStartedActivity();
		assertEquals(LeakActivity.class.getName(), video.getComponent().getClassName());
		// Before the video screen runs, no game may start: four short polls find no
		// PlaySolitaireActivity.
		assertNull(waitForStart(dc, PlaySolitaireActivity.class.getName(), 4));

		// The video screen shows the rewarded ad; its reward starts the challenge.
		Robolectric.buildActivity(LeakActivity.class, video).setup();
		Intent play = waitForStart(dc, PlaySolitaireActivity.class.getName(), 200);
		assertNotNull(play);
		assertEquals("0", play.getStringExtra("gameId"));
		// dcDate is the chosen day as yyyyMMdd, made from the ISO date by removing its dashes.
		assertEquals(day.toString().replace("-", ""), play.getStringExtra("dcDate"));
		assertTrue(play.getBooleanExtra("newGame", false));
		// Each deal line holds the deal id, a tab, then the cards string.
		String[] deal = deal(deals, day).split("\t");
		assertEquals(Integer.parseInt(deal[0]), play.getIntExtra("winningDealId", 0));
		assertEquals(deal[1], play.getStringExtra("cards"));
		// wasPlayedToday is true only when the chosen day is today in the summer-time zone.
		assertEquals(day.equals(summerDay), DailyChallengeActivity.wasPlayedToday());
		assertTrue(dc.isFinishing());
	}

	/** Klondike's deal of a day on the server's list. */
	private static String deal(List<String> deals, LocalDate day) {
		// Seeds MyRandom with the day's epoch day, draws below 50000, and takes that modulo the
		// list size as the index.
		return deals.get(new MyHelpers.MyRandom((int) day.toEpochDay()).nextInt(50000) % deals.size());
	}

	@Test
	public void aChallengeTheServerDoesNotHaveShowsTheError() throws Exception {
		DailyChallengeActivity dc = open();
		ListView list = dc.findViewById(R.id.listGameList);
		int index = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Game 2 is picked for this test; the checks below expect the servers to return no
			// challenge for it.
			if ("2".equals(((jp.co.ixvomex.solitaire.util.MyListItem) list.getAdapter().getItem(i)).lookup("game_id"))) index = i;
		}
		dc.onClickOpenCloseGameList(null);
		list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
		dc.onClickPlayMovie(null);
		Robolectric.buildActivity(LeakActivity.class, shadowOf(dc).getNextStartedActivity()).setup();
		String error = dc.getString(R.string.error_loading);
		// Up to 200 rounds of 50 ms looper time and a 25 ms sleep until the error toast shows.
		for (int i = 0; i < 200 && !error.equals(ShadowToast.getTextOfLatestToast()); i++) {
			idle(50);
			Thread.sleep(25);
		}
		assertEquals(error, ShadowToast.getTextOfLatestToast());
		// After the error the progress view is invisible again, no game starts and the screen
		// stays open.
		assertEquals(View.INVISIBLE, dc.findViewById(com.mopub.mobileads.R.id.progress).getVisibility());
		assertNull(waitForStart(dc, PlaySolitaireActivity.class.getName(), 4));
		assertFalse(dc.isFinishing());
	}

	@Test
	public void theRankingOpensTheDaysBoard() {
		DailyChallengeActivity dc = open();
		dc.onClickRanking(null);
		Intent intent = shadowOf(dc).getNextStartedActivity();
		assertEquals(LeaderBoardActivity.class.getName(), intent.getComponent().getClassName());
		// The ranking key is the game id, an underscore, then today as yyyyMMdd.
		assertEquals("433", intent.getStringExtra("leaderBoardId"));
		assertEquals("0_" + today, intent.getStringExtra("key"));
		assertTrue(intent.getBooleanExtra("showInterstitial", false));
	}

	@Test
	public void theReminderSwitchAsksForTheSystemSettingWhenNotificationsAreOff() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Notifications are off at the system level before the screen opens, so turning the
		// reminder on must ask for the setting.
		shadowOf(manager).setNotificationsEnabled(false);
		DailyChallengeActivity dc = open();
		PopupHelpers.dismiss();
		boolean before = GameOptions.getInstance().dcNotification;
		View row = (View) dc.findViewById(R.id.btnNotify).getParent().getParent();
		// If the reminder option was left on, the first tap turns it off without a popup, so the
		// next tap always turns it on.
		if (before) {
			row.performClick();
			assertNull(PopupHelpers.current);
		}
		row.performClick();
		assertTrue(GameOptions.getInstance().dcNotification);
		assertTrue(GameOptions.getInstance().getPreferences().getBoolean("options_dcNotification", false));
		assertEquals(View.VISIBLE, dc.findViewById(R.id.btnNotify).getVisibility());
		assertEquals("Notifications are off", popupTitle());

		View open = null;
		for (View v : MyHelpers.findViewsByClassName(PopupHelpers.current.window.getContentView(), android.widget.Button.class.getName())) {
			// The button is found by its text among the popup's Buttons; if none matched, open
			// would stay null.
			if ("Open Settings".contentEquals(((TextView) v).getText())) open = v;
		}
		open.performClick();
		Intent intent = shadowOf(dc).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
		// The settings intent targets this app's details through a package: URI, and the popup
		// closes.
		assertEquals("package:" + dc.getPackageName(), intent.getDataString());
		assertNull(PopupHelpers.current);

		// A further tap turns the reminder off and hides the bell.
		row.performClick();
		assertFalse(GameOptions.getInstance().dcNotification);
		assertEquals(View.INVISIBLE, dc.findViewById(R.id.btnNotify).getVisibility());
	}

	@Test
	public void theMonthlyTrophiesAreRewardedWithCoins() throws Exception {
		// Game 0: a full month (diamond) and 20 days (gold); game 1: 10 days (silver) and 1 day (bronze).
		int twenty = (1 << 20) - 1;
		restoreClears("{\"0\":{\"" + String.format("%04d%02d", prevY, prevM) + "\":" + allDays(prevY, prevM)
				+ ",\"" + (nowY - 1) + "01\":" + twenty + "},\"1\":{\"" + (nowY - 1) + "02\":1023,\"" + (nowY - 1) + "03\":1}}");
		DailyChallengeActivity dc = open();
		PopupHelpers.dismiss();
		long coins = GameUser.getInstance().acoin;
		boolean[] done = new boolean[1];
		// The callback sets done so the test can see it ran after the reward popup's button.
		DailyChallengeManager.getInstance().showTrophyReward(() -> done[0] = true);
		ViewGroup root = (ViewGroup) PopupHelpers.current.window.getContentView();
		assertEquals("Bronze 1, silver 1, gold 1, diamond 1: 350 coins.",
				((TextView) root.findViewById(R.id.reward_message)).getText().toString());
		root.findViewById(R.id.button_wide).performClick();
		// 2000 ms of looper time lets the reward finish before the coin total is checked.
		idle(2000);
		assertEquals(coins + 350, GameUser.getInstance().acoin);
		assertTrue(done[0]);
	}

	@Test
	public void bronzeMonthsAloneGiveNoReward() throws Exception {
		// Mask 7 marks days 1 to 3. With only that month, showTrophyReward runs the callback at
		// once and shows no popup.
		restoreClears("{\"0\":{\"" + String.format("%04d%02d", prevY, prevM) + "\":7}}");
		DailyChallengeActivity dc = open();
		PopupHelpers.dismiss();
		boolean[] done = new boolean[1];
		DailyChallengeManager.getInstance().showTrophyReward(() -> done[0] = true);
		assertTrue(done[0]);
		assertNull(PopupHelpers.current);
	}
}
