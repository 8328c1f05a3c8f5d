/*
 * Drives LeaderBoardActivity through its WebView. Tests read the URL last handed to the view, call
 * the WebViewClient's callbacks themselves (pageFinished, tap), and fetch the served pages over
 * HTTP to find the links a user would tap. registeredUser makes a user known to the ranking server
 * and stores that user's id and agreement, so tests that need a registered user call it before
 * opening the screen. The static score and ranking calls are checked through answer, which waits
 * for their Handler.Callback message. After each test, teardown waits until no ad settings
 * download is still running.
 */
package jp.co.ixvomex.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.io.InputStream;
import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.server.AppServers;
import jp.co.ixvomex.ad.util.FileDownloader;
import jp.co.ixvomex.awapi.ServerReplies;
import jp.co.ixvomex.solitaire.activities.DealInfoActivity;
import jp.co.ixvomex.solitaire.activities.SettingsTestSupport;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

@RunWith(RobolectricTestRunner.class)
public class LeaderBoardActivityTest {
	@Before
	public void startServers() {
		AppServers.start();
	}

	private static WebView web(LeaderBoardActivity activity) {
		return activity.findViewById(R.id.leader_board_web);
	}

	private static String url(LeaderBoardActivity activity) {
		// This is the URL of the latest load the activity asked for, not a page the view reached
		// by itself.
		return shadowOf(web(activity)).getLastLoadedUrl();
	}

	/** The page the WebView was given finished loading, as the WebView reports it. */
	private static void pageFinished(LeaderBoardActivity activity) {
		WebView view = web(activity);
		// The WebView here fetches no pages, so the activity's page-finished handling runs only
		// when a test calls it, with the current URL.
		shadowOf(view).getWebViewClient().onPageFinished(view, url(activity));
	}

