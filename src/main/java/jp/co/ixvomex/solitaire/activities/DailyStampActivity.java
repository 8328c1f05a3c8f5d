/*
 * Shows one month of daily clear stamps. fillCalendar is static and does the drawing: it reads
 * per-date clear counts from DatabaseManager, fills a grid of week rows with seven day cells each,
 * picks a stamp image per count, marks today and sets the prev/next buttons. The activity holds
 * the displayed year and month, starts them at the current month in onCreate, and
 * onClickPrev/onClickNext step them and redraw. A flick on the table calls those handlers with a
 * null view, which adds a slide animation. applyConfiguration rebuilds the whole screen on create
 * and on every configuration change.
 */
package jp.co.ixvomex.solitaire.activities;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.DatabaseManager;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.PopupHelpers;

public class DailyStampActivity extends SolitaireBaseActivity {
	public static final int NO_VALUE = 0;
	/**
	 * Today's clear count, read once in onCreate and shown both in the star gauge and in the text
	 * under it.
	 */
	int stampCount;
	/**
	 * Month is 1-based (1 to 12); year and month stay -1 until onCreate sets them to the current
	 * date.
	 */
	int year = -1;
	int month = -1;

	/**
	 * month is 1 to 12. The table must have at least six rows, each holding seven cells in the
	 * child order read below.
	 */
	public static void fillCalendar(Activity activity, ViewGroup vg, int year, int month)
	{
		Calendar cal = Calendar.getInstance();
		int realYear = cal.get(Calendar.YEAR);
		int realMonth = cal.get(Calendar.MONTH) + 1;
		int realDay = cal.get(Calendar.DAY_OF_MONTH);

		// タイトル(月)設定
		TextView tv = (TextView)vg.findViewById(R.id.text_month);
		if (tv != null) {
			// The names are split on '|' and indexed by month - 1, so the resource needs twelve
			// entries in January-to-December order.
			String[] months = activity.getString(R.string.month_names).split("\\|");
			if (year != realYear) {
				String s = activity.getString(R.string.s_year_s_month);
				tv.setText(String.format(Locale.US, s, year, months[month - 1]));
			}
			else {
				tv.setText(months[month - 1]);
			}
		}

		// カレンダー曜日・日付
		cal.set(year, month - 1, 1);
		// Calendar gives 1 for Sunday through 7 for Saturday, which matches the dow loop below, so
		// the first column of each row is Sunday.
		int firstDOW = cal.get(Calendar.DAY_OF_WEEK);
		int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		ViewGroup table = (ViewGroup)vg.findViewById(R.id.table_calendar);
		cal.set(year, month - 1, lastDay);
		// The weekday of the 1st and the month's length tell how many rows the Sunday-first grid
		// needs, whatever week start the device's locale uses. The sixth row (index 5) is shown
		// only for six-week months; a 31-day month starting on a Saturday needs it.
		int lastWeek = (firstDOW - 1 + lastDay + 6) / 7;
		String.format(Locale.US, "%d/%d=%d", year, month, lastWeek);
		// Example: a 31-day month whose 1st is a Saturday gives (6 + 31 + 6) / 7 = 6, so row 5 is
		// shown; a 28-day February starting on a Sunday gives (0 + 28 + 6) / 7 = 4, so it is
		// hidden.
		View row = table.getChildAt(5);
		row.setVisibility(lastWeek > 5 ? View.VISIBLE : View.GONE);

		// DBからある月の達成済み情報を取得
		DatabaseManager dbMan = DatabaseManager.getInstance();
		String min = String.format(Locale.US, "%04d%02d01", year, month);
		// Dates are zero-padded YYYYMMDD strings, so text order matches date order, and day 31 as
		// the upper bound covers a month of any length.
		String max = String.format(Locale.US, "%04d%02d31", year, month);
		ArrayList<DatabaseManager.ClearedItem> clearedByDate = dbMan.getClearedBetween(min, max);
		String.format(Locale.US, "cleared Data count=%d", clearedByDate.size());
		for (DatabaseManager.ClearedItem item : clearedByDate) {
			String.format(Locale.US, "cleared %s=%d", item.date, item.count);
		}

		// カレンダー日データフィル
		int day = -1;
		// Once set, this greys out the numbers of every later cell; it starts true for a future
		// month and otherwise turns on right after today's cell.
		boolean reachFutureFlag = false;
		GameOptions opt = GameOptions.getInstance();
		boolean darkMode = opt.darkThemeActive;
		if (year > realYear || (year == realYear && month > realMonth)) {
			// このページは未来の月カレンダーなので全日を未来色で表示
			reachFutureFlag = true;
		}
		// The loop has no exit test of its own; it ends at the check after each full week, so the
		// row holding the last day is always finished.
		for (int i = 0; ; i++) {
			ViewGroup weekRow = (ViewGroup)table.getChildAt(i);
			for (int dow = 1; dow <= 7; dow++) {
				ViewGroup dayView = (ViewGroup)weekRow.getChildAt(dow - 1);

				// Cell children are used by position: 0 is the today marker, 1 the day number and
				// 3 the stamp, while child 2 is read but left alone.
				View todayView = dayView.getChildAt(0);
				TextView textView = (TextView)dayView.getChildAt(1);
				ImageView imageView = (ImageView)dayView.getChildAt(2);
				ImageView imageView2 = (ImageView)dayView.getChildAt(3);
				todayView.setVisibility(View.GONE);

				// day stays -1 until the column that matches the weekday of the 1st, then counts
				// up by one per cell, so cells before the 1st and after lastDay show "-".
				if (day < 0 && dow == firstDOW) day = 1;
				else if (day > 0) day++;

				boolean today = (year == realYear && month == realMonth && day == realDay);

				imageView2.setVisibility(View.GONE);
				if (day <= 0 || day > lastDay) {
					textView.setText("-");
					textView.setVisibility(View.VISIBLE);
					textView.setTextColor(darkMode ? 0xFF5C5C5C : 0xFFE0E0E0);
					continue;
				}

				textView.setText(String.format(Locale.US, "%d", day));
				if (reachFutureFlag) textView.setTextColor(darkMode ? 0xFF5C5C5C : 0xFFE0E0E0);
				else textView.setTextColor(darkMode ? 0xFFD1D1D1 : 0xFF575757);
				textView.setVisibility(View.VISIBLE);
				dayView.setAlpha(1.0f);

				// dateStr=YYYYMMDD
				String dateStr = String.format(Locale.US, "%04d%02d%02d", year, month, day);
				// -1 means the date has no row in the database and shows no stamp, while a stored
				// count of 0 still shows stamp_star_01. Example: a count of 7 fails the 10 test
				// and passes the 5 test, giving stamp_star_03.
				int count = -1;
				for (DatabaseManager.ClearedItem item : clearedByDate) {
					if (item.date.equals(dateStr)) {
						count = item.count;
						break;
					}
				}

				// count10以上=stamp_star_04
				// count5以上=stamp_star_03
				// count1以上=stamp_star_02
				// count0=stamp_star_01
				if (count >= 10) {
					imageView2.setImageResource(R.drawable.stamp_star_04);
					imageView2.setVisibility(View.VISIBLE);
				}
				else if (count >= 5) {
					imageView2.setImageResource(R.drawable.stamp_star_03);
					imageView2.setVisibility(View.VISIBLE);
				}
				else if (count >= 1) {
					imageView2.setImageResource(R.drawable.stamp_star_02);
					imageView2.setVisibility(View.VISIBLE);
				}
				else if (count >= 0) {
					imageView2.setImageResource(R.drawable.stamp_star_01);
					imageView2.setVisibility(View.VISIBLE);
				}

				if (today) {
					// 当日を表示し、以降の日は未来扱いにする
					todayView.setVisibility(View.VISIBLE);
					// The flag is set after today's own colour has been chosen, so today keeps the
					// normal colour and only the days after it turn grey.
					reachFutureFlag = true;
				}
			}

			if (day >= lastDay) break;
		}

		// 次ボタンが有効か(今月でなければ有効)
		ImageButton btn = (ImageButton)vg.findViewById(R.id.button_next);
		if (btn != null) {
			// Next is disabled only on the current month, so paging forward stops there.
			btn.setEnabled(year != realYear || month != realMonth);

			// 前ボタンが有効か(表示月より前に達成記録があるか)
			btn = (ImageButton)vg.findViewById(R.id.button_prev);
			// Only the local copy of month changes here; the caller's value is untouched. Prev is
			// enabled when any clear exists up to the end of the previous month, e.g. for January
			// 2024 the range is 00000101 to 20231231.
			if (--month < 1) {
				year--;
				month = 12;
			}
			min = "00000101";
			max = String.format(Locale.US, "%04d%02d31", year, month);
			boolean has = dbMan.hasClearedBetween(min, max);
			btn.setEnabled(has);
		}
	}

