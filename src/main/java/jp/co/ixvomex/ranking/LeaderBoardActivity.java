/*
 * Shows an online score ranking inside a WebView and drives the first-run registration flow around
 * it. onCreate takes the board and optional score from the Intent, then either posts FirstRegist
 * (no stored account id, or no recorded agreement) or loads the page URL built by buildUrl.
 * MyWebViewClient reacts to each finished page: a matching welcome page records the agreement and,
 * without an account, starts account creation answered by RegisterUserListener, while a score held
 * in pendingParams is replayed once the user reaches a leader board or saves the profile. Two
 * orientation-specific tab panels are kept in step with the current URL, and an interstitial ad
 * may be shown on a percentage cadence kept in preferences. Static helpers send scores or fetch
 * boards and hand the results to a Handler.Callback.
 */
package jp.co.ixvomex.ranking;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;

import jp.co.ixvomex.ad.adprofit.Adprofit;
import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;
import jp.co.ixvomex.awapi.AWapiRequestDownloader;
import jp.co.ixvomex.solitaire.ad.Ad;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.manager.MyBackupAgent;
import jp.co.ixvomex.solitaire.util.MyHelpers;

import org.json.JSONObject;

public class LeaderBoardActivity extends WebActivity {
    /**
     * Zero flag used as the initial value of rankingMode and of the panel flag in onPageFinished.
     */
    public static final int FLAG_NONE = 0;

	/**
	 * Request code shared by both places that launch the image picker; resolveImagePath resolves a
	 * result only when its code equals this value, the Integer being unboxed for the comparison.
	 */
	private static final Integer REQUEST_PICK_IMAGE = 1;

	/**
	 * First path segment of every ranking URL and the suffix of the local error page; onCreate
	 * switches it to "ja" only when the default locale equals Locale.JAPAN, so any other locale
	 * stays "en".
	 */
	String language = "en";
	/**
	 * Ranking account id read from the "rankingUserId" preference; it stays null until
	 * RegisterUserListener stores the id returned by account creation, and a null value sends
	 * onCreate into the first-run flow.
	 */
	String userId;
	/**
	 * Board used by the Ranking tab: the "leaderBoardId" extra when given, otherwise the title of
	 * the current game; it is also the last path segment of the first-run page.
	 */
	String leaderBoardId = null;
	/**
	 * Optional "key" extra; when present buildUrl switches the app segment from "1" to "5" and
	 * appends it as a key query parameter.
	 */
	private String key;
	/**
	 * Optional "uuid" extra tied to the incoming score; onCreate drops it and the score when it
	 * matches the saved "rankingUUID", and onPageFinished saves and clears it once the
	 * registration page has loaded, so one score is submitted only once.
	 */
	private String uuid;
	public static int rankingMode = FLAG_NONE;
	/**
	 * Board id and score held back while no account exists; only PostWaitRequestAndToUrl consumes
	 * it, and it nulls the map before loading so the score is replayed a single time.
	 */
	private HashMap<String, String> pendingParams;

	/**
	 * Builds one of three page URLs: the board list when gameId is null (the score is then
	 * ignored), a registering board URL with reg, access_key and score in the query when a score
	 * is given, or the plain board. Example: language "en", userId "42", gameId "g", score "100",
	 * key "k" gives /ranking/en/42/g/5/leader_board/?reg=1&access_key=...&score=100&key=k.
	 */
	private String buildUrl(String gameId, String score) {
		String url;

		// ゲームID未設定ならゲーム選択モード
		String appId;
		if (key != null) {
			appId = "5";
		} else {
			appId = "1";
		}
		if (gameId == null) {
			url = String.format(Locale.US, "https://scores.example/ranking/%s/%s/%s/board_list/",
					language, userId, "4");
		} else if (score != null) {
			url = String.format(Locale.US, "https://scores.example/ranking/%s/%s/%s/%s/leader_board/" +
					"?reg=1&access_key=YOUR_ACCESS_KEY" +
					"&score=%s",
					language, userId, gameId, appId, score);
		} else {
			url = String.format(Locale.US, "https://scores.example/ranking/%s/%s/%s/%s/leader_board/",
					language, userId, gameId, appId);
		}
		// The key is joined with "&" when the registering branch already opened a query string and
		// with "?" otherwise, so the URL stays well formed in both cases.
		if (key != null) {
			url += ((url.indexOf('?') >= 0 ? "&key=" : "?key=") + key);
		}

		return url;
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * Configuration for the request downloader calls that use relative paths (image upload and
	 * account creation): a base URL plus basic-auth user and password entries.
	 */
	private HashMap<String, String> getAuthParams() {
		HashMap<String, String> params = new HashMap<>();
		params.put("BASE_URL", "https://scores.example/rest/wapi/");
		params.put("BASIC_AUTH_USER", "YOUR_BASIC_AUTH_USER");
		params.put("BASIC_AUTH_PASSWD", "YOUR_BASIC_AUTH_PASSWORD");
		return params;
	}

	/**
	 * Requests the key-scoped friend board as JSON for the user id stored in preferences, without
	 * checking the ranking agreement. Both outcomes call handler.handleMessage directly from the
	 * listener instead of posting it, with msg.obj holding the JSONObject on success and null on
	 * error, so callers must handle null.
	 */
	public static void fetchFriendBoard(String gameId, String key, int curLimit, final Handler.Callback handler) {
		HashMap<String, String> params = new HashMap<>();
		AWapiRequestDownloader requester = new AWapiRequestDownloader(params);
		// The language is chosen the same way as in onCreate, straight from the default locale,
		// because no activity instance is involved.
		String finalLang = Locale.JAPAN.equals(Locale.getDefault()) ? "ja" : "en";
		String finalUserId = MyHelpers.getPrefs().getString("rankingUserId", null);
		String url = String.format(Locale.US, "https://scores.example/ranking/%s/%s/%s/%s/leader_board_f_key/",
				finalLang, finalUserId, gameId, "5");
		HashMap<String, String> reqparams = new HashMap<>();
		reqparams.put("app_id", "4");
		reqparams.put("access_key", "YOUR_ACCESS_KEY");
		reqparams.put("key", key);
		reqparams.put("curLimit", "" + curLimit);
		requester.requestJson(url, reqparams, new AWapiOnRequestResultListener<JSONObject>() {
			@Override
			public void onResponse(int status, final JSONObject data) {
				String.format(Locale.US, "OK st=%d,res=%s",
						status, data.toString());

				Message msg = new Message();
				msg.obj = data;
				handler.handleMessage(msg);
			}

			@Override
			public void onError(int status, int errorCode) {
				String.format(Locale.US, "error st=%d,res=%d",
						status, errorCode);

				Message msg = new Message();
				msg.obj = null;
				handler.handleMessage(msg);
			}
		});
	}

	/**
	 * The layout holds two copies of the tab panel; this returns the one for the current
	 * orientation, the same one updateButtonsForOrientation makes visible.
	 */
	private View getCurrentPanel() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
				findViewById(R.id.home_button_panel_landscape) : findViewById(R.id.home_button_panel);
	}

