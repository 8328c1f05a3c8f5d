/*
 * Shows and edits the player's ranking profile (nickname, country, gender, picture) against a
 * remote ranking service, gated on a stored terms-agreement flag. On creation loadProfile either
 * fetches the profile for the stored ranking user id and then downloads its picture, or, when
 * there is no id but the user has agreed, registers a user first, stores the returned id and then
 * loads. Saving sends the text fields first, and only after that succeeds uploads a newly picked
 * picture, then finishes and reports to the CommonPopup callback. Request listeners repost their
 * work through MyHelpers.handler as small static runnables that reach the activity and views
 * through listener fields. The fields agreed, disabled, imageChanged, imagePath and
 * usingDefaultImage are shared state read by refreshControls, the click handlers and the save
 * step.
 */
package jp.co.ixvomex.solitaire.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

import jp.co.ixvomex.awapi.AWapiOnRequestDownloadListener;
import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;
import jp.co.ixvomex.awapi.AWapiRequestDownloader;
import jp.co.ixvomex.ranking.LeaderBoardActivity;
import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.Constant;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.manager.MyBackupAgent;
import jp.co.ixvomex.solitaire.popup.CommonPopup;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/*
 * プロフィール設定画面
 *  (タブバー version)
 */
public class OptionProfileActivity extends TabbarBaseActivity implements TextWatcher {
    /**
     * Request code for the ACTION_OPEN_DOCUMENT picker; getImagePathFromIntent only resolves
     * results carrying it, while the storage permission request uses the separate code 901.
     */
    private static final Integer IMAGE_REQUEST_CODE = 1;

    // 利用規約に同意しているか
    boolean agreed;
    // 通信エラーなどで編集できない状態か
    boolean disabled;
    /**
     * Zero-based index into gender_names, -1 until a profile loads; the dialog shows nothing
     * checked for -1, and onClickComplete sends genderIndex + 1, so -1 would go out as "0".
     */
    int genderIndex = -1;
    // 設定した国
    String country;
    // プロフィール画像パス
    String imagePath;
    // 画像が変更されたかの判定
    boolean imageChanged;
    // デフォルト画像のままか
    boolean usingDefaultImage;

    /**
     * Receives the result of the picture download started by ProfileLoadRunnable and keeps that
     * runnable so the follow-up runnables can reach the activity and views through
     * runnable.listener.
     */
    private static class ImageDownloadListener implements AWapiOnRequestDownloadListener {
        final ProfileLoadRunnable runnable;

        ImageDownloadListener(ProfileLoadRunnable serverResponse) {
            this.runnable = serverResponse;
        }

        // 通信成功
        public void onFinished(int statusCode, final String path) {
            // path is the local file the downloader wrote, normally the upimage.png destination
            // given in ProfileLoadRunnable.
            MyHelpers.handler.post(new ImageDisplayRunnable(this, path));
        }

        // 通信エラー
        public void onError(int statusCode, int errorCode) {
            MyHelpers.handler.post(new ImageDownloadFailedRunnable(this));
        }
    }

    /**
     * Download failure path: hides the spinner and sets disabled, which makes every click handler
     * return early and lets refreshControls hide the save button and lock the nickname field.
     */
    private static class ImageDownloadFailedRunnable implements Runnable {
        final ImageDownloadListener downloader;

        ImageDownloadFailedRunnable(ImageDownloadListener serverResponse) {
            this.downloader = serverResponse;
        }

        @Override
        public void run() {
            downloader.runnable.listener.progressView.setVisibility(View.GONE);
            downloader.runnable.listener.activity.disabled = true;
            downloader.runnable.listener.activity.refreshControls();
            MyHelpers.showAlert(null, downloader.runnable.listener.activity.getString(R.string.textBreakSquat));
        }
    }

    /**
     * Shows a successfully downloaded picture and re-enables the save button.
     */
    private static class ImageDisplayRunnable implements Runnable {
        final ImageDownloadListener downloader;
        final String path;

        ImageDisplayRunnable(ImageDownloadListener serverResponse, String path) {
            this.downloader = serverResponse;
            this.path = path;
        }

        @Override
        public void run() {
            downloader.runnable.listener.progressView.setVisibility(View.GONE);
            // isPickedImage is false, so usingDefaultImage keeps the value ProfileLoadRunnable
            // derived from image_url.
            downloader.runnable.listener.activity.setProfileImage(path, false);
            // The save button is made visible first, but refreshControls runs next and hides it
            // again unless agreed is true and disabled is false, so that call has the final say.
            downloader.runnable.listener.saveView.setVisibility(View.VISIBLE);
            downloader.runnable.listener.activity.refreshControls();
        }
    }