	/**
	 * Redraws the stored year and month and attaches a new flick listener to the calendar table on
	 * each call.
	 */
	private void applyConfiguration(Configuration newConfig)
	{
		applyOrientationSetting(newConfig.orientation);

		ViewGroup vg = (ViewGroup)getWindow().getDecorView().findViewById(R.id.layout_content);
		final ViewGroup group = vg;
		fillCalendar(this, vg, year, month);
		PlaySolitaireActivity.updateStarGauge(vg, stampCount, false);

		TextView tv = (TextView)findViewById(R.id.text_recent);
		tv.setText(String.valueOf(stampCount) + getString(R.string.text_stamp).trim());

		vg = (ViewGroup)group.findViewById(R.id.table_calendar);
		ImageButton btn = (ImageButton)group.findViewById(R.id.button_prev);
		if (vg != null && btn != null) {
			// タッチキャッチャー
			vg.setOnTouchListener(new MyHelpers.FlickEventListner(new Runnable() {
				public void run() {
					// 方向1なら前月へ、それ以外は翌月へ
					if (MyHelpers.FlickEventListner.direction == 1) {
						ImageButton btn = (ImageButton)group.findViewById(R.id.button_prev);
						if (btn != null && btn.isEnabled()) onClickPrev(null);
					}
					else {
						ImageButton btn = (ImageButton)group.findViewById(R.id.button_next);
						if (btn != null && btn.isEnabled()) onClickNext(null);
					}
				}
			}));
		}

		updateButtonTints();

		View adContainer = findViewById(R.id.admob_container);
		if (adContainer != null) adContainer.setVisibility(View.GONE);

		setTopBackground(this, newConfig.orientation, R.id.activity_root);
	}