	/** A tap on a link of the page. */
	private static void tap(LeaderBoardActivity activity, String link) {
		WebView view = web(activity);
		WebViewClient client = shadowOf(view).getWebViewClient();
		// Each tapped link must be claimed by the activity (true), so the view itself does not
		// load it. The idle then runs whatever the activity posted to the main looper.
		assertTrue(client.shouldOverrideUrlLoading(view, link));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The links of the page at the URL, as the stand-in serves it. */
	private static List<String> links(String pageUrl) throws Exception {
		String html;
		try (InputStream in = new URL(pageUrl).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		List<String> links = new ArrayList<>();
		// Only double-quoted href attributes match, in page order, so get(0) and get(1) are the
		// page's first and second links.
		Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
		while (m.find()) links.add(URI.create(pageUrl).resolve(m.group(1)).toString());
		return links;
	}

	/**
	 * If some download never ends, the wait fails after ServerReplies' 30 seconds rather than
	 * blocking the run.
	 */
	@After
	public void adDownloadsEnd() {
		// The ad settings' downloads write the preferences as they end: a write still pending when
		// the next test starts is dropped, and its download would wait for it forever.
		ServerReplies.await(() -> FileDownloader.runningCount <= 0);
	}

	@Test
	public void firstVisitAsksForTheAgreementThenRegistersTheUser() throws Exception {
		// As the play screen opens it when a score waits for the agreement.
		LeaderBoardActivity activity = Robolectric.buildActivity(LeaderBoardActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LeaderBoardActivity.class)).setup().get();
		// Lets the work the activity posted while starting, such as the first load, run before the
		// URL is read.
		shadowOf(Looper.getMainLooper()).idle();

		String first = url(activity);
		// Where the welcome URL below carries the user id, this URL has 1, since no user is
		// registered yet.
		assertEquals("https://scores.example/ranking/en/1/4/klondike/first/", first);
		// The button panel stays hidden until registration. It is visible after the welcome page
		// loads.
		assertEquals(View.GONE, activity.findViewById(R.id.home_button_panel).getVisibility());

		// The first page's "Agree" link leads to the welcome page.
		String agree = links(first).get(0);
		tap(activity, agree);
		assertEquals(agree, url(activity));
		// Finishing the welcome page's load is what stores the agreement and starts the
		// registration.
		pageFinished(activity);

		SharedPreferences prefs = MyHelpers.getPrefs();
		assertTrue(prefs.getBoolean("rankingAgreement", false));
		// Registration completes asynchronously, so the test first waits for the stored id and
		// then for the reload whose URL contains it. The second wait needs the id, so the order
		// matters.
		ServerReplies.await(() -> prefs.getString("rankingUserId", null) != null);
		String userId = prefs.getString("rankingUserId", null);
		ServerReplies.await(() -> url(activity).contains("/" + userId + "/"));
		assertEquals("https://scores.example/ranking/en/" + userId + "/4/klondike/welcome/?kiyaku=1", url(activity));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.home_button_panel).getVisibility());
		assertEquals(userId, LeaderBoardActivity.getRankingUserId());
	}

	/** A user the ranking server knows, who has agreed, as the first visit leaves them. */
	public static String registeredUser() throws Exception {
		// The form body app_id=4 matches the 4 that the ranking URLs carry after the user id.
		HttpURLConnection post = (HttpURLConnection) new URL("https://scores.example/rest/wapi/ranking/@regist_user/").openConnection();
		post.setRequestMethod("POST");
		post.setDoOutput(true);
		post.getOutputStream().write("app_id=4".getBytes(StandardCharsets.UTF_8));
		String userId;
		try (InputStream in = post.getInputStream()) {
			userId = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("userId");
		}
		// commit writes synchronously, so the id and the agreement are stored before the caller
		// opens the screen.
		RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0).edit()
				.putString("rankingUserId", userId).putBoolean("rankingAgreement", true).commit();
		return userId;
	}

	private static LeaderBoardActivity openDealBoard() {
		// As the deal info screen opens the deal's board.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeaderBoardActivity.class);
		// Board 377 and key 12 appear in the board URL as .../377/5/leader_board/?key=12.
		intent.putExtra("leaderBoardId", "377");
		intent.putExtra("key", "12");
		LeaderBoardActivity activity = Robolectric.buildActivity(LeaderBoardActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static boolean selected(LeaderBoardActivity activity, int buttonId) {
		// The selected button in the panel marks which page is shown.
		return activity.findViewById(R.id.home_button_panel).findViewById(buttonId).isSelected();
	}

	@Test
	public void theButtonsLeadThroughTheRankingPages() throws Exception {
		String userId = registeredUser();
		LeaderBoardActivity activity = openDealBoard();
		String home = "https://scores.example/ranking/en/" + userId + "/";
		String board = home + "377/5/leader_board/?key=12";
		assertEquals(board, url(activity));
		assertTrue(selected(activity, R.id.button_to_ranking));

		// The deal's key goes with every page but the game list.
		activity.onClickUp(null);
		assertEquals(home + "4/board_list/?key=12", url(activity));
		assertTrue(selected(activity, R.id.button_to_games));
		activity.onClickUp(null);
		assertEquals(home + "1/game_list/", url(activity));
		assertTrue(selected(activity, R.id.button_to_apps));
		activity.onClickUp(null);
		assertEquals(home + "1/game_list/", url(activity));

		activity.onClickToGames(null);
		assertEquals(home + "4/board_list/?key=12", url(activity));
		activity.onClickToApps(null);
		assertEquals(home + "1/game_list/", url(activity));
		activity.onClickToProfile(null);
		// Only the prefix is checked, so whatever follows dummy= is left open.
		assertTrue(url(activity).startsWith(home + "profile_edit/?dummy="));
		assertTrue(selected(activity, R.id.button_to_profile));
		activity.onClickToRanking(null);
		assertEquals(board, url(activity));

		activity.onClickBack(null);
		// Back closes the screen rather than stepping back through the pages.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theCancelLinkOfTheFirstPageClosesTheScreen() throws Exception {
		LeaderBoardActivity activity = Robolectric.buildActivity(LeaderBoardActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LeaderBoardActivity.class)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		String cancel = links(url(activity)).get(1);
		assertEquals("app://close", cancel);
		tap(activity, cancel);
		assertTrue(activity.isFinishing());
		// Not even false is stored: cancelling leaves the agreement key absent.
		assertFalse(MyHelpers.getPrefs().contains("rankingAgreement"));
	}

	@Test
	public void theUploadLinkSendsThePickedPictureAndReloadsTheProfile() throws Exception {
		String userId = registeredUser();
		LeaderBoardActivity activity = openDealBoard();
		activity.onClickToProfile(null);
		// This is granted before the upload link is tapped. The checks below expect the picker as
		// the next started activity.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

		String upload = null;
		for (String link : links(url(activity))) if (link.startsWith("app://image/")) upload = link;
		assertEquals("app://image/upload/", upload);
		tap(activity, upload);
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());

		// The picker answers with a picture the content resolver can read.
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// When the content resolver opens the picked URI, it returns these PNG bytes.
		shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(SettingsTestSupport.png(300, 240, 0xff0000)));
		// Delivers the picker's answer to the activity as RESULT_OK, with the picked URI as the
		// data.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

		// The profile reloads with upload_image=done once the upload has ended. The server then
		// serves the picture as user_img/<id>.png.
		ServerReplies.await(() -> url(activity).contains("upload_image=done"));
		assertTrue(url(activity).startsWith("https://scores.example/ranking/en/" + userId + "/profile_edit/?dummy="));
		HttpURLConnection image = (HttpURLConnection) new URL("https://scores.example/user_img/" + userId + ".png").openConnection();
		assertEquals(200, image.getResponseCode());
	}

	/** Sends what a registering call hands its callback, and waits for it. */
	private static Message answer(java.util.function.Consumer<Handler.Callback> call) {
		// The one-element array lets the lambda store the message. Returning true marks the
		// message as handled.
		Message[] answer = new Message[1];
		call.accept(msg -> {
			answer[0] = msg;
			return true;
		});
		ServerReplies.await(() -> answer[0] != null);
		return answer[0];
	}

	@Test
	public void aWinsTimeOnTheDealBoardShowsInTheDealInfo() throws Exception {
		String userId = registeredUser();
		LeaderBoardActivity board = openDealBoard();
		// As the play screen registers the clear time of deal 4711 after a win.
		String gameId = GameOptions.getInstance().currentGameId;
		// The board id depends on the current game's flag: 379 when the flag is enabled, else 377.
		String boardId = GameOptions.getInstance().isFlagEnabled(gameId) ? "379" : "377";
		Message registered = answer(done -> LeaderBoardActivity.registerScore(boardId, "4711", "95", done));
		// A "ret" of "0" is what a successful registration answers here.
		assertEquals("0", ((HashMap<?, ?>) registered.obj).get("ret"));
		board.finish();

		// As the play screen opens the deal's info.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DealInfoActivity.class);
		// The same deal id as the registered score, passed as an int. The info screen is expected
		// to show that score as first, with 95 and "Player <id>".
		intent.putExtra("dealId", 4711);
		DealInfoActivity info = Robolectric.buildActivity(DealInfoActivity.class, intent).setup().get();
		TextView rank = info.findViewById(jp.co.ixvomex.solitaire.R.id.text_rank);
		// The rank arrives asynchronously, so the check waits until the text is filled in.
		ServerReplies.await(() -> rank.getText().length() > 0);
		assertEquals(info.getString(jp.co.ixvomex.solitaire.R.string.rank_first), rank.getText().toString());
		assertEquals("95", ((TextView) info.findViewById(jp.co.ixvomex.solitaire.R.id.text_score)).getText().toString());
		assertEquals("Player " + userId, ((TextView) info.findViewById(jp.co.ixvomex.solitaire.R.id.text_name)).getText().toString());
	}

	@Test
	public void theWorldRankingTakesAWinsScoreOnlyAfterTheAgreement() throws Exception {
		LeaderBoardActivity board = openDealBoard();
		// With no registered user, registerRanking returns false and the callback's obj is the
		// string "agree" instead of a reply map.
		Message asked = answer(done -> assertFalse(LeaderBoardActivity.registerRanking("klondike", "700", "95", "1", "0", done)));
		assertEquals("agree", asked.obj);
		board.finish();

		registeredUser();
		// A board is opened again after registering; its activity is not kept.
		openDealBoard();
		Message registered = answer(done -> assertTrue(LeaderBoardActivity.registerRanking("spider", "700", "95", "1", "8", done)));
		assertEquals("0", ((HashMap<?, ?>) registered.obj).get("ret"));
		// The reply's "ranking" is "1" for this first score.
		assertEquals("1", ((HashMap<?, ?>) registered.obj).get("ranking"));
	}

	@Test
	public void theChallengeRankingShowsAnInterstitialAsOftenAsTheAdSettingsSay() throws Exception {
		String userId = registeredUser();
		// The ad settings ask for an interstitial on half the visits.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("inst_percentage", "50").commit();
		// As the daily challenge screen opens its ranking.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeaderBoardActivity.class);
		intent.putExtra("leaderBoardId", "433");
		intent.putExtra("key", "0_20260101");
		intent.putExtra("showInterstitial", true);

		LeaderBoardActivity first = Robolectric.buildActivity(LeaderBoardActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("https://scores.example/ranking/en/" + userId + "/433/5/leader_board/?key=0_20260101", url(first));
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(first);
		// Per the assertions with inst_percentage 50, the first visit shows no ad and counts one
		// pass, and the board stays visible.
		assertEquals(1, settings.getInt("inst_pass_count", -1));
		assertEquals(View.VISIBLE, first.findViewById(R.id.leader_board_main).getVisibility());
		first.onClickBack(null);

		LeaderBoardActivity second = Robolectric.buildActivity(LeaderBoardActivity.class, intent).setup().get();
		// Ten seconds of looper time let the second visit's interstitial show and close.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// The second visit showed the ad, which gave the board back when it closed.
		assertEquals(0, settings.getInt("inst_pass_count", -1));
		assertEquals(View.VISIBLE, second.findViewById(R.id.leader_board_main).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.progressBar1).getVisibility());
	}
}
