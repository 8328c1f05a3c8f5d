/*
 * Robolectric tests of the help screen's deletion links on a tablet-sized configuration: one
 * deletes the world-ranking account, the other the cloud backup. Each test opens HelpActivity and
 * taps a named link. To do that it reads the loaded page's HTML and passes the resolved href to
 * the WebView client. It then answers the confirmation dialogs with their positive button. Most
 * helpers idle the main looper after acting, so posted dialogs and callbacks exist before the next
 * step reads them.
 */
package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.firebase.ui.auth.SignInActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.FirebaseStorage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import host.server.AppServers;
import jp.co.ixvomex.awapi.ServerReplies;
import jp.co.ixvomex.ranking.LeaderBoardActivityTest;
import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.util.MyHelpers;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityDeleteTest {
	/**
	 * Called before every test, ahead of any page fetch or profile request below.
	 */
	@Before
	public void startServers() {
		AppServers.start();
	}

	static HelpActivity openHelp() {
		// As the top screen's help button opens it.
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class)).setup().get();
		// Idling runs whatever setup posted to the main thread, so the last loaded URL that tap
		// reads is in place.
		shadowOf(Looper.getMainLooper()).idle();
		return help;
	}

	/** A tap on the link of the help page whose text is given. */
	static String tap(HelpActivity help, String text) throws Exception {
		// The link is searched for in the HTML of the page the WebView last loaded, read afresh
		// from that URL as UTF-8.
		WebView view = help.findViewById(R.id.webView);
		String page = shadowOf(view).getLastLoadedUrl();
		String html;
		try (InputStream in = new URL(page).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// Only an anchor written exactly as <a href="...">text</a> matches. Pattern.quote keeps
		// any regex characters in the text literal, and if no anchor is found the assertion fails
		// with the text as its message.
		Matcher m = Pattern.compile("<a href=\"([^\"]+)\">" + Pattern.quote(text) + "</a>").matcher(html);
		assertTrue(text, m.find());
		String link = URI.create(page).resolve(m.group(1)).toString();
		// The client must consume the link (return true) rather than let the WebView navigate; the
		// looper is then idled so the dialog or screen it posts appears.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
		shadowOf(Looper.getMainLooper()).idle();
		return link;
	}

	/** The sign-in screen the app started runs, and its result comes back. */
	static void signIn(Activity activity) {
		// Takes the intent the activity last started for a result and runs SignInActivity on it.
		// That screen's result code and data are then returned through receiveResult, as the
		// platform would when it finishes.
		Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
		ActivityController<SignInActivity> screen = Robolectric.buildActivity(SignInActivity.class, signIn).setup();
		shadowOf(activity).receiveResult(signIn, shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Idles first so a dialog posted by the previous step is the latest one; the cast assumes the
	 * newest dialog is an AlertDialog.
	 */
	private static AlertDialog dialog() {
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	/**
	 * Presses the positive button of the newest dialog and idles, so the next confirmation or
	 * result dialog is shown before the caller goes on.
	 */
	private static void yes() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** On tablets the help page's account and backup links delete them instead of opening the pages. */
	@Test
	@Config(qualifiers = "w1280dp-h800dp")
	public void onATabletTheAccountLinkDeletesTheRankingAccountAfterTwoConfirmations() throws Exception {
		// The id returned here is used at the end to query the ranking profile.
		String userId = LeaderBoardActivityTest.registeredUser();
		HelpActivity help = openHelp();
		// Guards the qualifier: the deletion path is only reached when the app sees a tablet.
		assertTrue(MyHelpers.isTablet());

		tap(help, "World ranking account");
		// Two confirmations in a row, each on its own dialog.
		yes();
		yes();
		// The reply arrives asynchronously, so the test waits until the newest dialog's message
		// mentions 受付番号.
		ServerReplies.await(() -> message(dialog()).contains("受付番号"));
		// (?s) lets . span line breaks, so any text may come first, but the message must end in
		// exactly six digits followed by です。, as in 受付番号は 123456 です。
		assertTrue(message(dialog()).matches("(?s).*受付番号は \\d{6} です。"));
		// Both ranking preferences are gone locally as well as on the server.
		assertFalse(MyHelpers.getPrefs().contains("rankingUserId"));
		assertFalse(MyHelpers.getPrefs().contains("rankingAgreement"));
		// Afterwards the profile lookup for the deleted id must answer 404.
		HttpURLConnection profile = (HttpURLConnection) new URL("https://scores.example/rest/wapi/ranking/@profile/?user_id=" + userId).openConnection();
		assertEquals(404, profile.getResponseCode());
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp")
	public void onATabletTheBackupLinkDeletesTheBackupAndSignsOut() throws Exception {
		HelpActivity help = openHelp();
		// The user is signed in before the backup path is taken and the gzip data is placed there.
		FirebaseAuth.getInstance().signIn();
		String path = help.getBackupPath();
		// The backup content is gzip-compressed JSON; closing the GZIPOutputStream in
		// try-with-resources writes the trailer before the bytes are taken.
		ByteArrayOutputStream gz = new ByteArrayOutputStream();
		try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
			out.write("{\"DC\":\"{}\"}".getBytes(StandardCharsets.UTF_8));
		}
		FirebaseStorage.getInstance().g().a(path).h(gz.toByteArray());

		tap(help, "Backup");
		yes();
		// Deleting the backup sends the user through the sign-in screen again, whose result is fed
		// back before the done message is checked.
		signIn(help);
		assertEquals("バックアップを削除しました。", message(dialog()));
		// A one-element array lets the lambda set the flag, as captured locals must be effectively
		// final.
		boolean[] gone = {false};
		// The flag turns true only through the failure listener, which runs during the idle below.
		FirebaseStorage.getInstance().g().a(path).d(1 << 20).addOnFailureListener(e -> gone[0] = true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(gone[0]);
		// The deletion also signs the user out.
		assertEquals(null, FirebaseAuth.getInstance().getCurrentUser());
	}
}