	/**
	 * Returns null until the agreement flag is set, even when an account id is already stored.
	 */
	public static String getRankingUserId() {
		SharedPreferences prefs = MyHelpers.getPrefs();
		if (!prefs.getBoolean("rankingAgreement", false)) {
			return null;
		}
		return (prefs.getString("rankingUserId", null));
	}

	/**
	 * True once the ranking agreement has been accepted.
	 */
	public static boolean isAgreed() {
		return MyHelpers.getPrefs().getBoolean("rankingAgreement", false);
	}

	/**
	 * Shows the image error alert only for true; onActivityResult passes false on a cancelled pick
	 * so that case stays silent.
	 */
	private void showError(boolean isError) {
		if (isError) {
			MyHelpers.showAlert("Error", getResources().getString(R.string.ranking_image_error));
		}
	}

	/**
	 * Sends a score with reg=1 to the key-scoped board and passes the parsed map to
	 * handler.handleMessage; on error a fresh Message is passed, so msg.obj is null.
	 */
	public static void registerScore(String gameId, String key, String score, final Handler.Callback handler) {
		HashMap<String, String> params = new HashMap<>();
		AWapiRequestDownloader requester = new AWapiRequestDownloader(params);
		String finalLang = Locale.JAPAN.equals(Locale.getDefault()) ? "ja" : "en";
		String finalUserId = MyHelpers.getPrefs().getString("rankingUserId", null);
		String url = String.format(Locale.US, "https://scores.example/ranking/%s/%s/%s/%s/leader_board_f_key/",
				finalLang, finalUserId, gameId, "5");
		HashMap<String, String> reqparams = new HashMap<>();
		reqparams.put("app_id", "4");
		reqparams.put("reg", "1");
		reqparams.put("access_key", "YOUR_ACCESS_KEY");
		reqparams.put("score", score);
		reqparams.put("key", key);
		requester.requestMap(url, reqparams, "", new AWapiOnRequestResultListener<HashMap<String, String>>() {
			@Override
			public void onResponse(int status, final HashMap<String, String> data) {
				String.format(Locale.US, "st=%d,res=%s",
						status, data.toString());

				Message msg = new Message();
				msg.obj = data;
				handler.handleMessage(msg);
			}

			@Override
			public void onError(int status, int errorCode) {
				String.format(Locale.US, "st=%d,res=%d",
						status, errorCode);

				Message msg = new Message();
				handler.handleMessage(msg);
			}
		});
	}

