package jp.co.ixvomex.awapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.server.AppServers;
import jp.co.ixvomex.solitaire.activities.SplashActivity;
import jp.co.ixvomex.solitaire.common.GameUser;

/** The client's error paths: what its listeners get when a reply is not what was asked for. */
@RunWith(RobolectricTestRunner.class)
public class AWapiRequestDownloaderTest {
	/** What a listener was told: the result, or the error code and the HTTP status. */
	private static final class Told<T> implements AWapiOnRequestResultListener<T> {
		volatile boolean done;
		T result;
		int errorCode;
		int status;

		@Override
		public void onResponse(int statusCode, T result) {
			this.status = statusCode;
			this.result = result;
			done = true;
		}

		@Override
		public void onError(int errorCode, int statusCode) {
			this.errorCode = errorCode;
			this.status = statusCode;
			done = true;
		}
	}

	@Before
	public void launch() {
		AppServers.start();
		Robolectric.buildActivity(SplashActivity.class).create();
	}

	@Test
	public void anErrorStatusReachesOnErrorWithTheStatus() {
		// The ranking server knows no such user.
		Told<JSONObject> told = new Told<>();
		GameUser.getInstance().requestProfile("999999", told);
		ServerReplies.await(() -> told.done);
		assertNull(told.result);
		assertEquals(-1, told.errorCode);
		assertEquals(404, told.status);
	}

	@Test
	public void aReplyThatIsNoJsonReachesOnError() {
		// A page where JSON was expected.
		Told<HashMap<String, String>> told = new Told<>();
		new AWapiRequestDownloader().requestMap("https://contents.example/common_contents/help/index.html",
				new HashMap<String, String>(), "", told);
		ServerReplies.await(() -> told.done);
		assertNull(told.result);
		assertEquals(-1, told.errorCode);
		assertEquals(200, told.status);
	}

	@Test
	public void aRefusalInTheReplyIsFalse() {
		// The server saves no profile for a user it does not know: "ret" is 1.
		Told<Boolean> told = new Told<>();
		GameUser.getInstance().updateProfile("999999", "Ace", "Canada", "1", false, told);
		ServerReplies.await(() -> told.done);
		assertEquals(200, told.status);
		assertFalse(told.result);
	}
}