    /**
     * Result listener for the profile request; it carries the views captured in loadProfile so the
     * posted runnables can fill them without looking them up again.
     */
    private static class ProfileLoadListener implements AWapiOnRequestResultListener<JSONObject> {
        final OptionProfileActivity activity;
        final EditText nameField;
        final TextView countryView;
        final TextView genderView;
        final View saveView;
        final View progressView;

        ProfileLoadListener(OptionProfileActivity activity, View progressView, EditText nameField, TextView countryView, TextView genderView, View saveView) {
            this.activity = activity;
            this.progressView = progressView;
            this.nameField = nameField;
            this.countryView = countryView;
            this.genderView = genderView;
            this.saveView = saveView;
        }

        // ユーザ情報取得の結果が返ってきた
        public void onResponse(int statusCode, final JSONObject result) {
            // Any status other than 200 is passed on as a failure, even if a body arrived;
            // ProfileLoadRunnable then disables the screen.
            MyHelpers.handler.post(new ProfileLoadRunnable(this, statusCode == 200, result));
        }

        // ユーザ情報取得が失敗
        public void onError(int statusCode, int errorCode) {
            // Transport-level failure of the profile request; handled the same way as a non-200
            // response.
            MyHelpers.handler.post(new Runnable() {
                @Override
                public void run() {
                    progressView.setVisibility(View.GONE);
                    activity.disabled = true;
                    activity.refreshControls();
                    MyHelpers.showAlert(null, activity.getString(R.string.textBreakSquat));
                }
            });
        }
    }

    /**
     * Fills the screen from the profile JSON and chains the picture download; any failure disables
     * editing and shows the connection alert.
     */
    private static class ProfileLoadRunnable implements Runnable {
        final ProfileLoadListener listener;
        final boolean success;
        final JSONObject profile;

        ProfileLoadRunnable(ProfileLoadListener listener, boolean success, JSONObject profile) {
            this.listener = listener;
            this.success = success;
            this.profile = profile;
        }

        @Override
        public void run() {
            listener.progressView.setVisibility(View.GONE);

            if (!success) {
                // プロファイルが取得できなかった
                listener.activity.disabled = true;
                listener.activity.refreshControls();
                MyHelpers.showAlert(null, listener.activity.getString(R.string.textBreakSquat));
                return;
            }

            try {
                // プロフィールを画面に表示
                String nickname = profile.getString("nickname");
                // An empty or null country_name becomes "---"; onClickCountry then finds no match
                // in country_names and opens its list with nothing checked.
                String country = profile.getString("country_name");
                if (country == null || country.length() == 0) {
                    country = "---";
                }
                listener.activity.country = country;
                String gender = profile.getString("gender");
                String image_url = profile.getString("image_url");
                // True when the server returns one of three built-in picture paths;
                // onClickComplete then sends resetImage so the server keeps a default picture.
                listener.activity.usingDefaultImage =
                        "/common/img/common/user_default.png".equals(image_url) ||
                                "/common/img/common/user_male.png".equals(image_url) ||
                                "/common/img/common/user_female.png".equals(image_url);

                listener.nameField.setText(nickname);
                // The field is only enabled here, never disabled; refreshControls decides the
                // final state.
                if (listener.activity.agreed) {
                    listener.nameField.setEnabled(true);
                }
                listener.countryView.setText(country);
                String[] gednerNames = listener.activity.getResources().getStringArray(R.array.gender_names);
                int genderIndex = -1;
                try {
                    // The server's gender is 1-based: "1" maps to index 0. Unparsable or
                    // out-of-range values fall to the last entry, so with three names both "0"
                    // (index -1) and "abc" end up at index 2.
                    genderIndex = Integer.parseInt(gender) - 1;
                } catch (NumberFormatException e) {
                }
                if (genderIndex < 0 || genderIndex > gednerNames.length - 1) {
                    genderIndex = gednerNames.length - 1;
                }
                listener.genderView.setText(gednerNames[genderIndex]);
                listener.activity.genderIndex = genderIndex;

                // プロフィール画像をダウンロード
                listener.progressView.setVisibility(View.VISIBLE);
                // image_url is relative; substring(1) drops its first character ("/common/img/..."
                // becomes "common/img/...") before it is appended to the ranking base URL.
                String url = Constant.Ranking.getBaseUrl() + image_url.substring(1);   // 相対パス
                AWapiRequestDownloader downloader = new AWapiRequestDownloader();
                // The same upimage.png file is also written by uploadProfileImage and by the
                // stream-copy fallback in onActivityResult, so each of these flows overwrites it.
                String destinationPath = MyHelpers.currentActivity.getFilesDir().getAbsolutePath() + "/upimage.png";
                // The spinner shown above stays up until ImageDownloadListener posts a display or
                // failure runnable.
                downloader.download(url, new HashMap<String, String>(), destinationPath, new ImageDownloadListener(ProfileLoadRunnable.this));
            } catch (JSONException e) {
                // A missing key among nickname, country_name, gender or image_url throws here and
                // disables the screen like a failed request.
                e.printStackTrace();
                listener.progressView.setVisibility(View.GONE);
                listener.activity.disabled = true;
                listener.activity.refreshControls();
                MyHelpers.showAlert(null, listener.activity.getString(R.string.textBreakSquat));
            }
        }
    }