	/**
	 * Applies the base theme colours, then tints both arrow buttons green in dark theme and light
	 * blue otherwise.
	 */
	public void updateButtonTints() {
		applyThemeColors(this);

		ImageButton btn = (ImageButton)findViewById(R.id.button_prev);
		ImageButton btn2 = (ImageButton)findViewById(R.id.button_next);

		GameOptions opts = GameOptions.getInstance();
		if (opts.darkThemeActive) {
			btn.setImageTintList(getResources().getColorStateList(R.color.green_mid));
			btn2.setImageTintList(getResources().getColorStateList(R.color.green_mid));
		}
		else {
			btn.setImageTintList(getResources().getColorStateList(R.color.blue_light));
			btn2.setImageTintList(getResources().getColorStateList(R.color.blue_light));
		}
	}

	/**
	 * The popup and overlay that were current before are saved and put back when OK is pressed, so
	 * closing the help restores the earlier popup state.
	 */
	public void onClickHelp(View v)
	{
		AppBean.playSoundEffect("se_ok_s");

		FrameLayout contentRoot = (FrameLayout)findViewById(android.R.id.content);
		PopupHelpers.MyPopup lastPopup = PopupHelpers.current;
		View lastOverlay = PopupHelpers.overlay;
		PopupHelpers.current = PopupHelpers.createPopup(contentRoot, R.layout.popup_stamp_help);
		final PopupHelpers.MyPopup popup = PopupHelpers.current;
		final View root = PopupHelpers.current.window.getContentView();

		final View.OnClickListener listner = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppBean.playSoundEffect("se_ok_s");
				PopupHelpers.dismiss();
				PopupHelpers.current = lastPopup;
				PopupHelpers.overlay = lastOverlay;
			}
		};

		// OKボタンで閉じる
		MyHelpers.setClickListenerById(root, R.id.button_ok, listner);
		popup.clickListener = listner;
	}

	/**
	 * Moves one month forward, rolling December over to January of the next year. A null view
	 * means the call came from a flick: the table then slides in from 30% of its width on the
	 * right over 200 ms.
	 */
	public void onClickNext(View v)
	{
		// ページを1ヶ月後に送る
		month++;
		if (month > 12) {
			year++;
			month = 1;
		}
		// Passing the decor view lets fillCalendar find the title, the table and both buttons
		// anywhere in the window.
		fillCalendar(this, (ViewGroup)getWindow().getDecorView(), year, month);

		if (v == null) {
			// アニメーションつき
			ViewGroup vg = (ViewGroup)findViewById(R.id.table_calendar);
			TranslateAnimation anim;
			anim = new TranslateAnimation(vg.getWidth() * 0.3f, 0, 0, 0);
			anim.setDuration(200);
			vg.startAnimation(anim);
		}
	}

	/**
	 * Moves one month back, rolling January back to December of the previous year; a flick (null
	 * view) slides the table in from the left.
	 */
	public void onClickPrev(View v)
	{
		// ページを1ヶ月前に戻す
		month--;
		if (month < 1) {
			year--;
			month = 12;
		}
		fillCalendar(this, (ViewGroup)getWindow().getDecorView(), year, month);

		if (v == null) {
			// アニメーションつき
			ViewGroup vg = (ViewGroup)findViewById(R.id.table_calendar);
			TranslateAnimation anim;
			anim = new TranslateAnimation(-vg.getWidth() * 0.3f, 0, 0, 0);
			anim.setDuration(200);
			vg.startAnimation(anim);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		applyConfiguration(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_daily_stamp);

		TextView tv = (TextView)findViewById(R.id.text_title);
		tv.setText(getString(R.string.h_daily_stamp));
		ImageButton btn = (ImageButton)findViewById(R.id.button_help);
		btn.setImageResource(R.drawable.ic_pale_help_24px);
		btn.setVisibility(View.VISIBLE);

		Calendar cal = Calendar.getInstance();
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		// Only today's clear count is read here; the calendar gets its own counts per month in
		// fillCalendar.
		String today = DatabaseManager.getTodayDate();
		DatabaseManager dbMan = DatabaseManager.getInstance();
		stampCount = dbMan.getClearedCount(today);

		applyConfiguration(getResources().getConfiguration());
	}

	@Override
	public void onDestroy() {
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
