package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.FirebaseStorage;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import host.server.AppServers;
import jp.co.ixvomex.ranking.LeaderBoardActivityTest;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/** On tablets the help page's account and backup links delete them instead of opening the pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class HelpActivityTabletTest {
	@Before
	public void startServers() {
		AppServers.start();
	}

	private static AlertDialog dialog() {
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	private static void yes() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theAccountLinkDeletesTheRankingAccountAfterTwoConfirmations() throws Exception {
		LeaderBoardActivityTest.registeredUser();
		HelpActivity help = HelpActivityTest.openHelp();
		assertTrue(MyHelpers.isTablet());

		HelpActivityTest.tap(help, "World ranking account");
		yes();
		yes();
		HelpActivityTest.await(() -> message(dialog()).contains("受付番号"));
		assertTrue(message(dialog()).matches("(?s).*受付番号は \\d{6} です。"));
		assertFalse(MyHelpers.getPrefs().contains("rankingUserId"));
		assertFalse(MyHelpers.getPrefs().contains("rankingAgreement"));
	}

	@Test
	public void theBackupLinkDeletesTheBackupAndSignsOut() throws Exception {
		HelpActivity help = HelpActivityTest.openHelp();
		FirebaseAuth.getInstance().signIn();
		String path = help.getBackupPath();
		ByteArrayOutputStream gz = new ByteArrayOutputStream();
		try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
			out.write("{\"DC\":\"{}\"}".getBytes(StandardCharsets.UTF_8));
		}
		FirebaseStorage.getInstance().g().a(path).h(gz.toByteArray());

		HelpActivityTest.tap(help, "Backup");
		yes();
		HelpActivityTest.signIn(help);
		assertEquals("バックアップを削除しました。", message(dialog()));
		boolean[] gone = {false};
		FirebaseStorage.getInstance().g().a(path).d(1 << 20).addOnFailureListener(e -> gone[0] = true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(gone[0]);
		assertEquals(null, FirebaseAuth.getInstance().getCurrentUser());
	}
}