    /**
     * Runs after the profile text was saved: crops the chosen picture to a centred 200x200 bitmap,
     * writes it as PNG to upimage.png and posts it with the user id. The source is decoded into
     * memory before the PNG is written, so imagePath may itself be upimage.png. The spinner stays
     * visible until UploadImageListener reports.
     */
    static void uploadProfileImage(final OptionProfileActivity activity, final String imagePath) {
        activity.findViewById(R.id.progressLayout).setVisibility(View.VISIBLE);
        // 画像をリサイズ
        Bitmap bmpImageResized = MyHelpers.decodeAndCropBitmap(200, 200, imagePath, MyHelpers.ImageTrimPosition.CENTER);
        String imagePathToUpload = null;

        // A null bitmap means the picture could not be decoded; the error dialog shows and
        // imagePathToUpload stays null, so the upload is skipped below.
        if (bmpImageResized == null) {
            activity.showErrorDialog(true);
        } else {
            String savePath = MyHelpers.currentActivity.getFilesDir().getAbsolutePath() + "/upimage.png";
            if (MyHelpers.saveBitmapAsPng(bmpImageResized, savePath)) {
                // アップロード用の画像を保存
                bmpImageResized.recycle();
                imagePathToUpload = savePath;
            } else {
                activity.showErrorDialog(true);
                bmpImageResized.recycle();
            }
        }

        if (imagePathToUpload != null) {
            // アップロード
            AWapiRequestDownloader downloader = new AWapiRequestDownloader(activity.getApiParams());
            HashMap<String, String> getParams2 = new HashMap<String, String>();
            getParams2.put("user_id", LeaderBoardActivity.getRankingUserId());
            getParams2.put("image_file", "file://" + imagePathToUpload);
            downloader.requestBoolean("ranking/@regist_image/", getParams2, "",
                    new UploadImageListener());
        } else {
            // Only the failure branch hides the spinner here; the activity stays open so the user
            // can try saving again.
            activity.findViewById(R.id.progressLayout).setVisibility(View.GONE);
        }
    }

