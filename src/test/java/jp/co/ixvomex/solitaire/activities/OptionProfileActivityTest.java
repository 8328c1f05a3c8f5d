/*
 * Tests the ranking profile screen against local test servers started before each test. Agreeing
 * registers a user id; editing the name, country, gender and picture and then saving pushes the
 * profile to the ranking server. The terms link opens an agreement page the server serves, and an
 * account the server does not know leaves the form locked. Server replies arrive on other threads,
 * so the tests wait with ServerReplies.await on a visible condition rather than a fixed idle, and
 * read what the server stored back through its profile endpoint.
 */
package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import host.server.AppServers;
import jp.co.ixvomex.awapi.ServerReplies;
import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.util.MyHelpers;

@RunWith(RobolectricTestRunner.class)
public class OptionProfileActivityTest {
	@Before
	public void startServers() {
		// Runs before each test so that every network call the screen makes, and the profile
		// read-back, has a server to answer it.
		AppServers.start();
	}

	private static OptionProfileActivity open() {
		// Builds the activity with an explicit intent, then drains the main looper so work posted
		// during setup has run before the assertions.
		OptionProfileActivity activity = Robolectric.buildActivity(OptionProfileActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OptionProfileActivity.class)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static String text(OptionProfileActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** What the ranking server keeps of the user. */
	private static JSONObject profile(String userId) throws Exception {
		// Posts app_id and user_id as a form body to the ranking server's profile endpoint and
		// parses the JSON reply, so the test checks the server's copy rather than the screen's.
		HttpURLConnection post = (HttpURLConnection) new URL("https://scores.example/rest/wapi/ranking/@profile/").openConnection();
		post.setRequestMethod("POST");
		post.setDoOutput(true);
		post.getOutputStream().write(("app_id=4&user_id=" + userId).getBytes(StandardCharsets.UTF_8));
		try (InputStream in = post.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/**
	 * Idles before taking the latest dialog so the picker opened by the click exists, clicks the
	 * item by position, then idles again so the choice's handler has updated the views.
	 */
	private static void choose(int index) {
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(dialog).clickOnItem(index);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void agreeingRegistersTheUserAndEditingSavesTheProfile() throws Exception {
		OptionProfileActivity activity = open();
		// Before the user agrees, the name field is disabled.
		assertFalse(activity.findViewById(R.id.profile_name_input).isEnabled());

		activity.findViewById(R.id.RankingServiceloginButton).performClick();
		// Registration counts as done only when a default name has appeared and the progress
		// overlay is gone; the wait needs both conditions.
		ServerReplies.await(() -> text(activity, R.id.profile_name_input).length() > 0
				&& activity.findViewById(R.id.progressLayout).getVisibility() == View.GONE);
		String userId = MyHelpers.getPrefs().getString("rankingUserId", null);
		assertNotNull(userId);
		// The default name is "Player " plus the new id, so id 123 gives "Player 123"; country and
		// gender start unset.
		assertEquals("Player " + userId, text(activity, R.id.profile_name_input));
		assertEquals("---", text(activity, R.id.profile_country_text));
		assertEquals("Not specified", text(activity, R.id.profile_sex_text));
		assertTrue(activity.findViewById(R.id.profile_name_input).isEnabled());

		((EditText) activity.findViewById(R.id.profile_name_input)).setText("Ace");
		((View) activity.findViewById(R.id.profile_country_text).getParent()).performClick();
		// Positions in the lists: country index 2 is Canada and gender index 1 is Female, as the
		// assertions that follow check.
		choose(2);
		assertEquals("Canada", text(activity, R.id.profile_country_text));
		((View) activity.findViewById(R.id.profile_sex_text).getParent()).performClick();
		choose(1);
		assertEquals("Female", text(activity, R.id.profile_sex_text));

		// A picture from the picker.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		activity.findViewById(R.id.profile_user_img).performClick();
		choose(0);
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/9");
		// The content resolver is given a 260 by 300 PNG for the picked URI, and receiveResult
		// delivers that URI as the picker's result.
		shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(SettingsTestSupport.png(260, 300, 0x0000ff)));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

		activity.findViewById(R.id.TopSaveBtn).performClick();
		// Saving finishes the screen once the server has replied. The server's record then holds
		// the edits, with gender stored as "2" for list index 1 and the picture under a path named
		// after the user id.
		ServerReplies.await(activity::isFinishing);
		JSONObject saved = profile(userId);
		assertEquals("Ace", saved.getString("nickname"));
		assertEquals("Canada", saved.getString("country_name"));
		assertEquals("2", saved.getString("gender"));
		assertEquals("/user_img/" + userId + ".png", saved.getString("image_url"));
	}

	@Test
	public void theTermsOfServiceOpenTheAgreementPage() throws Exception {
		OptionProfileActivity activity = open();
		activity.onClickTermsOfService(null);
		// The started intent targets WebViewActivity with a "url" extra; the page must load
		// exactly that URL, which must be on the ranking host, end with the agreement path and
		// answer 200 from the test server.
		Intent terms = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), terms.getComponent().getClassName());

		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, terms).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
		assertEquals(terms.getStringExtra("url"), url);
		assertTrue(url.startsWith("https://scores.example/"));
		assertTrue(url.endsWith("/0/agreement/"));
		HttpURLConnection served = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, served.getResponseCode());
	}

	@Test
	public void anAccountTheServerNoLongerKnowsCannotBeEdited() {
		// Agreed, with an account the ranking server has not got (deleted from another device).
		RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0).edit()
				.putString("rankingUserId", "999999").putBoolean("rankingAgreement", true).commit();
		// The preferences already hold an agreed account id that the test server does not know, so
		// simply opening the screen triggers the lookup whose failure shows the alert.
		OptionProfileActivity activity = open();
		ServerReplies.await(() -> ShadowDialog.getLatestDialog() != null);

		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.textBreakSquat),
				((TextView) alert.findViewById(android.R.id.message)).getText().toString());
		// After the alert, the progress overlay is hidden, the name field stays disabled and the
		// save button is gone.
		assertEquals(View.GONE, activity.findViewById(R.id.progressLayout).getVisibility());
		assertFalse(activity.findViewById(R.id.profile_name_input).isEnabled());
		assertEquals(View.GONE, activity.findViewById(R.id.TopSaveBtn).getVisibility());
	}
}
