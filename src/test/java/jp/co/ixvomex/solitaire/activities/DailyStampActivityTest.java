/*
 * Tests drive DailyStampActivity under Robolectric. Each test starts the app servers and reloads
 * the process-wide options in setUp. It then seeds per-day cleared counts through clears, opens
 * the calendar, and reads the grid back with dayCell and stamp. The now and prev fields are fixed
 * from the real clock when the test instance is made, so the expected titles and day numbers
 * follow the date the tests run on. The main looper is idled after each open so posted UI work is
 * done before assertions. tearDown dismisses any popup so PopupHelpers state does not reach the
 * next test.
 */
package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.GdxDriver;
import host.server.AppServers;
import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.DatabaseManager;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.PopupHelpers;

/**
 * The calendar of daily stamps: a star for each day by the games cleared that day, opened from the
 * play screen's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyStampActivityTest {
	/**
	 * Expected month titles are compared with these English names, indexed by the 1-based month
	 * minus one.
	 */
	private static final String[] MONTHS = { "January", "February", "March", "April", "May", "June", "July",
			"August", "September", "October", "November", "December" };

	/**
	 * Read once per test instance, so every expectation within a test uses the same date.
	 */
	private final Calendar now = Calendar.getInstance();
	private final int nowY = now.get(Calendar.YEAR);
	/**
	 * Calendar.MONTH counts from 0, so adding 1 gives 1 to 12. That matches the yyyyMMdd keys and
	 * the MONTHS[nowM - 1] lookups.
	 */
	private final int nowM = now.get(Calendar.MONTH) + 1;
	private final int nowD = now.get(Calendar.DAY_OF_MONTH);
	/**
	 * The previous month wraps at the year boundary. With nowM 1, prevM is 12 and prevY is nowY -
	 * 1; otherwise the year stays and the month drops by one.
	 */
	private final int prevY = nowM == 1 ? nowY - 1 : nowY;
	private final int prevM = nowM == 1 ? 12 : nowM - 1;

	@Before
	public void setUp() {
		AppServers.start();
		// The options are process-wide: load them as a new process would, from this test's
		// empty preferences.
		MyHelpers.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		GameOptions.getInstance().reset();
	}

	@After
	public void tearDown() {
		// Any popup a test left open, such as the help popup, is closed so PopupHelpers.current
		// starts empty next time.
		PopupHelpers.dismiss();
	}

	private static void idle() {
		// Advances the main looper's clock by 300 ms, running tasks posted or delayed within that
		// span before the caller checks views.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** Games cleared on a day, counted as a clear counts them. */
	private static void clears(String date, int count) {
		DatabaseManager db = DatabaseManager.getInstance();
		// The date's row must exist before counts are added. With count 0 the row still exists,
		// and the calendar then draws the visit star, as day 1 shows below.
		db.ensureClearedDate(date);
		for (int i = 0; i < count; i++) db.incrementClearedCount(date, true);
	}

	private String prevDay(int day) {
		// Builds the yyyyMMdd key: prevM 3 and day 4 give the year followed by "0304".
		return String.format("%04d%02d%02d", prevY, prevM, day);
	}

	/** The day's cell: [today mark, day text, unused image, stamp]. */
	private static ViewGroup dayCell(Activity activity, int day) {
		// Searches every week row and every cell, matching the day number against the text at
		// child 1. It returns the first match, or null when no cell shows that number.
		ViewGroup table = activity.findViewById(R.id.table_calendar);
		for (int row = 0; row < table.getChildCount(); row++) {
			ViewGroup week = (ViewGroup) table.getChildAt(row);
			for (int col = 0; col < week.getChildCount(); col++) {
				ViewGroup cell = (ViewGroup) week.getChildAt(col);
				if (String.valueOf(day).contentEquals(((TextView) cell.getChildAt(1)).getText())) return cell;
			}
		}
		return null;
	}

	/** The stamp drawn on the day, 0 for none. */
	private static int stamp(Activity activity, int day) {
		ImageView image = (ImageView) dayCell(activity, day).getChildAt(3);
		// A hidden stamp counts as 0. Otherwise the drawable's source resource id is returned, for
		// comparison with the stamp_star drawables.
		return image.getVisibility() == View.VISIBLE ? shadowOf(image.getDrawable()).getCreatedFromResId() : 0;
	}

	private static String month(Activity activity) {
		return ((TextView) activity.findViewById(R.id.text_month)).getText().toString();
	}

	/**
	 * No extras are given, so the calendar opens on the current month.
	 */
	private DailyStampActivity open() {
		DailyStampActivity stamps = Robolectric.buildActivity(DailyStampActivity.class).setup().get();
		idle();
		return stamps;
	}

	@Test
	public void thePlayMenuOpensTheCalendarOfTheDaysStars() {
		// gameId "0" with newGame starts a fresh deal on the play screen, whose menu holds the
		// Daily Stamps button.
		Intent game = new Intent(RuntimeEnvironment.getApplication(), PlaySolitaireActivity.class)
				.putExtra("gameId", "0").putExtra("newGame", true);
		PlaySolitaireActivity play = Robolectric.buildActivity(PlaySolitaireActivity.class, game).setup().get();
		// Runs the play screen's surface at 720x1280 through GdxDriver before the menu is used.
		new GdxDriver(play).surface(720, 1280).run(0.5f);
		// Today gets 3 clears. The first four days of last month get 0, 1, 5 and 10, one for each
		// star level asserted later. Day 5 gets no row at all.
		clears(DatabaseManager.getTodayDate(), 3);
		clears(prevDay(1), 0);
		clears(prevDay(2), 1);
		clears(prevDay(3), 5);
		clears(prevDay(4), 10);

		play.onClickMenu(null);
		// The button is found by its label. If no button matches, it stays null and performClick
		// fails the test.
		Button button = null;
		for (View v : MyHelpers.findViewsByClassName(play.findViewById(R.id.game_menu), Button.class.getName())) {
			if ("Daily Stamps".contentEquals(((Button) v).getText())) button = (Button) v;
		}
		button.performClick();
		// The click only records a start request. The calendar is built here from that recorded
		// intent, so it opens with whatever the menu put in it.
		Intent intent = shadowOf(play).getNextStartedActivity();
		assertEquals(DailyStampActivity.class.getName(), intent.getComponent().getClassName());
		DailyStampActivity stamps = Robolectric.buildActivity(DailyStampActivity.class, intent).setup().get();
		idle();

		assertEquals(MONTHS[nowM - 1], month(stamps));
		// Child 0 of today's cell is the today mark.
		assertEquals(View.VISIBLE, dayCell(stamps, nowD).getChildAt(0).getVisibility());
		// Today's 3 clears give star 02, the same level that 1 clear gives on day 2.
		assertEquals(R.drawable.stamp_star_02, stamp(stamps, nowD));
		// Today's gauge: three of the ten clears that fill it.
		assertEquals("3★", ((TextView) stamps.findViewById(R.id.text_recent)).getText().toString());
		ProgressBar gauge = stamps.findViewById(R.id.star_gauge);
		assertEquals(3, gauge.getProgress());
		assertEquals(10, gauge.getMax());
		// The gauge icon shows today's star level.
		assertEquals(R.drawable.stamp_star_02, shadowOf(((ImageView) stamps.findViewById(R.id.star_gauge_icon)).getDrawable()).getCreatedFromResId());

		// Enabled because last month has stored days to show.
		assertTrue(stamps.findViewById(R.id.button_prev).isEnabled());
		stamps.findViewById(R.id.button_prev).performClick();
		// The title gains the year only when the previous month falls in another year. In January,
		// for example, it reads "December" followed by last year.
		assertEquals(prevY == nowY ? MONTHS[prevM - 1] : MONTHS[prevM - 1] + " " + prevY, month(stamps));
		// The star grows with the day's clears: the bronze one for a visit, then 1, 5 and 10 clears.
		assertEquals(R.drawable.stamp_star_01, stamp(stamps, 1));
		assertEquals(R.drawable.stamp_star_02, stamp(stamps, 2));
		assertEquals(R.drawable.stamp_star_03, stamp(stamps, 3));
		assertEquals(R.drawable.stamp_star_04, stamp(stamps, 4));
		// Day 5 has no stored row, so its stamp is hidden.
		assertEquals(0, stamp(stamps, 5));
		// Nothing was cleared before that month.
		assertFalse(stamps.findViewById(R.id.button_prev).isEnabled());
		// Next returns to the current month, where next is disabled because no later month exists.
		stamps.findViewById(R.id.button_next).performClick();
		assertEquals(MONTHS[nowM - 1], month(stamps));
		assertFalse(stamps.findViewById(R.id.button_next).isEnabled());
	}

	@Test
	public void aSixWeekMonthShowsItsLastRowWhereWeeksStartOnMonday() {
		Locale locale = Locale.getDefault();
		// The French locale makes Monday the first day of the week. The old default is restored in
		// finally so later tests keep their locale.
		Locale.setDefault(Locale.FRANCE);
		try {
			DailyStampActivity stamps = open();
			// August 2026 starts on a Saturday: its 31st lies in the sixth row of the Sunday-first
			// grid.
			DailyStampActivity.fillCalendar(stamps, (ViewGroup) stamps.getWindow().getDecorView(), 2026, 8);
			ViewGroup table = stamps.findViewById(R.id.table_calendar);
			// Index 5 is the sixth week row; it must be visible and be the parent of day 31's
			// cell.
			assertEquals(View.VISIBLE, table.getChildAt(5).getVisibility());
			assertEquals(table.getChildAt(5), dayCell(stamps, 31).getParent());
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void aFlickTurnsTheMonthWhileThereIsOneToTurnTo() {
		// One clear last month gives the calendar exactly one earlier month to turn to.
		clears(prevDay(1), 1);
		DailyStampActivity stamps = open();
		View table = stamps.findViewById(R.id.table_calendar);
		// A right-to-left flick (x 200 to 50) asks for the next month. None exists after the
		// current one, so the title stays.
		flick(table, 200, 50);
		assertEquals(MONTHS[nowM - 1], month(stamps));
		// A left-to-right flick goes back one month.
		flick(table, 50, 200);
		String prevTitle = prevY == nowY ? MONTHS[prevM - 1] : MONTHS[prevM - 1] + " " + prevY;
		assertEquals(prevTitle, month(stamps));
		// A second back flick stays on last month, since no earlier month has data.
		flick(table, 50, 200);
		assertEquals(prevTitle, month(stamps));
		flick(table, 200, 50);
		assertEquals(MONTHS[nowM - 1], month(stamps));
	}

	@Test
	public void theHelpPopupClosesWithItsOkButton() {
		DailyStampActivity stamps = open();
		stamps.findViewById(R.id.button_help).performClick();
		// The help button registers its popup as PopupHelpers.current.
		assertNotNull(PopupHelpers.current);
		View ok = PopupHelpers.current.window.getContentView().findViewById(R.id.button_ok);
		assertTrue(PopupHelpers.current.window.isShowing());
		// OK closes the popup, and idling lets the dismissal run so current is cleared.
		ok.performClick();
		idle();
		assertNull(PopupHelpers.current);
	}

	private static void flick(View view, float fromX, float toX) {
		// Sends down, move and up at y 20 over 60 ms, all sharing one down time. The move carries
		// the whole horizontal distance (150 px in these tests) for the table's gesture handling
		// to read as a flick.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, 20, 0));
	}
}