    /**
     * Handles the picture upload result; it holds no activity reference and works through
     * MyHelpers.currentActivity instead.
     */
    private static class UploadImageListener implements AWapiOnRequestResultListener<Boolean> {
        // アップロード完了
        public void onResponse(int statusCode, final Boolean succeeded) {
            // true finishes the screen with a positive result; false or an error shows the
            // connection alert and keeps the screen open.
            if (succeeded) {
                MyHelpers.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        finishWithResult(MyHelpers.currentActivity, true);
                    }
                });
            } else {
                showUploadError();
            }
        }

        // アップロードエラー
        public void onError(int statusCode, int errorCode) {
            showUploadError();
        }

        /**
         * The progress view is looked up on whatever activity is current, so it is null-checked
         * before use.
         */
        private static void showUploadError() {
            MyHelpers.handler.post(new Runnable() {
                @Override
                public void run() {
                    View progressView = MyHelpers.currentActivity.findViewById(R.id.progressLayout);
                    if (progressView != null) {
                        progressView.setVisibility(View.GONE);
                    }
                    MyHelpers.showAlert(null, MyHelpers.currentActivity.getString(R.string.textBreakSquat));
                }
            });
        }
    }

    /**
     * Listener for the profile update; resetImage is the value computed when the request was sent,
     * so later picker changes do not alter how the result is handled.
     */
    private static class SaveProfileListener implements AWapiOnRequestResultListener<Boolean> {
        final OptionProfileActivity activity;
        final boolean resetImage;
        final View progressView;

        SaveProfileListener(OptionProfileActivity activity, View progressView, boolean resetImage) {
            this.activity = activity;
            this.progressView = progressView;
            this.resetImage = resetImage;
        }

        // プロフィールの更新の結果が返ってきた
        public void onResponse(int statusCode, final Boolean succeeded) {
            // The Boolean result is unboxed into SaveProfileRunnable's success flag.
            MyHelpers.handler.post(new SaveProfileRunnable(this, succeeded));
        }

        // プロフィールの更新が失敗
        public void onError(int statusCode, int errorCode) {
            MyHelpers.handler.post(new Runnable() {
                @Override
                public void run() {
                    progressView.setVisibility(View.GONE);
                    MyHelpers.showAlert(null, activity.getString(R.string.textBreakSquat));
                }
            });
        }
    }

    /**
     * Decides what follows a successful profile update: upload a new picture or finish.
     */
    private static class SaveProfileRunnable implements Runnable {
        final SaveProfileListener listener;
        final boolean success;

        SaveProfileRunnable(SaveProfileListener listener, boolean success) {
            this.listener = listener;
            this.success = success;
        }

        @Override
        public void run() {
            listener.progressView.setVisibility(View.GONE);
            if (!success) {
                MyHelpers.showAlert(null, listener.activity.getString(R.string.textBreakSquat));
                return;
            }

            // Uploads only when a real file was chosen. Example: picking a photo sets imageChanged
            // and imagePath and clears usingDefaultImage, so resetImage is false and the upload
            // runs. Choosing the default sets imagePath to null, so resetImage is true and the
            // screen finishes at once.
            if (listener.activity.imageChanged && !listener.resetImage) {
                // 新しい画像を設定したので画像をアップロード
                uploadProfileImage(listener.activity, listener.activity.imagePath);
            } else {
                finishWithResult(listener.activity, true);
            }
        }
    }

    /**
     * Handles the response to registering a new ranking user; on success it stores the id and
     * restarts loadProfile, and on any other result it disables the screen.
     */
    private static class RegisterUserListener implements AWapiOnRequestResultListener<HashMap<String, String>> {
        final OptionProfileActivity activity;
        final View progressView;

        RegisterUserListener(OptionProfileActivity activity, View progressView) {
            this.activity = activity;
            this.progressView = progressView;
        }

        // ユーザ登録の結果が返ってきた
        public void onResponse(int statusCode, final HashMap<String, String> result) {
            // The spinner is hidden first; loadProfile shows it again when it starts the profile
            // request.
            MyHelpers.handler.post(new Runnable() {
                @Override
                public void run() {
                    progressView.setVisibility(View.GONE);
                }
            });
            String responseLog = String.format(Locale.US, "st=%d,res=%s", statusCode, result.toString());
            String retStr = result.get("ret");
            // Success requires "ret" to parse to 0 and a non-empty userId; any other combination
            // falls through to RegisterFailedRunnable.
            if (retStr != null && Integer.valueOf(retStr) == 0) {
                String userId = result.get("userId");
                if(userId != null && userId.length() > 0) {
                    SharedPreferences.Editor editor = MyHelpers.getPrefs().edit();
                    editor.putString("rankingUserId", userId);
                    // commit writes synchronously, so the id is stored before the backup request
                    // and before the posted loadProfile runs.
                    editor.commit();

                    MyBackupAgent.requestBackup();	// ユーザIDをバックアップへ保存

                    // ユーザ登録が成功したのでプロフィールをロード
                    MyHelpers.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            activity.loadProfile();
                        }
                    });
                    // Returning here keeps the failure runnable below from also being posted.
                    return;
                }
            }
            MyHelpers.handler.post(new RegisterFailedRunnable(this));
        }

        // ユーザ登録が失敗
        public void onError(int statusCode, int errorCode) {
            MyHelpers.handler.post(new RegisterFailedRunnable(this));
        }
    }

    /**
     * Shared failure path for registration: hides the spinner, disables editing and shows the
     * connection alert.
     */
    private static class RegisterFailedRunnable implements Runnable {
        final RegisterUserListener listener;

        RegisterFailedRunnable(RegisterUserListener listener) {
        	this.listener = listener;
        }

        @Override
        public void run() {
            listener.progressView.setVisibility(View.GONE);
            listener.activity.disabled = true;
            listener.activity.refreshControls();
            MyHelpers.showAlert(null, listener.activity.getString(R.string.textBreakSquat));
        }
    }

    /**
     * Opens the system document picker for images, or first asks for read permission. The picker
     * is not opened in the same call as the permission request; onRequestPermissionsResult opens
     * it after a grant with code 901.
     */
    static void launchImagePicker(OptionProfileActivity activity) {
        // 呼び出し前にガベージコレクションを実行する
        System.gc();

        Intent intent = new Intent();
        intent.setType("image/*");

        // checkSelfPermission and requestPermissions are instance methods on Activity from API 23.
        if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 901);
        } else {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            activity.startActivityForResult(intent, IMAGE_REQUEST_CODE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // レイアウト設定
        setContentView(R.layout.option_profile);

        TextView title = (TextView) findViewById(R.id.post_customer_title);
        title.setText(R.string.sideMenuProfile);

        Configuration configuration = getResources().getConfiguration();
        applyOrientationSetting(configuration.orientation);

        // 回転対応レイアウト設定
        SolitaireBaseActivity.applyThemeColors(this);

        SolitaireBaseActivity.layoutTabbar(this, configuration.orientation,
                R.id.layout_option_profile);

        // loadProfile calls refreshControls, which refreshes agreed from
        // LeaderBoardActivity.isAgreed, so agreed holds the current value when it is checked
        // below.
        loadProfile();

        Button loginButton = (Button) findViewById(R.id.RankingServiceloginButton);
        // With the terms agreed, the login button shows the textPauseBack label instead of its
        // layout default; onClickAgree switches the same label.
        if (agreed) {
            loginButton.setText(R.string.textPauseBack);
        }
    }

    /**
     * Clears the fields, clears disabled and hides save, then fetches the profile when a ranking
     * user id exists or registers one when the user has agreed. With neither, the screen stays
     * empty and no request is made.
     */
    private void loadProfile() {
        EditText nameField = (EditText) findViewById(R.id.profile_name_input);
        nameField.setText("");
        nameField.addTextChangedListener(this);
        TextView countryView = (TextView) findViewById(R.id.profile_country_text);
        countryView.setText("");
        TextView genderView = (TextView) findViewById(R.id.profile_sex_text);
        genderView.setText("");
        disabled = false;
        View saveView = findViewById(R.id.TopSaveBtn);
        saveView.setVisibility(View.GONE);
        // This refresh updates agreed from the stored agreement before the branch below reads it.
        refreshControls();

        String userId = LeaderBoardActivity.getRankingUserId();
        if (userId != null) {
            View progressView = findViewById(R.id.progressLayout);
            progressView.setVisibility(View.VISIBLE);
            GameUser.getInstance().requestProfile(userId, new ProfileLoadListener(this, progressView, nameField, countryView, genderView, saveView));

        } else if (agreed) {
            // ユーザ登録を行う
            registerUser();
        }
    }

    /**
     * Registers a new ranking user; RegisterUserListener stores the returned id and reloads the
     * profile.
     */
    private void registerUser() {
        View progressView = findViewById(R.id.progressLayout);
        progressView.setVisibility(View.VISIBLE);

        AWapiRequestDownloader downloader = new AWapiRequestDownloader(getApiParams());
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("app_id", "4");
        downloader.requestMap("ranking/@regist_user/",
                postParams,
                "", new RegisterUserListener(this, progressView));
    }


    private HashMap<String, String> getApiParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("BASE_URL", Constant.Ranking.getBaseUrl()+ "rest/wapi/");
        params.put("BASIC_AUTH_USER", "YOUR_BASIC_AUTH_USER");
        params.put("BASIC_AUTH_PASSWD", "YOUR_BASIC_AUTH_PASSWORD");

        return params;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // onStartAd is inherited from the base activity and runs on every resume.
        onStartAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Recomputes agreed from the stored agreement and derives control states from it. The login
     * label turns INVISIBLE rather than GONE, so it keeps its space; save and the nickname field
     * are enabled only when agreed and not disabled.
     */
    final void refreshControls() {
        View loginLabelButton = findViewById(R.id.RankingServiceLogin);
        View logoutLabelButton = findViewById(R.id.RankingServiceLogout);
        View saveView = findViewById(R.id.TopSaveBtn);
        EditText nicknameInput = (EditText) findViewById(R.id.profile_name_input);

        agreed = LeaderBoardActivity.isAgreed();
        loginLabelButton.setVisibility(agreed ? View.VISIBLE : View.INVISIBLE);
        logoutLabelButton.setVisibility(!agreed ? View.VISIBLE : View.GONE);
        saveView.setVisibility((agreed && !disabled) ? View.VISIBLE : View.GONE);
        nicknameInput.setEnabled(!disabled && agreed);
    }

    /**
     * Toggles the stored terms agreement. Agreeing may trigger registration or a reload;
     * withdrawing sends no request and only updates controls and the button label.
     */
    public void onClickAgree(View view) {
        if (disabled) {
            return;
        } else {
            AppBean.playSoundEffect("se_ok_s");
        }

        // チェックを逆転
        boolean oldState = LeaderBoardActivity.isAgreed();
        boolean newState = !oldState;

        SharedPreferences sharedPreferences = MyHelpers.getPrefs();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("rankingAgreement", newState);
        // apply updates the in-memory preferences at once and writes to disk later, so the
        // refreshControls call below already reads the new value.
        editor.apply();

        refreshControls();

        Button loginButton = (Button) findViewById(R.id.RankingServiceloginButton);
        EditText nicknameInput = (EditText) findViewById(R.id.profile_name_input);
        loginButton.setText(newState ? R.string.textPauseBack : R.string.rankingPrLabel);

        // After agreeing: with no user id a registration starts; with an id but an empty nickname
        // the profile is loaded.
        if (agreed && LeaderBoardActivity.getRankingUserId() == null) {
            registerUser();
        } else if (agreed && nicknameInput.getText().length() == 0) {
            loadProfile();
        }
    }

    /**
     * Lets the user choose a country from country_names; the choice is kept only in the country
     * field until onClickComplete sends it.
     */
    public void onClickCountry(View view) {
        if (disabled) {
            return;
        }
        AppBean.playSoundEffect("se_ok_s");
        AlertDialog.Builder builder = new AlertDialog.Builder(MyHelpers.getDialogContext(this));
        builder.setTitle(R.string.textChoseCountry);

        String[] countryNames = getResources().getStringArray(R.array.country_names);
        // Stays -1 when the current country is not in the list, for example "---", so the dialog
        // opens with nothing checked.
        int checkedItem = -1;
        int index = -1;
        String currentCountry = country;
        for (String countryName : countryNames) {
            index++;
            if (countryName.equals(currentCountry)) {
                checkedItem = index;
                break;
            }
        }

        builder.setSingleChoiceItems(countryNames, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppBean.playSoundEffect("se_back");
                TextView countryView = (TextView) findViewById(R.id.profile_country_text);
                String[] countryNames = MyHelpers.currentActivity.getResources().getStringArray(R.array.country_names);
                // which indexes the same array shown in the dialog, so the stored name is exactly
                // one of the list entries.
                country = countryNames[which];
                countryView.setText(country);
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Lets the user choose a gender; the selection is stored as a zero-based index and converted
     * back to 1-based when saving.
     */
    public void onClickSex(View view) {
        if (disabled) {
            return;
        }
        AppBean.playSoundEffect("se_ok_s");
        AlertDialog.Builder builder = new AlertDialog.Builder(MyHelpers.getDialogContext(this));
        builder.setTitle(R.string.text_gender_title);

        String[] geneders = getResources().getStringArray(R.array.gender_names);
        builder.setSingleChoiceItems(geneders, genderIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppBean.playSoundEffect("se_back");
                genderIndex = which;
                TextView genderView = (TextView) findViewById(R.id.profile_sex_text);
                String[] gednerNames = MyHelpers.currentActivity.getResources().getStringArray(R.array.gender_names);
                genderView.setText(gednerNames[which]);
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Offers two choices: item 0 opens the image picker, and item 1 switches back to the default
     * picture without opening anything.
     */
    public void onClickUserImage(View view) {
        if (disabled) {
            return;
        }
        AppBean.playSoundEffect("se_ok_s");
        AlertDialog.Builder builder = new AlertDialog.Builder(MyHelpers.getDialogContext(this));
        builder.setTitle(R.string.text_usericon_title);

        String[] choices = new String[2];
        choices[0] = getString(R.string.popup_userInfo_title1);
        choices[1] = getString(R.string.popup_userInfo_title2);
        builder.setItems(choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppBean.playSoundEffect("se_back");
                dialog.cancel();
                if (which == 0) {
                    launchImagePicker(OptionProfileActivity.this);
                } else {
                    // imageChanged with a null imagePath makes onClickComplete send resetImage,
                    // and SaveProfileRunnable then skips the upload.
                    imageChanged = true;
                    imagePath = null;
                    setProfileImage(null, false);
                }
            }
        });

        builder.show();
    }

    /**
     * Opens the agreement page in WebViewActivity; closeUrl is passed with it as the
     * "/profile_edit/" path.
     */
    public void onClickTermsOfService(View view) {
        if (disabled) {
            return;
        }
        AppBean.playSoundEffect("se_ok_s");

        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title", getString(R.string.textArchiveTitleRule));

        String uuid = MyHelpers.getUuid();
        // Gives base + "ranking/" + uuid + "/0/agreement/"; the 0 is concatenated as a fixed path
        // segment.
        String url = Constant.Ranking.getBaseUrl() + "ranking/" + uuid + "/" + 0 + "/" + "agreement/";
        intent.putExtra("url", url);

        intent.putExtra("closeUrl", "/profile_edit/");
        startActivity(intent);
    }

    /**
     * Sends nickname, country, gender and the reset-image flag to the server; SaveProfileListener
     * handles the result and may start the picture upload.
     */
    public void onClickComplete(View view) {
        if (disabled) {
            return;
        } else {
            AppBean.playSoundEffect("se_back");
        }
        EditText nicknameInput = (EditText) findViewById(R.id.profile_name_input);
        String nickname = nicknameInput.getText().toString();
        // Converts back to the server's 1-based form: index 0 is sent as "1".
        String genders = "" + (genderIndex + 1);
        String countryName = country;
        // True when the user chose the default picture, or when the current picture is still a
        // built-in one; a freshly picked file clears usingDefaultImage, so resetImage is false in
        // that case.
        boolean resetImage = (imageChanged && imagePath == null) || usingDefaultImage;
        View progressView = findViewById(R.id.progressLayout);
        progressView.setVisibility(View.VISIBLE);
        GameUser.getInstance().updateProfile(LeaderBoardActivity.getRankingUserId(), nickname, countryName, genders, resetImage, new SaveProfileListener(this, progressView, resetImage));
    }

    /**
     * Back is ignored while the progress layout is visible, so a running request's callbacks do
     * not act after the screen has closed.
     */
    @Override
    public void onClickBack(View view) {
        View progressView = findViewById(R.id.progressLayout);
        if (progressView != null && progressView.getVisibility() == View.VISIBLE) {
            // プログレスバーが出ている
            return;
        }
        AppBean.playSoundEffect("se_back");
        finishWithResult(this, false);
    }

    /**
     * Finishes the given activity, then reports check to CommonPopup.callback if one is set; true
     * means the profile was saved.
     */
    static void finishWithResult(Activity activity, boolean check) {
        activity.finish();
        if (CommonPopup.callback != null) {
            CommonPopup.callback.onResult(check, null);
        }
    }

    /**
     * Handles only code 901 from launchImagePicker: a grant opens the picker directly, a denial
     * does nothing, and a missing picker app is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 901) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                    startActivityForResult(intent, IMAGE_REQUEST_CODE);
                } catch (ActivityNotFoundException e) {
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Turns the picker's document URI into a file path for download, external-storage and media
     * documents. It returns null otherwise, and onActivityResult then copies the content stream
     * instead. NumberFormatException from Long.valueOf is a subclass of IllegalArgumentException,
     * so it also ends in the catch and yields null.
     */
    @SuppressLint("NewApi")
    protected String getImagePathFromIntent(int requestCode, final Intent intent) {
        try {
            ContentResolver resolver = getContentResolver();
            if (IMAGE_REQUEST_CODE == requestCode && resolver != null && intent != null) {  // IMAGE_REQUEST_CODE = 1
                final String docId = DocumentsContract.getDocumentId(intent.getData());
                if ("com.android.providers.downloads.documents".equals(intent.getData().getAuthority())) {
                    // A raw document id already holds the path:
                    // "raw:/storage/emulated/0/Download/a.png" becomes
                    // "/storage/emulated/0/Download/a.png".
                    if (docId.startsWith("raw:/")) {
                        return docId.replaceFirst("raw:", "");
                    }
                    // Other download ids must be numeric; the row's DATA column holds the file
                    // path.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    Cursor cursor = getContentResolver().query(contentUri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                    if (cursor.moveToFirst()) {
                        String name = cursor.getString(0);
                        cursor.close();
                        return name;
                    }
                    cursor.close();
                } else if ("com.android.externalstorage.documents".equals(intent.getData().getAuthority())) {
                    // "primary:DCIM/a.jpg" becomes the external storage directory + "/DCIM/a.jpg";
                    // ids on other volumes fall through to null.
                    final String[] split = DocumentsContract.getDocumentId(intent.getData()).split(":");
                    if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                } else {
                    // Media ids such as "image:1234" are split, and the part after the colon is
                    // used as the _id of a MediaStore image row.
                    final String[] split = docId.split(":");
                    if (split.length > 1) {
                        String selection = "_id=?";
                        String[] selectionArgs = new String[]{split[1]};
                        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null);
                        if (cursor.moveToFirst()) {
                            String name = cursor.getString(0);
                            cursor.close();
                            return name;
                        }
                        cursor.close();
                    }
                }
            }
        } catch (IllegalArgumentException e) {

        }

        // 画像パスが取れなかった場合はnullを返す
        return null;
    }

    /**
     * Shows a local file, or the bundled default picture when localPath is null, and records the
     * path. Clearing the URI first makes ImageView reload even when the new URI equals the old
     * one, which happens because several flows reuse upimage.png.
     */
    void setProfileImage(String localPath, boolean isPickedImage) {
        ImageView imageView = (ImageView) findViewById(R.id.profile_user_img);
        imageView.setImageURI(null);
        if (localPath != null) {
            imageView.setImageURI(Uri.parse(localPath));
            // imagePath is also set for the downloaded picture, so a non-null path alone does not
            // mean a new pick; imageChanged is what marks a pick.
            imagePath = localPath;
            if (isPickedImage) {
                usingDefaultImage = false;
            }
        } else {
            imageView.setImageResource(R.drawable.img_user_default);
            // The bundled default counts as a default image, which makes the next save send
            // resetImage.
            usingDefaultImage = true;
        }

    }

    /**
     * Handles the picker result: it uses a resolved file path when one exists, otherwise it copies
     * the content stream into upimage.png. Either way the picture is only uploaded later, on save.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            String filePath = getImagePathFromIntent(requestCode, intent);
            if (filePath != null && filePath.length() != 0) {
                // A path that resolves but does not exist shows the error and leaves the current
                // picture and flags unchanged.
                if (!new File(filePath).exists()) {
                    showErrorDialog(true);
                } else {
                    // 呼び出し前にガベージコレクションを実行する
                    System.gc();
                    setProfileImage(filePath, true);
                    imageChanged = true;
                }
            } else {
                // FilePathが取得できない時に対応
                InputStream inputStream = null;
                try {
                    // Fallback for documents without a usable path: the stream is copied into the
                    // app's upimage.png.
                    inputStream = new BufferedInputStream(getContentResolver().openInputStream(intent.getData()));
                    // 取れた画像をコピーして保存
                    String savePath = MyHelpers.currentActivity.getFilesDir().getAbsolutePath() + "/upimage.png";
                    if (MyHelpers.copyStreamToFile(inputStream, savePath)) {
                        inputStream.close();
                        // Nulling the stream after closing it keeps the finally block from closing
                        // it a second time.
                        inputStream = null;
                        // 呼び出し前にガベージコレクションを実行する
                        System.gc();
                        setProfileImage(savePath, true);
                        imageChanged = true;
                    } else {
                        showErrorDialog(true);
                    }
                } catch (IllegalArgumentException e) {
                    // Covers IllegalArgumentException from the resolver call, for example an
                    // unusable URI.
                    showErrorDialog(true);
                } catch (IOException e) {
                    e.printStackTrace();
                    showErrorDialog(true);
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        } else {
            // キャンセルされた場合はここが呼ばれる。
            showErrorDialog(false);
        }
    }

    // TextWatcher
    @Override
    public void afterTextChanged(Editable s) {
        // The save button is hidden when the nickname is empty or the terms are not agreed.
        View saveView = findViewById(R.id.TopSaveBtn);
        saveView.setVisibility((s.length() == 0 || !agreed) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Only true shows the alert; false, used for a cancelled picker, is a no-op.
     */
    private void showErrorDialog(boolean error) {
        if (error) {
            MyHelpers.showAlert("Error", getResources().getString(R.string.popup_getarchiveerror));
        }
    }

    /**
     * Re-applies the orientation setting, theme colours and tab bar layout for the new
     * orientation; the profile is not reloaded.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        applyOrientationSetting(newConfig.orientation);

        // 回転対応レイアウト設定
        SolitaireBaseActivity.applyThemeColors(this);

        SolitaireBaseActivity.layoutTabbar(this, newConfig.orientation,
                R.id.layout_option_profile);
    }
}