	/**
	 * Returns false without any request when the agreement is missing, after synchronously passing
	 * a message whose obj is "agree"; otherwise queues a registration-only request and returns
	 * true before it completes. Results arrive later through handler, with the response map as obj
	 * whether or not ret is 0, so callers read "ret" themselves.
	 */
	public static boolean registerRanking(String gameId, String score, String suf1, String suf2, String suf3, final Handler.Callback handler) {
		SharedPreferences prefs = MyHelpers.getPrefs();
		if (!prefs.getBoolean("rankingAgreement", false)) {
			Message msg = new Message();
			msg.obj = "agree";
			handler.handleMessage(msg);
			return false;
		}

		HashMap<String, String> params = new HashMap<>();
		AWapiRequestDownloader requester = new AWapiRequestDownloader(params);
		String finalLang = Locale.JAPAN.equals(Locale.getDefault()) ? "ja" : "en";
		String finalUserId = prefs.getString("rankingUserId", null);
		String url = String.format(Locale.US, "https://scores.example/ranking/%s/%s/%s/%s/leader_board/",
				finalLang, finalUserId, gameId, "1");
		HashMap<String, String> reqparams = new HashMap<>();
		reqparams.put("app_id", "4");
		reqparams.put("reg", "1");
		reqparams.put("regonly", "1");
		reqparams.put("access_key", "YOUR_ACCESS_KEY");
		reqparams.put("score", score);
		requester.requestMap(url, reqparams, "", new AWapiOnRequestResultListener<HashMap<String, String>>() {
			@Override
			public void onResponse(int status, final HashMap<String, String> data) {
				String.format(Locale.US, "registRanking st=%d,res=%s",
						status, data.toString());

				String retStr = data.get("ret");
				// Both branches pass the same map; a missing or non-zero ret marks an API-level
				// failure inside it.
				if (retStr == null || Integer.valueOf(retStr) != 0) {
					Message msg = new Message();
					msg.obj = data;	// 返ってきたもの(APIエラー)
					handler.handleMessage(msg);
				} else {
					Message msg = new Message();
					msg.obj = data;
					handler.handleMessage(msg);
				}
			}

			@Override
			public void onError(int status, int errorCode) {
				String.format(Locale.US, "registRanking onError st=%d,res=%d",
						status, errorCode);

				// An error reported with code 200 produces no callback at all; any other code
				// passes a Message whose obj is null.
				if (errorCode != 200) {
					Message msg = new Message();
					handler.handleMessage(msg);
				}
			}
		});
		return true;
	}

	/**
	 * Shows the progress bar, center-crops the picked image to 200 by 200, saves it as PNG in the
	 * app files directory and only then uploads that copy with the user id; StartUploadImage
	 * handles the reply. If decoding or saving fails an alert is shown and no request is made.
	 */
	private void uploadImage(String imgPath) {
		webViewClient.progressBar.setVisibility(View.VISIBLE);
		Bitmap orgBitmap = MyHelpers.decodeAndCropBitmap(200, 200,
				imgPath, MyHelpers.ImageTrimPosition.CENTER);
		if (orgBitmap == null) {
			showError(true);
			orgBitmap = null;
			imgPath = null;
		} else {
			// Fixed file name, so each upload overwrites the previous copy; because the request
			// uses this copy, callers may delete their source file right after this method
			// returns.
			String newImgPath = MyHelpers.getAppContext().getFilesDir() + "/upimage.png";
			if (!MyHelpers.saveBitmapAsPng(orgBitmap, newImgPath)) {
				showError(true);
				orgBitmap.recycle();
				imgPath = null;
			} else {
				orgBitmap.recycle();
				imgPath = newImgPath;
			}
		}
		if (imgPath == null) {
			return;
		}

		AWapiRequestDownloader requester = new AWapiRequestDownloader(getAuthParams());
		HashMap<String, String> params = new HashMap<>();
		params.put("user_id", userId); // ユーザID
		params.put("image_file", "file://" + imgPath); // 画像ファイル
		requester.requestBoolean("ranking/@regist_image/", params, "", new StartUploadImage());
	}

	/**
	 * Does nothing before the client exists; the tab selection follows the target URL at once and
	 * is set again by onPageFinished when the page loads.
	 */
	final void loadPage(String url) {
		if (webViewClient == null) return;

		webViewClient.progressBar.setVisibility(View.VISIBLE);
		WebView webView = findViewById(R.id.leader_board_web);
		if (webView != null && url != null) {
			webView.loadUrl(url);
			updateTabSelection(url);
		}
	}

	/**
	 * Static, so it keeps no reference to the activity; the success path looks up
	 * MyHelpers.currentActivity when the posted task runs and does nothing if a different screen
	 * is in front. A false result or a request error shows an upload alert.
	 */
	private static class StartUploadImage implements AWapiOnRequestResultListener<Boolean> {

		@Override
		public void onResponse(int status, Boolean data) {
			if (data) {
				// 成功時、プロフィール編集ページをロード
				MyHelpers.handler.post(new Runnable() {
					@Override
					public void run() {
						Activity currentActivity = MyHelpers.currentActivity;
						if (!(currentActivity instanceof LeaderBoardActivity)) return;
						LeaderBoardActivity self = (LeaderBoardActivity) currentActivity;
						// The timestamp dummy parameter gives every reload of the profile page a
						// distinct URL.
						self.loadPage(String.format(Locale.US, "https://scores.example/ranking/%s/%s/profile_edit/?dummy=%s&upload_image=done",
								self.language, self.userId, "" + System.currentTimeMillis()));
					}
				});
			} else {
				MyHelpers.showAlert(null, "upload error");
			}

		}

		@Override
		public void onError(int status, int errorCode) {
			MyHelpers.showAlert(null, "upload error");
		}

	}

	/**
	 * Landscape leaves fullscreen and portrait enters it; then the selected states of the panel
	 * being hidden are copied by index onto the visible one and the two panels swap visibility.
	 */
	private void updateButtonsForOrientation(Configuration newConfig) {
		View vPanel = null;
		View nPanel = null;
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			MyHelpers.setFullscreen(false);

			vPanel = findViewById(R.id.home_button_panel_landscape);
			nPanel = findViewById(R.id.home_button_panel);
		} else {
			MyHelpers.setFullscreen(true);

			vPanel = findViewById(R.id.home_button_panel);
			nPanel = findViewById(R.id.home_button_panel_landscape);
		}
		// When both panels are hidden, as in the first-run flow after setPanelVisibility, a
		// rotation must not bring one back, so it stops here.
		if (vPanel.getVisibility() != View.VISIBLE && nPanel.getVisibility() != View.VISIBLE) return;

		ImageButton vImgBtns[] = new ImageButton[] {
				vPanel.findViewById(R.id.button_to_apps),
				vPanel.findViewById(R.id.button_to_games),
				vPanel.findViewById(R.id.button_to_ranking),
				vPanel.findViewById(R.id.button_to_profile),
		};
		ImageButton nImgBtns[] = new ImageButton[] {
				nPanel.findViewById(R.id.button_to_apps),
				nPanel.findViewById(R.id.button_to_games),
				nPanel.findViewById(R.id.button_to_ranking),
				nPanel.findViewById(R.id.button_to_profile),
		};
		// Relies on both arrays listing the four buttons in the same order.
		for (int index = 0; index < vImgBtns.length; ++index) {
			vImgBtns[index].setSelected(nImgBtns[index].isSelected());
		}
		nPanel.setVisibility(View.GONE);
		vPanel.setVisibility(View.VISIBLE);
	}

	/**
	 * タブ選択状態を変更
	 *
	 * @param url
	 */
	private void updateTabSelection(String url) {
		View panel = getCurrentPanel();
		ImageButton buttons[] = new ImageButton[] {
			panel.findViewById(R.id.button_to_apps),
			panel.findViewById(R.id.button_to_games),
			panel.findViewById(R.id.button_to_ranking),
			panel.findViewById(R.id.button_to_profile),
		};
		for (ImageButton button : buttons) {
			button.setSelected(false);
		}
		// Checks run in the order apps, games, profile; any other URL, including leader boards,
		// the first-run page and the local error page, selects the Ranking tab, and agreement
		// pages count as profile.
		boolean onApps = url.indexOf("/game_list/") >= 0;
		boolean onGames = url.indexOf("/board_list/") >= 0;
		boolean onProfile = url.indexOf("/profile_edit/") >= 0 || url.indexOf("/agreement/") >= 0;
		if (onApps) {
			buttons[0].setSelected(true);
		} else if (onGames) {
			buttons[1].setSelected(true);
		} else if (onProfile) {
			buttons[3].setSelected(true);
		} else {
			buttons[2].setSelected(true);
		}
	}

	// ボタンタップ
	public void onClickUp(View v) {
		// Up goes one level: nothing on the game list, board list to game list, and any other page
		// to the board list.
		String curUrl = ((WebView)findViewById(R.id.leader_board_web)).getUrl();
		if (curUrl == null) return;

		if (curUrl.indexOf("/game_list/") >= 0) return;

		if (curUrl.indexOf("/board_list/") >= 0) {
			// ランキングページ
			loadPage(String.format(Locale.US, "https://scores.example/ranking/%s/%s/1/game_list/", language, userId));
			return;
		}

		loadPage(buildUrl(null, null));
	}

	public void onClickToApps(View v) {
		loadPage(String.format(Locale.US, "https://scores.example/ranking/%s/%s/1/game_list/", language, userId));
	}

	public void onClickToGames(View v) {
		loadPage(buildUrl(null, null));
	}

	public void onClickToRanking(View v) {
		// A held-back score is registered first, by loading its registration URL, instead of
		// opening the plain board.
		if (pendingParams != null) {
			// まだpending処理をしていなければ、それを先に実行
			MyHelpers.handler.post(new PostWaitRequestAndToUrl());
			return;
		}
		loadPage(buildUrl(leaderBoardId, null));
	}

	public void onClickToProfile(View v) {
		loadPage(String.format(Locale.US, "https://scores.example/ranking/%s/%s/profile_edit/?dummy=%s",
				language, userId, "" + System.currentTimeMillis()));
	}

	/**
	 * Tries to turn the picked document Uri into a file path by provider: downloads (a raw: id or
	 * a lookup in public downloads), external storage (primary volume only) and otherwise a
	 * MediaStore image lookup by the numeric part of the id. Another request code, a missing
	 * intent or an unresolvable document gives null, which makes onActivityResult copy the stream
	 * instead.
	 */
	@SuppressLint("NewApi")
	protected String resolveImagePath(int request, Intent data) {
		try {
			ContentResolver contentResolver = getContentResolver();
			if (
					(REQUEST_PICK_IMAGE == request) &&
							(contentResolver != null) &&
							(data != null)
					) {
				String id = DocumentsContract.getDocumentId(data.getData());
				if ("com.android.providers.downloads.documents".equals(data.getData().getAuthority())) {
					// Example: the id "raw:/storage/x/a.png" becomes "/storage/x/a.png".
					if (id.startsWith("raw:/"))
						return id.replaceFirst("raw:", "");
					// A non-numeric id makes Long.valueOf throw NumberFormatException, a subclass
					// of IllegalArgumentException, so it ends in the catch below and null is
					// returned.
					Uri downloadUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));

					Cursor cursor = getContentResolver().query(downloadUri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
					if (cursor.moveToFirst()) {
						String filePath = cursor.getString(0);
						cursor.close();
						return filePath;
					} else
						cursor.close();

				} else if ("com.android.externalstorage.documents".equals(data.getData().getAuthority())) {
					final String docId = DocumentsContract.getDocumentId(data.getData());
					final String[] split = docId.split(":");
					// Example: "primary:Pictures/a.png" maps to the external storage directory
					// plus "/Pictures/a.png"; other volumes fall through to null.
					if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
						return (Environment.getExternalStorageDirectory() + "/" + split[1]);
					}
				} else {
					// Media ids have the form type:number; for "image:42" the query selects the
					// row whose _ID is 42 and reads its DATA column.
					String[] splits = id.split(":");
					if (splits.length > 1) {
						String imageId = splits[1];
						String[] selectionArgs = new String[]{
								imageId
						};
						String selection = MediaStore.Images.Media._ID + "=?";
						Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA}, selection, selectionArgs, null);
						if (cursor.moveToFirst()) {
							String filePath = cursor.getString(0);
							cursor.close();
							return filePath;
						} else
							cursor.close();
					}
				}
			}
		} catch (IllegalArgumentException iae) {

		}
		return null;
	}

	/**
	 * Only RESULT_OK is handled; a resolved path is uploaded if the file exists, otherwise the
	 * content stream is copied to a temporary file in the files directory, uploaded and deleted.
	 * Every failure path ends in the image error alert.
	 */
	@Override
	protected void onActivityResult(
			int requestCode,
			int resultCode,
			Intent data) {
		if (resultCode == RESULT_OK) {
			String imgPath = resolveImagePath(requestCode, data);
			if (imgPath == null || imgPath.length() == 0) {
				// 直接パスが取れなかった場合、ストリームから読み込んでコピー。
				InputStream in = null;
				try {
					in = new BufferedInputStream(
							getContentResolver().openInputStream(data.getData()));
					// uploadImage writes its own cropped copy before requesting, so this temporary
					// file can be deleted as soon as it returns.
					String cmpImagePath = MyHelpers.currentActivity.getFilesDir().getAbsolutePath() + "/temp$$.png";
					if (MyHelpers.copyStreamToFile(in, cmpImagePath)) {
						// 成功したら、転送処理
						in.close();
						System.gc();

						// 転送
						uploadImage(cmpImagePath);

						// ファイルを削除
						(new File(cmpImagePath)).delete();
						return;
					}
				} catch (IllegalArgumentException iae) {
					// 無視
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException ignored) {
						}
					}
				}
				// Reached when the copy fails or an exception was caught.
				showError(true);
			} else if (!(new File(imgPath)).exists()) {
				// ファイルが存在しない。エラー。
				showError(true);
			} else {
				System.gc();

				// 転送
				uploadImage(imgPath);
            }
        } else {
			showError(false);
        }
    }

	/**
	 * Resets the shared ad before leaving so a later launch does not inherit it.
	 */
	@Override
	public void onClickBack(View v) {
		dismissInterstitial();
		super.onClickBack(v);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateButtonsForOrientation(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 言語判定
		if (Locale.JAPAN.equals(Locale.getDefault())) {
			language = "ja";
		}

		// The layout and client are assigned before super.onCreate, and the client reaches the
		// activity only through a WeakReference so its later callbacks do not keep a finished
		// activity reachable.
		layoutId = R.layout.leader_board_alt;

		webViewClient = new MyWebViewClient();
		webViewClient.activityRef = new WeakReference<>(this);

		super.onCreate(savedInstanceState);

		// The pages load in leader_board_web, so it gets the client and settings that the base
		// class gave R.id.webView.
		WebView boardView = findViewById(R.id.leader_board_web);
		boardView.setWebViewClient(webViewClient);
		boardView.getSettings().setJavaScriptEnabled(true);

		// インテントから内容を取得
		Intent intent = getIntent();

		// インタースティシャル表示制御
		showInterstitial = intent.getBooleanExtra("showInterstitial", false);
		if (showInterstitial) {
			// An existing static ad is reused with its ids reapplied; after dismissInterstitial it
			// is null and a new one is created.
			if (interstitial == null) {
				interstitial = Ad.createInterstitialAd(true);
			} else {
				Ad.applyInterstitialIds(interstitial);
			}
			int tgtAdType = Ad.NONE;
			boolean show = false;
			// The do-while(false) provides early exits: a missing, non-numeric or non-positive
			// percentage leaves show false and does not touch the pass counter.
			do {
				int intersPercentage = 0;
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyHelpers.getAppContext());
				if (!prefs.contains("inst_percentage")) {
					break;
				}
				// インタースティシャル表示確率カウント
				try {
					intersPercentage = Integer.valueOf(prefs.getString("inst_percentage", "0"));
					if (intersPercentage <= 0) {
						break;
					}
				} catch (NumberFormatException e) {
					break;
				}
				// Integer division turns the percentage into a number of skipped visits. Example:
				// 25 gives 100/25-1 = 3, so counts 1 to 3 skip and the fourth visit shows the ad
				// and resets to 0; 30 gives 2, every third visit; 100 or more gives 0 or less,
				// every visit.
				int intersFrequence = 100 / intersPercentage - 1;
				int count = prefs.getInt("inst_pass_count", 0);
				++count;
				if (count > intersFrequence) {
					show = true;
					count = 0;
				}
				SharedPreferences.Editor prefseditor = prefs.edit();
				prefseditor.putInt("inst_pass_count", count);
				prefseditor.commit();
			} while (false);
			// When no ad is due the shared ad is reset at once and the flag cleared, so pages are
			// not held behind the progress bar.
			if (!show) {
				dismissInterstitial();
			} else {
				runOnUiThread(new StartAdInterstitial());
			}
		}

		// リーダーボードIDが渡されてくる場合、その画面を直接表示。
		String requestedBoardId = intent.getStringExtra("leaderBoardId");
		// Without a board extra, leaderBoardId comes from the current game (id "0" if none) for
		// the Ranking tab, but requestedBoardId stays null so the first page loaded is the board
		// list.
		if (requestedBoardId == null) {
			String gameId = GameOptions.getInstance().currentGameId;
			if (gameId == null) gameId = "0";
			leaderBoardId = GameOptions.getGameTitle(gameId);
			String.format(Locale.US, "leader gameId=%s,leaderId=%s",
					gameId, leaderBoardId);
		} else {
			leaderBoardId = requestedBoardId;
			String gameId = "none";
			String.format(Locale.US, "leader gameId=%s,leaderId=%s",
					gameId, leaderBoardId);
		}
		String score = intent.getStringExtra("score");
		key = intent.getStringExtra("key");

		// タイトルを空にする
		TextView titleLabel = findViewById(R.id.leader_board_title);
		titleLabel.setText("");

		// Applies the panel layout and fullscreen mode for the starting orientation.
		updateButtonsForOrientation(getResources().getConfiguration());

		SharedPreferences prefs = MyHelpers.getPrefs();
		userId = prefs.getString("rankingUserId", null);
		boolean isAgreed = prefs.getBoolean("rankingAgreement", false);
		uuid = intent.getStringExtra("uuid");
		// A uuid equal to the one saved after a finished registration means this score was already
		// sent, so both are dropped and the plain board is shown.
		if (uuid != null) {
			String usedUuid = prefs.getString("rankingUUID", null);
			if (usedUuid != null && usedUuid.equals(uuid)) {
				// すでに登録したスコアのため、score/uuidは無視。
				uuid = null;
				score = null;
			}
		}

		// 両方の条件を満たすまで初回フロー表示
		if (userId == null) {
			// ユーザ登録から
			if (score != null) {
				pendingParams = new HashMap<>();
				pendingParams.put("leaderBoardId", requestedBoardId);
				pendingParams.put("score", score);
			}
			MyHelpers.handler.post(new FirstRegist());
			return;
		}
		// agreed is static, so an agreement given earlier in this process is honoured for a new
		// activity instance too.
		if (!isAgreed && !agreed) {
			MyHelpers.handler.post(new FirstRegist());
			return;
		}

		// パラメータ生成&ロード
		loadPage(buildUrl(requestedBoardId, score));
	}

	/**
	 * Set by handleWelcomePage together with the agreement preference.
	 */
	private static boolean agreed = false;
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history; only when none is left is the ad reset and the key
		// handed to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			WebView webView = findViewById(R.id.leader_board_web);
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {
				dismissInterstitial();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(
			int requestCode, String[] permissions, int[] grantResults) {
		// Result of the storage permission request made by handleAppScheme; on grant the picker
		// opens, on denial nothing happens, and other codes go to the base class.
		if (requestCode == 901) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				try {
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
					startActivityForResult(intent, REQUEST_PICK_IMAGE);
				} catch (ActivityNotFoundException anfe) {
				}
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		trackScreen("V2_WorldRanking");
	}

	/**
	 * Static, so one ad object is shared by every instance; dismissInterstitial resets and nulls
	 * it.
	 */
	private static Adprofit interstitial = null;
	/**
	 * True while an ad is pending or showing: onPageFinished leaves the progress bar up and the
	 * timeout acts only while it is set.
	 */
	private boolean showInterstitial = false;

	/**
	 * Undoes what StartAdInterstitial hid by showing the main panel and hiding the progress bar,
	 * doing nothing if another screen is in front.
	 */
	private static class OnInterstitialDismiss implements Runnable {
		@Override
		public void run() {
			Activity currentActivity = MyHelpers.currentActivity;
			if (!(currentActivity instanceof LeaderBoardActivity)) return;
			LeaderBoardActivity self = (LeaderBoardActivity) currentActivity;
			View mainPanel = self.findViewById(R.id.leader_board_main);
			if (mainPanel != null) {
				mainPanel.setVisibility(View.VISIBLE);
			}
			if (self.webViewClient != null && self.webViewClient.progressBar != null) {
				self.webViewClient.progressBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Hides the page behind the progress bar, arms a timeout of Ad.getInstallTimeoutSec seconds
	 * that dismisses the ad if it is still flagged, then shows it. The first callback only clears
	 * the flag, which disarms the timeout; the second dismisses the ad and restores the page.
	 */
	private static class StartAdInterstitial implements Runnable {
		@Override
		public void run() {
			Activity currentActivity = MyHelpers.currentActivity;
			if (!(currentActivity instanceof LeaderBoardActivity)) return;
			LeaderBoardActivity self = (LeaderBoardActivity) currentActivity;
			int timeout = Ad.getInstallTimeoutSec();
			View mainPanel = self.findViewById(R.id.leader_board_main);
			if (mainPanel != null) {
				mainPanel.setVisibility(View.INVISIBLE);
			}
			self.webViewClient.progressBar.setVisibility(View.VISIBLE);
			MyHelpers.handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Activity currentActivity = MyHelpers.currentActivity;
					if (!(currentActivity instanceof LeaderBoardActivity)) return;
					LeaderBoardActivity self = (LeaderBoardActivity)currentActivity;
					if (!self.showInterstitial) return;
					self.dismissInterstitial();
					MyHelpers.handler.post(new OnInterstitialDismiss());
				}
			}, timeout * 1000);
			interstitial.setCallbacks(new Runnable() {
										  @Override
										  public void run() {
											  Activity currentActivity = MyHelpers.currentActivity;
											  if (!(currentActivity instanceof LeaderBoardActivity)) return;
											  LeaderBoardActivity self = (LeaderBoardActivity)currentActivity;
											  self.clearShowInterstitial();
										  }
									  },
					new Runnable() {
						@Override
						public void run() {
							Activity currentActivity = MyHelpers.currentActivity;
							if (!(currentActivity instanceof LeaderBoardActivity)) return;
							LeaderBoardActivity self = (LeaderBoardActivity) currentActivity;
							self.dismissInterstitial();
							MyHelpers.handler.post(new OnInterstitialDismiss());
						}
					});
			interstitial.showInterstitial(self, true);
		}
	}

	protected void clearShowInterstitial() {
		showInterstitial = false;
	}

	protected void dismissInterstitial() {
		showInterstitial = false;
		if (interstitial != null) {
			interstitial.reset();
			interstitial = null;
		}
	}

	/**
	 * Loads the registration URL for the held-back board and score; pendingParams is cleared first
	 * so a second trigger cannot replay it. With a null board id, buildUrl returns the board list
	 * and the score is not sent.
	 */
	private static class PostWaitRequestAndToUrl implements Runnable {
		@Override
		public void run() {
			Activity currentActivity = MyHelpers.currentActivity;
			if (!(currentActivity instanceof LeaderBoardActivity)) return;
			LeaderBoardActivity self = (LeaderBoardActivity) currentActivity;
			String leaderBoardId = self.pendingParams.get("leaderBoardId");
			String score = self.pendingParams.get("score");
			self.pendingParams = null;
			self.loadPage(self.buildUrl(leaderBoardId, score));
		}
	}

	/**
	 * Starts the first-run flow: records the step, hides the tab panel and opens the first page,
	 * using 1 as the user segment while no account exists.
	 */
	private static class FirstRegist implements Runnable {
		@Override
		public void run() {
			Activity currentActivity = MyHelpers.currentActivity;
			if (!(currentActivity instanceof LeaderBoardActivity)) return;
			LeaderBoardActivity self = (LeaderBoardActivity) currentActivity;
			GameUser.getInstance().markFirstFlow("K1st5_WRterm");
			setPanelVisibility(self, View.GONE);
			String uid = self.userId == null ? "1" : self.userId;
			self.loadPage(String.format(Locale.US, "https://scores.example/ranking/%s/%s/%s/%s/first/",
					self.language, uid, "4", self.leaderBoardId));
		}
	}

	/**
	 * ボタンパネルを表示/非表示。
	 * @param isVisible visibility
	 */
	private static void setPanelVisibility(LeaderBoardActivity self, int isVisible) {
		View panel = self.getCurrentPanel();
		if (panel.getVisibility() != isVisible) {
			panel.setVisibility(isVisible);
		}
	}

	/**
	 * WebViewのクライアント
	 */
	private static class MyWebViewClient extends DefaultWebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			// The activity may already be gone, so each callback reads the weak reference first.
			LeaderBoardActivity self = (LeaderBoardActivity)activityRef.get();
			if (self == null) return;

			if (progressBar != null && !self.showInterstitial) {
				progressBar.setVisibility(View.GONE);
			}

			int homePanelVisibility = FLAG_NONE;
			WebView webView = self.findViewById(R.id.leader_board_web);
			String title = webView.getTitle();
			TextView titleLabel = self.findViewById(R.id.leader_board_title);
			titleLabel.setText(title);

			// A welcome page may record the agreement and then gets the usual updates; a profile
			// save with a score held back replays it and returns early, because another page is
			// about to load.
			if (url.indexOf("/welcome/") >= 0) {
				handleWelcomePage(self, url);
			} else if (self.pendingParams != null && url.indexOf("/profile_edit/?update=1") >= 0) {
				// プロフィール編集時のレスポンスのあと、一時停止に入っていたリクエストがあれば再開。
				// ランキングページへ遷移。
				retryPendingRequest(self);
				return;
			}

			View headerPanel = self.findViewById(R.id.header_panel);
			// The header panel shows only on leader board pages.
			headerPanel.setVisibility(isLeaderBoardPage(self, url) ? View.VISIBLE : View.GONE);
			self.updateTabSelection(url);

			// ここでUUIDチェックされる
			if (self.uuid != null && url.indexOf("access_key=YOUR_ACCESS_KEY") >= 0) {
				// UUID利用済み印を保存
				SharedPreferences prefs = MyHelpers.getPrefs();
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("rankingUUID", self.uuid);
				editor.commit();
				self.uuid = null;
				MyBackupAgent.requestBackup();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Every navigation shows the progress bar; onPageFinished hides it unless an ad is
			// pending.
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}

			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(
				final WebView view,
				int errorCode,
				String description,
				String failingUrl) {
			// Replaces the failed page with the bundled error page for the current language; the
			// load is posted to the UI thread and the activity is read again there.
			// RegisterUserListener also calls this directly with only the view set.
			if (view == null) return;
			final LeaderBoardActivity self = (LeaderBoardActivity)activityRef.get();
			if (self == null) return;

			self.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LeaderBoardActivity self = (LeaderBoardActivity)activityRef.get();
					if (self == null) return;
					view.loadUrl(String.format(Locale.US, "file:///android_asset/leader_board/html/error_%s.html",
							self.language));
				}
			});
		}

		@Override
		public void onReceivedHttpAuthRequest(
				WebView view,
				HttpAuthHandler handler,
				String host,
				String realm) {
			// Credentials are supplied only for the ranking host; requests from any other host are
			// cancelled.
			if ("scores.example".equalsIgnoreCase(host)) {
				handler.proceed("YOUR_BASIC_AUTH_USER", "YOUR_BASIC_AUTH_PASSWORD");
			} else {
				handler.cancel();
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LeaderBoardActivity self = (LeaderBoardActivity)activityRef.get();
			if (self == null) return false;

			if (url.startsWith("market://")) {
				Uri uri = Uri.parse(url);
				try {
					self.startActivity(new Intent(Intent.ACTION_VIEW, uri));
				} catch (ActivityNotFoundException anfe) {
				}
			} else if (url.startsWith("mailto:")) {
				MyHelpers.sendFeedbackMail(MyHelpers.currentActivity);
			} else if (url.startsWith("app://")) {
				handleAppScheme(self, view, url);
			} else if (isLeaderBoardPage(self, url) && self.pendingParams != null){
				// 一時停止に入っていたリクエストがあれば再開。
				// ランキングページへ遷移。
				retryPendingRequest(self);
			} else {
				view.loadUrl(url);
			}
			return true;
		}

	}

	/**
	 * 一時停止中のスコア登録リクエストを投げる
	 * @param self this
	 */
	static void retryPendingRequest(LeaderBoardActivity self) {
		if (self.pendingParams != null) {
			MyHelpers.handler.post(new PostWaitRequestAndToUrl());
		}
	}

	/**
	 * ランキングページか
	 * @param self this
	 * @param url URL
	 */
	static boolean isLeaderBoardPage(LeaderBoardActivity self, String url) {
		// Local asset pages are excluded even when their path contains /leader_board/.
		return  url.indexOf("/leader_board/") >= 0 &&
				url.indexOf("/android_asset/") < 0;
	}

	/**
	 * appスキームを扱う
	 * @param self this
	 * @param view WebView
	 * @param url URL
	 */
	static void handleAppScheme(LeaderBoardActivity self, WebView view, String url) {
		// The picker opens only once storage read permission is granted; otherwise the permission
		// is requested and onRequestPermissionsResult opens the picker after a grant.
		if (url.startsWith("app://image/upload/")) {
			System.gc();

			// アップロード
			Intent intent = new Intent();

			//フォトを開く
			intent.setType("image/*");
			if (self.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				// パーミッションの許可ダイアログを表示
				self.requestPermissions(
						new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
						901);
			} else {
				intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
				self.startActivityForResult(intent, REQUEST_PICK_IMAGE);
			}
		} else if (url.equals("app://close")) {
			GameUser.getInstance().markFirstFlow("K1st5_WRcancel");
			self.onClickBack(null);
		}
	}

	/**
	 * 初回ユーザ登録後
	 * @param self this
	 * @param url URL
	 */
	static void handleWelcomePage(final LeaderBoardActivity self, String url) {
		// Only welcome URLs under user segment 1, the one FirstRegist uses before an account
		// exists, count here; the welcome page RegisterUserListener loads carries the real id, so
		// unless that id is 1 it does not re-enter.
		if (url.indexOf("/ranking/" + self.language + "/1/") >= 0) {
			if (self.userId == null)
				self.webViewClient.progressBar.setVisibility(View.VISIBLE);

			GameUser.getInstance().markFirstFlow("K1st5_WRok");
			View homePanel = self.getCurrentPanel();
			if (homePanel.getVisibility() != View.VISIBLE) {
				homePanel.setVisibility(View.VISIBLE);
			}

			// Both the static flag and the preference record the agreement, followed by a backup
			// request.
			agreed = true;
			SharedPreferences prefs = MyHelpers.getPrefs();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("rankingAgreement", true);
			editor.commit();
			MyBackupAgent.requestBackup();

			// リモートアカウントをまだ作成していなければ、作成
			if (self.userId == null) {
				AWapiRequestDownloader requester = new AWapiRequestDownloader(self.getAuthParams());
				HashMap<String, String> params = new HashMap<>();
				params.put("app_id", "4");

				requester.requestMap("ranking/@regist_user/", params, "", new RegisterUserListener(self));
			}
		}
	}
}
