/*
 * Runs a daily-login reward campaign from fetch through the popups to each claim. fetchCampaign
 * downloads the campaign JSON and rejects it when it is already known, expired or holds more than
 * 10 items. Otherwise downloadFiles caches its images, and the items, attributes and a reset day
 * counter are saved to preferences. showPopup lays out one cell per day, lights today's cell and
 * stamps earlier ones; its confirm handler either flies coins or downloads the item, then hands
 * off to DailyLoginPromptRunnable or DailyLoginCallback. grantReward calls recordClaim, which
 * saves the item, advances dayIndex and ends the campaign after the last day, and then
 * showRewardPopup shows the reward and previews the next day. Decoded images are shared through
 * bitmapCache until recycleBitmaps releases them when the reward popup is confirmed.
 */
package jp.co.ixvomex.solitaire.popup;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mopub.mobileads.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.co.ixvomex.awapi.AWapiConfig;
import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;
import jp.co.ixvomex.awapi.AWapiRequestDownloader;
import jp.co.ixvomex.solitaire.activities.OptionsDesignActivity;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.Constant;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.MyListItem;
import jp.co.ixvomex.solitaire.util.PopupHelpers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds a campaign's state across fetch, popup and claim; its fields are
 * package-visible so the helper runnables and listeners in this package can read and write them
 * directly.
 */
public class DailyLogin {

    /**
     * When true, fetchCampaign shows the R.id.view_group overlay during the request.
     * DailyLoginOpenRunnable also passes it to closePopup.
     */
    boolean showLoading;
    /**
     * Per-day rewards in day order, so a cell's position is its day number minus one;
     * fetchCampaign replaces the whole list and saves it as app.dl.items.
     */
    ArrayList<MyListItem> items = new ArrayList<>();

    /**
     * Keyed by the full file path built in loadCachedBitmap, so a bitmap decoded for the calendar
     * popup is reused by the reward popup until recycleBitmaps clears the map.
     */
    private HashMap<String, Bitmap> bitmapCache = new HashMap<>();
    /**
     * Folder under the app's files dir, concatenated without an extra separator, so the trailing
     * slash is required; loadCachedBitmap, downloadFiles, finishCampaign and
     * DailyLoginOpenRunnable all build paths from it.
     */
    String cacheDir = "dailyLogin/";

    /**
     * Days already claimed, which is also the index of today's reward in items; saved as
     * app.dl.cnt, raised by recordClaim and reset to 0 when a new campaign is stored.
     */
    int dayIndex = 0;
    /**
     * Campaign attributes without the item list; fetchCampaign adds user_campaign_limit and
     * rewrites limit_date in compact form before saving them as app.dl.attrs.
     */
    MyListItem campaign;

    /**
     * stampView and currentCell point at today's cell in showPopup.
     * DailyLoginStampListener.ReleaseCellRunnable clears them after the stamp animation.
     */
    Bitmap stampBitmap;
    View stampView;
    ViewGroup currentCell;

    /**
     * Set by the confirm listener of either popup, including on repeated taps, so the
     * dismissCallback in showPopup can tell a confirmed popup from one that was dismissed.
     */
    boolean clicked;

    // キャッシュ済みビットマップをまとめて破棄
    static void recycleBitmaps(DailyLogin self) {
        // Null values and bitmaps that were already recycled are skipped, so calling this twice in
        // a row is harmless.
        for (Map.Entry<String, Bitmap> entry : self.bitmapCache.entrySet()) {
            Bitmap bitmap = entry.getValue();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        // Clearing the map after recycling keeps loadCachedBitmap from handing out a recycled
        // bitmap; the next request decodes the file from disk again.
        self.bitmapCache.clear();
    }

    /**
     * For files stored directly in cacheDir with no subfolder, such as banners, thumbnails and the
     * stamp.
     */
    private Bitmap loadBitmap(String filePath) {
        return loadCachedBitmap(filePath, (String) null);
    }

    /**
     * Only the name part of filePath is kept and placed under cacheDir, plus parentDirName when
     * given; for example parentDirName "deckA" and a file "c01.png" give the key
     * <files>/dailyLogin/deckA/c01.png.
     */
    private Bitmap loadCachedBitmap(String filePath, String parentDirName) {
        String baseDir = MyHelpers.currentActivity.getFilesDir().getAbsolutePath() + "/" + this.cacheDir;
        String dir = parentDirName != null
                ? baseDir + parentDirName + "/"
                : baseDir;

        String[] parts = MyHelpers.splitPathAndName(filePath);
        String fileName = parts[1];

        String key = dir + fileName;
        // The full path is the key, so the same file name in two different subfolders gets two
        // separate entries.
        if (this.bitmapCache.containsKey(key)) {
            return this.bitmapCache.get(key);
        } else {
            // Only non-null results are cached, so a file that is missing is tried again on every
            // call instead of being remembered as absent.
            Bitmap bitmap = MyHelpers.loadAssetBitmap(key);
            if (bitmap != null) {
                this.bitmapCache.put(key, bitmap);
            }
            return bitmap;
        }
    }

    /**
     * Stores a non-coin reward in the user's item list, then counts the day even for coin or null
     * rewards. The day counter and its preference are written on every call, and the campaign ends
     * once dayIndex reaches items.size(); for example, with 7 items, claiming day 7 raises
     * dayIndex to 7 and calls finishCampaign.
     */
    void recordClaim(MyListItem reward) {
        // Coin rewards leave user.items untouched; showRewardPopup credits coins through its
        // bonusCoins argument instead.
        if (reward != null && !"coin".equals(reward.lookup("type"))) {
            GameUser user = GameUser.getInstance();
            String type = reward.lookup("type");
            String key = reward.lookup("key");

            // Removes only the first entry whose "k" matches; breaking right after remove keeps
            // the for-each iterator from advancing over the modified list.
            int idx = -1;
            for (MyListItem item : user.items) {
                idx++;
                if (key.equals(item.lookup("k"))) {
                    user.items.remove(idx);
                    break;
                }
            }

            // The new entry is appended at the end, so a re-earned item moves to the last
            // position; the whole list is then saved as JSON under di.all.
            MyListItem banner = new MyListItem();
            banner.put("t", type);
            banner.put("k", key);
            banner.put("r", "r");

            user.items.add(banner);
            String serialized = MyHelpers.toJsonObject(user.items).toString();
            SharedPreferences prefs = MyHelpers.getPrefs();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("di.all", serialized).commit();
        }

        // Advances for every claim, coin or item, so each call counts as exactly one day.
        this.dayIndex++;
        SharedPreferences prefs = MyHelpers.getPrefs();
        // Without preferences nothing is saved, and neither the day tag nor the finish check runs.
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("app.dl.cnt", this.dayIndex);
        editor.commit();
        int dayNumber = this.dayIndex;
        // Two-digit day numbers, for example dayIndex 3 gives the tag "LoginCamp_Day03".
        String dayLabel = String.format(Locale.US, "logincampCount %02d", dayNumber);
        String tag = String.format(Locale.US, "LoginCamp_Day%02d", dayNumber);
        MyHelpers.logFirebaseEvent(tag);
        // An equality test, so finishCampaign runs once, on the claim that uses the last item.
        if (this.dayIndex == this.items.size()) {
            finishCampaign();
        }
    }

    /**
     * Today's cell shows item again with its light on; null (claimed) turns the light off. Nothing
     * happens once the cell has been released.
     */
    void updateItem(MyListItem item) {
        if (this.currentCell != null) {
            // 0 is View.VISIBLE and 4 is View.INVISIBLE; INVISIBLE hides the light but keeps its
            // space in the cell layout.
            this.currentCell.findViewById(com.tapjoy.android.R.id.light).setVisibility(item != null ? 0 : 4);
        }
    }

    /**
     * Records today's claim, then shows what was received.
     */
    void grantReward(MyListItem reward, int bonusCoins, String logMessage, Runnable onComplete) {
        // recordClaim must run first: it advances dayIndex, so the preview in showRewardPopup
        // reads the following day's item rather than the one just claimed.
        recordClaim(reward);
        showRewardPopup(reward, bonusCoins, logMessage, onComplete);
    }

    /**
     * Requires campaign and items to be loaded and their images present in cacheDir
     * (DailyLoginOpenRunnable checks this before calling). Sets currentCell and stampView to
     * today's cell for animateStamp and updateItem, and its confirm handler reads
     * items.get(dayIndex), so dayIndex must be below items.size(). onClose is passed on to
     * whichever path finally closes the popup.
     */
    void showPopup(final Runnable onClose) {
        Activity activity = MyHelpers.currentActivity;
        // The sound task is posted to run 100 ms later, after the popup has been built.
        MyHelpers.handler.postDelayed(PopupGainSoundTask.instance, 100L);
        PopupHelpers.show(R.layout.popup_daily_login, null);
        View contentView = PopupHelpers.current.window.getContentView();
        final ViewGroup root = (ViewGroup) contentView;

        ViewGroup coinGroup = (ViewGroup) root.findViewById(R.id.coin_parent);
        GameUser.getInstance().updateCoinText(coinGroup);

        View waves = root.findViewById(R.id.waves);
        waves.setVisibility(8);

        // The callback is installed and then run once right away, so the first layout gets the
        // same adjustment it applies.
        PopupHelpers.current.cancelCallback = new CommonPopup.PopupOrientationCallbackDB(true);
        PopupHelpers.current.cancelCallback.run();

        // Reset for each popup so the dismissCallback treats it as unconfirmed until a click
        // arrives.
        this.clicked = false;

        // The listener that was in place before this popup is captured before being replaced and
        // handed to the runnables that finish the claim.
        final View.OnClickListener previous = PopupHelpers.current.clickListener;
        View.OnClickListener confirm = new DailyLoginConfirmListener(this) {
            // Guards against double taps: only the first click starts a coin flight or download.
            boolean handled;

            public void onClick(View view) {
                DailyLogin.this.clicked = true;
                if (this.handled) {
                    return;
                }
                this.handled = true;
                AppBean.playSoundEffect("se_ok_s");
                DailyLogin self = DailyLogin.this;
                // Today's reward; with dayIndex equal to items.size() this get would throw.
                MyListItem reward = self.items.get(self.dayIndex);

                if ("coin".equals(reward.lookup("type"))) {
                    // Integer.valueOf throws NumberFormatException if the "coin" field is not a
                    // plain integer.
                    int coin = Integer.valueOf(reward.lookup("coin"));
                    View iconContainer = root.findViewById(R.id.icon_container);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iconContainer.getLayoutParams();
                    // Centre of today's cell in its parent's coordinates, converted to global and
                    // then into the icon container's parent coordinates, so the coin flight can
                    // start from the cell.
                    PointF cellCenter = new PointF(
                            (float) (DailyLogin.this.currentCell.getX() + DailyLogin.this.currentCell.getWidth() / 2),
                            (float) (DailyLogin.this.currentCell.getY() + DailyLogin.this.currentCell.getHeight() / 2));
                    PointF globalPoint = MyHelpers.toGlobalPoint((ViewGroup) DailyLogin.this.currentCell.getParent(), cellCenter);

                    // 局部坐标
                    PointF localPoint = MyHelpers.toLocalPoint((ViewGroup) iconContainer.getParent(), globalPoint);
                    // The old margins are kept so the shift can be measured after the container is
                    // moved.
                    int oldTop = params.topMargin;
                    int oldLeft = params.leftMargin;
                    params.topMargin = (int) localPoint.y - iconContainer.getWidth() / 2;
                    params.leftMargin = (int) localPoint.x - iconContainer.getHeight() / 2;

                    // The offset from the old margins to the new ones; for example an old left
                    // margin of 100 and a new one of 40 give x = -60, which flyCoins uses as the
                    // starting point.
                    PointF startPoint = new PointF((float) (params.leftMargin - oldLeft), (float) (params.topMargin - oldTop));
                    // After the coin flight, DailyLoginPromptRunnable receives the reward, the
                    // coin amount and the log text used for crediting.
                    Runnable closeAction = new DailyLoginPromptRunnable(this, previous, view, reward, coin, "daily login campaign bonus", onClose);
                    CommonPopup.flyCoins(root, startPoint, coin, closeAction);
                } else {
                    // Non-coin rewards are downloaded before being granted; the progress view
                    // stays visible until DailyLoginDownloadCallback hides it.
                    DailyLoginCallback callback = new DailyLoginCallback(this, onClose, reward, previous, view);
                    View progressView = root.findViewById(R.id.progress);
                    if (progressView != null) {
                        progressView.setVisibility(0);
                    }

                    // The language code picks the localized title field, for example title_en.
                    String language = MyHelpers.getLanguageCode();

                    // ダウンロード開始
                    ArrayList<String> requests = new ArrayList<>();
                    // Query fields come straight from the reward; for example key "k1", download
                    // "f.zip", type "bg", title "Sea", thumbnail "t.png" give
                    // "k=k1&f=f.zip&t=bg&p=0&n=Sea&th=t.png". A missing field is formatted as the
                    // text "null".
                    String fileUrl = String.format("k=%s&f=%s&t=%s&p=0&n=%s&th=%s",
                            reward.lookup("key"),
                            reward.lookup("download"),
                            reward.lookup("type"),
                            reward.lookup("title_" + language),
                            reward.lookup("thumbnail"));

                    String bgColor = reward.lookup("bg_color");

                    if (bgColor != null) {
                        // Spaces and '#' are stripped from the colour, so "# FF 00 00" is appended
                        // as "&co=FF0000".
                        fileUrl = fileUrl + "&co=" + bgColor.replaceAll(" ", "").replaceAll("#", "");
                    }
                    requests.add(fileUrl);

                    // DailyLoginDownloadCallback hides the progress view and calls back on the UI
                    // thread.
                    GameUser.getInstance().startDownloads(requests,
                            new DailyLoginDownloadCallback(DailyLogin.this, progressView, callback));
                }
            }
        };

        // This button gets the confirm handler, the same one that is installed as the popup's
        // clickListener below.
        View cancelButton = root.findViewById(R.id.ui_button_b_screen_under);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(confirm);
        }
        PopupHelpers.current.clickListener = confirm;

        // Read back right after being set, so closeListener is confirm itself; both buttons and
        // the popup's clickListener share one handled flag.
        View.OnClickListener closeListener = PopupHelpers.current.clickListener;
        View skipButton = root.findViewById(R.id.tips_advice_coin_button);
        if (skipButton != null) {
            skipButton.setOnClickListener(closeListener);
        }

        String lang = MyHelpers.getLanguageCode();

        // バナー
        Bitmap banner = loadBitmap(this.campaign.lookup("banner_" + lang));
        // The banner key depends on the language; downloadFiles fetches both banner_en and
        // banner_ja. If no bitmap loads, the layout keeps its own image.
        if (banner != null) {
            ((ImageView) root.findViewById(R.id.banner_plate_rhombus_image)).setImageBitmap(banner);
        }

        // The info text in the layout is used as a format string, and the user's deadline is
        // filled into it.
        ViewGroup info = (ViewGroup) root.findViewById(R.id.info_item);
        TextView infoText = (TextView) info.findViewById(R.id.ui_text_general_scroll_area_10);
        String text = infoText.getText().toString();
        // user_campaign_limit is the yyyyMMdd date that fetchCampaign computed from the campaign's
        // day count.
        String deadline = this.campaign.lookup("user_campaign_limit");
        String formatted = MyHelpers.formatLocalizedDate(deadline);
        infoText.setText(String.format(text, formatted));
        // One stamp bitmap is shared by every stamped cell and by today's cell.
        this.stampBitmap = loadBitmap(this.campaign.lookup("stamp"));
        // Cells and their backgrounds are matched by position, so info must hold at least as many
        // cellBack views as cell views.
        ArrayList<View> cells = MyHelpers.findViewsByTag(info, "cell");
        ArrayList<View> cellBacks = MyHelpers.findViewsByTag(info, "cellBack");

        int idx = -1;

        // idx is the zero-based day; the background's label shows idx + 1.
        for (View view : cells) {
            idx++;
            ViewGroup item = (ViewGroup) view;
            ViewGroup itemBg = (ViewGroup) cellBacks.get(idx);
            // Cells beyond the item count are made INVISIBLE so the grid keeps its shape; for
            // example 10 cells and 7 items hide cells 8 to 10.
            if (this.items.size() <= idx) {
                item.setVisibility(4);
                itemBg.setVisibility(4);
            } else {
                MyListItem product = this.items.get(idx);
                ArrayList<View> imageViews = MyHelpers.findViewsByClassName(item, ImageView.class.getName());
                ArrayList<View> texts = MyHelpers.findViewsByClassName(item, TextView.class.getName());

                ArrayList<View> texts2 = MyHelpers.findViewsByClassName(itemBg, TextView.class.getName());
                // Every image is hidden first and each type branch shows only what it needs, so an
                // unknown type shows just the day number.
                for (View imageView : imageViews) {
                    imageView.setVisibility(4);
                }

                ((TextView) texts2.get(0)).setText(String.format("%d", idx + 1));
                ImageView light = (ImageView) item.findViewById(com.tapjoy.android.R.id.light);
                ImageView stamp = (ImageView) item.findViewById(R.id.stamp);

                // A coin cell shows the coin icon and writes the amount into the first TextView
                // found in the cell.
                if ("coin".equals(product.lookup("type"))) {
                    ((ImageView) item.findViewById(R.id.ui_icon_coin_small)).setVisibility(0);
                    TextView coinText = (TextView) texts.get(0);
                    coinText.setText(product.lookup("coin"));
                    coinText.setVisibility(0);
                } else if ("bg".equals(product.lookup("type"))) {
                    // bg and cb rewards each show one thumbnail in their own image view, loaded
                    // from the top level of cacheDir.
                    ImageView bgThumb = (ImageView) item.findViewById(R.id.user_item_value_image_1);
                    bgThumb.setVisibility(0);

                    Bitmap bmp = loadBitmap(product.lookup("thumbnail"));
                    bgThumb.setImageBitmap(bmp);
                } else if ("cb".equals(product.lookup("type"))) {
                    ImageView cardBackThumb = (ImageView) item.findViewById(R.id.user_item_value_image_8);
                    cardBackThumb.setVisibility(0);

                    Bitmap bmp = loadBitmap(product.lookup("thumbnail"));
                    cardBackThumb.setImageBitmap(bmp);
                } else if ("cf".equals(product.lookup("type"))) {
                    ImageView thumb1 = (ImageView) item.findViewById(R.id.user_item_value_image_9);
                    ImageView thumb2 = (ImageView) item.findViewById(R.id.user_item_value_image_10);
                    thumb1.setVisibility(0);

                    // A cf reward is previewed by two cards: the thumbnail prefix joined with the
                    // first and last entries of fullDeckFiles, loaded from the subfolder that
                    // getSecondLastSegment names.
                    String firstFrontCard = product.lookup("thumbnail") + Constant.Gallery.fullDeckFiles[0];
                    Bitmap bmp = loadCachedBitmap(firstFrontCard, MyHelpers.getSecondLastSegment(firstFrontCard));
                    thumb1.setImageBitmap(bmp);
                    thumb2.setVisibility(0);

                    String lastFrontCard = product.lookup("thumbnail") + Constant.Gallery.fullDeckFiles[Constant.Gallery.fullDeckFiles.length - 1];
                    Bitmap lastThumb = loadCachedBitmap(lastFrontCard, MyHelpers.getSecondLastSegment(lastFrontCard));
                    thumb2.setImageBitmap(lastThumb);
                }
                // Today's cell gets the light and becomes currentCell; its stamp bitmap is set but
                // the view stays hidden until animateStamp shows it.
                if (idx == this.dayIndex) {
                    light.setVisibility(0);
                    this.currentCell = item;
                    CommonPopup.startLightAnimation((ViewGroup) light.getParent());

                    boolean isCoin = "coin".equals(product.lookup("type"));
                    // The coin counter is shown only when today's reward is coins; 8 is View.GONE.
                    coinGroup.setVisibility(isCoin ? 0 : 8);

                    this.stampView = stamp;
                    stamp.setImageBitmap(this.stampBitmap);
                } else if (idx < this.dayIndex) {
                    stamp.setImageBitmap(this.stampBitmap);
                    stamp.setVisibility(0);
                }
            }
        }
        // When the popup goes away without a confirm click, CommonPopup.closePopup runs 50 ms
        // later with onClose; after a confirm, closing is left to the confirm path.
        PopupHelpers.current.dismissCallback = new Runnable() {
            public void run() {
                if (!DailyLogin.this.clicked) {
                    MyHelpers.handler.postDelayed(new Runnable() {
                        public void run() {
                            CommonPopup.closePopup(false, false, onClose);
                        }
                    }, 50L);
                }
            }
        };
        // A 200 ms fade-in of the whole popup content.
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(200L);
        contentView.startAnimation(anim);
    }

    /**
     * Shows the reward that was just granted and, while days remain, a preview of
     * items.get(dayIndex), which after grantReward is the next day. Confirm calls the previous
     * listener first, then credits bonusCoins with onComplete as the continuation, or runs
     * onComplete directly when bonusCoins is 0 or less, and finally recycles the cached bitmaps.
     */
    public void showRewardPopup(final MyListItem reward, final int bonusCoins, final String logMessage, final Runnable onComplete) {
        Activity activity = MyHelpers.currentActivity;
        MyHelpers.handler.postDelayed(PopupGainSoundTask.instance, 100L);
        PopupHelpers.show(R.layout.popup_daily_reward, null);
        ViewGroup contentView = (ViewGroup) PopupHelpers.current.window.getContentView();

        // Run once at once for the initial orientation; it returns early unless one of the preview
        // views is visible.
        PopupHelpers.current.cancelCallback = new PopupOrientationCallbackRe();
        PopupHelpers.current.cancelCallback.run();

        // Reset so this popup's confirm state starts fresh.
        this.clicked = false;
        // Captured before replacement so confirm can still pass the click to the listener that was
        // in place before.
        final View.OnClickListener previous = PopupHelpers.current.clickListener;
        View.OnClickListener confirm = new View.OnClickListener() {
            boolean handled;

            public void onClick(View view) {
                DailyLogin.this.clicked = true;
                if (this.handled) {
                    return;
                }
                this.handled = true;
                // The earlier listener runs before coins are credited or onComplete runs.
                previous.onClick(view);
                // addCoinsAndCheckRank receives onComplete, so the continuation runs through the
                // coin path rather than directly.
                if (bonusCoins > 0) {
                    GameUser.getInstance().addCoinsAndCheckRank(bonusCoins, logMessage,
                            null, onComplete);
                } else {
                    onComplete.run();
                }
                // 画像解放
                DailyLogin.recycleBitmaps(DailyLogin.this);
            }
        };
        // Two buttons get the same confirm listener, so either one claims once.
        MyHelpers.setClickListenerById(contentView, R.id.ui_button_h, confirm);
        PopupHelpers.current.clickListener = confirm;
        MyHelpers.setClickListenerById(contentView, 2131296471, PopupHelpers.current.clickListener);
        Button settingButton = (Button) contentView.findViewById(R.id.ui_icon_label_08);
        if (settingButton != null) {
            settingButton.setOnClickListener(new _onClickSetting());
        }

        // A coin reward uses the coin container and hides the single-image container and the
        // settings button; the text reads as the coin-icon string plus " x " and the amount.
        if ("coin".equals(reward.lookup("type"))) {
            ViewGroup coinContainer = (ViewGroup) contentView.findViewById(R.id.reward_image);
            ViewGroup singleImageContainer = (ViewGroup) contentView.findViewById(2131296513);
            singleImageContainer.setVisibility(8);
            coinContainer.setVisibility(0);
            TextView rewardText = (TextView) contentView.findViewById(R.id.reward_text);
            rewardText.setText(activity.getString(R.string.popup_text_coinicon) + " x " + reward.lookup("coin"));
            contentView.findViewById(R.id.ui_icon_label_08).setVisibility(8);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rewardText.getLayoutParams();
            // The margin scales with display density; for example a scaled density of 2.0 gives
            // 460 px.
            params.topMargin = (int) (MyHelpers.getScaledDensity() * 230.0f);
            CommonPopup.startItemAnimation(coinContainer.findViewById(R.id.daily_item_border));
        } else {
            // Item rewards use a container whose first child is the main thumbnail, while the cf
            // branch uses its second and third children.
            ViewGroup singleImageContainer = (ViewGroup) contentView.findViewById(2131296402);

            TextView rewardText = (TextView) contentView.findViewById(R.id.reward_text);
            View lights = contentView.findViewById(com.tapjoy.android.R.id.light);
            ImageView singleThumb = (ImageView) singleImageContainer.getChildAt(0);
            String lang = MyHelpers.getLanguageCode();
            String title = reward.lookup("title_" + lang);
            if ("coin".equals(reward.lookup("type"))) {
                ((ImageView) singleImageContainer.getChildAt(1)).setVisibility(0);
                singleThumb.setVisibility(8);
                rewardText.setText(activity.getString(R.string.popup_text_coinicon) + " x " + reward.lookup("coin"));
                contentView.findViewById(R.id.ui_icon_label_08).setVisibility(8);
            } else if ("bg".equals(reward.lookup("type"))) {
                Bitmap bmp = loadBitmap(reward.lookup("thumbnail"));
                singleThumb.setImageBitmap(bmp);
                singleThumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
                rewardText.setText(activity.getString(R.string.text_item_bg_naming) + " " + title);
            } else if ("cb".equals(reward.lookup("type"))) {
                Bitmap bmp = loadBitmap(reward.lookup("thumbnail"));
                singleThumb.setImageBitmap(bmp);
                singleThumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
                rewardText.setText(activity.getString(R.string.text_item_cb_naming) + " " + title);
            } else if ("cf".equals(reward.lookup("type"))) {
                singleThumb.setVisibility(8);
                ImageView cardLeft = (ImageView) singleImageContainer.getChildAt(1);
                ImageView cardRight = (ImageView) singleImageContainer.getChildAt(2);
                cardLeft.setVisibility(0);
                cardRight.setVisibility(0);

                String cardLeftName = reward.lookup("thumbnail") + Constant.Gallery.fullDeckFiles[0];
                Bitmap cardLeftImage = loadCachedBitmap(cardLeftName, MyHelpers.getSecondLastSegment(cardLeftName));
                cardLeft.setImageBitmap(cardLeftImage);

                String cardRightName = reward.lookup("thumbnail") + Constant.Gallery.fullDeckFiles[Constant.Gallery.fullDeckFiles.length - 1];
                Bitmap cardRightImage = loadCachedBitmap(cardRightName, MyHelpers.getSecondLastSegment(cardRightName));
                cardRight.setImageBitmap(cardRightImage);
                rewardText.setText(activity.getString(R.string.text_item_cf_naming) + " " + title);
            }
            CommonPopup.startLightAnimation((ViewGroup) lights.getParent());
        }
        // The next-day preview shows only while days remain; after the last claim dayIndex equals
        // items.size() and both preview views are hidden.
        if (this.dayIndex < this.items.size()) {
            TextView leftText = (TextView) contentView.findViewById(R.id.daily_item_text_left);
            TextView rightText = (TextView) contentView.findViewById(R.id.daily_item_text_right);
            ImageView leftThumb = (ImageView) contentView.findViewById(2131296900);
            ImageView leftThumbBg = (ImageView) contentView.findViewById(2131296901);
            ImageView rightThumb = (ImageView) contentView.findViewById(2131296902);
            ImageView rightThumbBg = (ImageView) contentView.findViewById(2131296903);

            // Because recordClaim has already run, this is the next day's reward, not the one just
            // shown.
            MyListItem current = this.items.get(this.dayIndex);
            String lang = MyHelpers.getLanguageCode();
            // Item titles are wrapped in double quotes; the coin branch replaces the title
            // entirely.
            String title = "\"" + current.lookup("title_" + lang) + "\"";
            // Each type uses a different set of preview views: coin uses the right-side coin
            // images, bg the left thumbnails, cb the right thumbnails and cf the right card-face
            // groups.
            if ("coin".equals(current.lookup("type"))) {
                title = activity.getString(R.string.popup_text_coinicon) + " x " + current.lookup("coin");
                leftThumb.setVisibility(8);
                leftThumbBg.setVisibility(8);
                ImageView coinImage = (ImageView) contentView.findViewById(R.id.daily_item_now_image_right_coin);
                ImageView coinImageBg = (ImageView) contentView.findViewById(R.id.daily_item_now_image_rightbg_coin);
                coinImage.setVisibility(0);
                coinImageBg.setVisibility(0);
            } else if ("bg".equals(current.lookup("type"))) {
                title = activity.getString(R.string.text_item_bg_naming) + " " + title;
                Bitmap bmp = loadBitmap(current.lookup("thumbnail"));
                leftThumb.setImageBitmap(bmp);
                leftThumbBg.setImageBitmap(bmp);
            } else if ("cb".equals(current.lookup("type"))) {
                title = activity.getString(R.string.text_item_cb_naming) + " " + title;
                leftThumb.setVisibility(8);
                leftThumbBg.setVisibility(8);
                Bitmap bmp = loadBitmap(current.lookup("thumbnail"));
                rightThumb.setImageBitmap(bmp);
                rightThumbBg.setImageBitmap(bmp);
                rightThumb.setVisibility(0);
                rightThumbBg.setVisibility(0);
            } else if ("cf".equals(current.lookup("type"))) {
                title = activity.getString(R.string.text_item_cf_naming) + " " + title;
                leftThumb.setVisibility(8);
                leftThumbBg.setVisibility(8);
                ViewGroup cardFaceRight = (ViewGroup) contentView.findViewById(R.id.daily_item_image_cardface_right);
                cardFaceRight.setVisibility(0);
                ViewGroup cardFaceRightBg = (ViewGroup) contentView.findViewById(R.id.daily_item_image_cardface_rightbg);
                cardFaceRightBg.setVisibility(0);

                // The foreground and background card-face groups get the same two card images.
                ViewGroup[] cardFaceViewGroups = new ViewGroup[]{cardFaceRight, cardFaceRightBg};
                for (ViewGroup cardFace : cardFaceViewGroups) {
                    ImageView cardLeft = (ImageView) cardFace.getChildAt(0);
                    ImageView cardRight = (ImageView) cardFace.getChildAt(1);

                    String cardLeftName = current.lookup("thumbnail") + Constant.Gallery.fullDeckFiles[0];
                    Bitmap cardLeftImage = loadCachedBitmap(cardLeftName, MyHelpers.getSecondLastSegment(cardLeftName));
                    cardLeft.setImageBitmap(cardLeftImage);

                    String cardRightName = current.lookup("thumbnail") + Constant.Gallery.fullDeckFiles[Constant.Gallery.fullDeckFiles.length - 1];
                    Bitmap cardRightImage = loadCachedBitmap(cardRightName, MyHelpers.getSecondLastSegment(cardRightName));
                    cardRight.setImageBitmap(cardRightImage);
                }
            }
            // Both text views get the same title; only one of them is on screen, depending on
            // orientation.
            leftText.setText(title);
            rightText.setText(title);
            // Both preview views, portrait and landscape, get their own animation set, so
            // whichever one is visible bobs.
            for (final View ui : new View[]{
                    contentView.findViewById(R.id.daily_item_now),
                    contentView.findViewById(R.id.daily_item_now_right)
            }) {
                // Moves down 30 px over 2 s, then back up 30 px over the next 2 s; fillAfter holds
                // the end position between rounds.
                AnimationSet anim = new AnimationSet(true);
                anim.setFillAfter(true);
                TranslateAnimation tr = new TranslateAnimation(0.0f, 0.0f, 0.0f, 30.0f);
                tr.setDuration(2000L);
                anim.addAnimation(tr);
                tr = new TranslateAnimation(0.0f, 0.0f, 0.0f, -30.0f);
                tr.setDuration(2000L);
                tr.setStartOffset(2000L);
                anim.addAnimation(tr);
                // When the set ends it is started again, so the bobbing repeats for as long as the
                // popup is shown.
                anim.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation paramAnimation) {
                        anim.start();
                    }

                    public void onAnimationRepeat(Animation paramAnimation) {
                    }

                    public void onAnimationStart(Animation paramAnimation) {
                    }
                });
                ui.startAnimation(anim);
            }
        } else {
            contentView.findViewById(R.id.daily_item_now).setVisibility(8);
            contentView.findViewById(R.id.daily_item_now_right).setVisibility(8);
        }
    }

    /**
     * Collects every image the campaign needs and downloads them into cacheDir, reporting success
     * through onDone. Coin items add nothing. For example, items bg, coin, cf give list1 = both
     * banners, the bg thumbnail, the first and last cf cards and the stamp, and list2 = the cf
     * thumbnail's name part.
     */
    void downloadFiles(MyListItem campaign, ArrayList<MyListItem> items,
                       MyHelpers.RunnableArgs onDone) {
        // list1 holds the file paths to fetch relative to the image base URL; list2 holds the name
        // parts of cf thumbnails.
        ArrayList<String> list1 = new ArrayList<>();
        ArrayList<String> list2 = new ArrayList<>();
        list1.add(campaign.lookup("banner_en"));
        list1.add(campaign.lookup("banner_ja"));
        // The cf entries match what showPopup and showRewardPopup load: the thumbnail prefix with
        // the first and last fullDeckFiles.
        for (MyListItem item : items) {
            if ("cf".equals(item.lookup("type"))) {
                list1.add(item.lookup("thumbnail") + Constant.Gallery.fullDeckFiles[0]);
                list1.add(item.lookup("thumbnail") + Constant.Gallery.fullDeckFiles[Constant.Gallery.fullDeckFiles.length - 1]);
                list2.add(MyHelpers.splitPathAndName(item.lookup("thumbnail"))[1]);
            } else if (!"coin".equals(item.lookup("type"))) {
                list1.add(item.lookup("thumbnail"));
            }
        }
        // The stamp is added last; DailyLoginOpenRunnable checks for this one file to decide
        // whether to download again.
        list1.add(campaign.lookup("stamp"));

        MyHelpers.DownloadFIles downloader = new MyHelpers.DownloadFIles(
                Constant.Gallery.getImageBaseUrl(),
                list1, list2, this.cacheDir, onDone);
        downloader.apiKey = "YOUR_API_KEY";
        downloader.apiSecret = "YOUR_API_SECRET";
        downloader.startDownload();
    }

    /**
     * Any rejection or failure runs DailyLoginClearTask with onClear instead of onReady. The URL
     * carries the current time as a query value, so every request URL differs. On success, items
     * and campaign are replaced, the day counter and finish flag are reset in preferences, and
     * onReady is posted to the UI thread.
     */
    void fetchCampaign(final Runnable onReady, final Runnable onClear) {
        Activity activity = MyHelpers.currentActivity;
        if (activity == null) {
            return;
        }
        // hasLoading is true only when showLoading is set and the overlay exists; it is captured
        // as hadLoading so only an overlay shown here is hidden later.
        boolean hasLoading = false;
        if (this.showLoading) {
            View rootView = activity.findViewById(R.id.view_group);
            hasLoading = rootView != null;
            if (hasLoading) {
                rootView.setVisibility(0);
            }
        }
        AWapiRequestDownloader downloader = new AWapiRequestDownloader();
        String baseUrl = Constant.Gallery.getImageBaseUrl() +
                "contents/daily_login_campaign.json?ddd=" + System.currentTimeMillis();
        AWapiConfig.apiKey = "YOUR_API_KEY";
        AWapiConfig.apiSecret = "YOUR_API_SECRET";
        // Final copies for use inside the asynchronous callbacks.
        final boolean hadLoading = hasLoading;
        // One shared task for every rejection and failure path below.
        final Runnable clearTask = new DailyLoginClearTask(this, onClear);
        HashMap headers = new HashMap<>();
        downloader.requestJson(baseUrl, headers, new AWapiOnRequestResultListener<JSONObject>() {
            public void onError(int paramInt1, int paramInt2) {
                clearTask.run();
            }

            public void onResponse(int paramInt, JSONObject data) {
                String dataStr = data.toString();
                AWapiConfig.apiKey = null;
                AWapiConfig.apiSecret = null;
                try {
                    // A response with the same id as the stored campaign carries nothing new and
                    // is rejected.
                    String lastId = DailyLogin.this.campaign.lookup("id");
                    // data.get returns an Object; equals matches only when the id is stored as a
                    // JSON string.
                    if (lastId != null && lastId.equals(data.get("id"))) {
                        clearTask.run();
                        return;
                    }
                    // Both sides are fixed-width yyyyMMdd strings, so string order matches date
                    // order; a limit equal to today still passes.
                    String limit = data.getString("limit_date");
                    if (limit != null) {
                        String compactDate = MyHelpers.formatCompactDate(limit);
                        String today = MyHelpers.formatDate(new Date(), "yyyyMMdd");
                        if (today.compareTo(compactDate) > 0) {
                            clearTask.run();
                            return;
                        }
                    }
                    // Items are checked before any download starts, so a list of more than 10 is
                    // rejected as a whole.
                    JSONArray arrays = data.getJSONArray("items");
                    if (arrays.length() > 10) {
                        clearTask.run();
                        return;
                    }
                    final ArrayList<MyListItem> arrs = new ArrayList<>();
                    int length = arrays.length();
                    for (int i = 0;
                         i < length; i++) {
                        MyListItem item = MyHelpers.parseListItem(arrays.getJSONObject(i));
                        arrs.add(item);
                    }
                    // The items are removed before parsing, so campaign holds only the top-level
                    // attributes.
                    data.remove("items");
                    final MyListItem campaign = MyHelpers.parseListItem(data);
                    // Nothing is saved until every image has downloaded; a failed download leaves
                    // the earlier campaign in place.
                    downloadFiles(campaign, arrs, new MyHelpers.RunnableArgs() {
                        public void onResult(boolean paramBoolean, HashMap args) {
                            if (!paramBoolean) {
                                clearTask.run();
                                return;
                            }
                            // The overlay is hidden only if this call showed it; with no current
                            // activity the callback returns before saving anything.
                            if (hadLoading) {
                                Activity activity = MyHelpers.currentActivity;
                                if (activity == null) {
                                    return;
                                }
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        View loadingOverlay = MyHelpers.currentActivity.findViewById(R.id.view_group);
                                        if (loadingOverlay != null) {
                                            loadingOverlay.setVisibility(8);
                                        }
                                    }
                                });
                            }
                            // The new list replaces items in memory and is saved as app.dl.items.
                            DailyLogin.this.items = arrs;
                            String serialized = MyHelpers.toJsonObject(DailyLogin.this.items).toString();
                            SharedPreferences prefs = MyHelpers.getPrefs();
                            // With no preferences, items are already replaced but campaign is not,
                            // and onReady does not run.
                            if (prefs == null) {
                                return;
                            }
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("app.dl.items", serialized);
                            DailyLogin.this.campaign = campaign;
                            Date today = new Date();
                            // The user's deadline is today plus the campaign's "days"; for example
                            // "7" gives the date seven days ahead in yyyyMMdd. It does not depend
                            // on limit_date.
                            int daysCount = Integer.valueOf(campaign.lookup("days")).intValue();
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(today);
                            calendar.add(Calendar.DAY_OF_YEAR, daysCount);
                            String deadline = MyHelpers.formatDate(calendar.getTime(), "yyyyMMdd");
                            DailyLogin.this.campaign.put("user_campaign_limit", deadline);
                            // limit_date is stored in the same compact form used for the expiry
                            // check above.
                            String limit = DailyLogin.this.campaign.lookup("limit_date");
                            if (limit != null) {
                                String compactLimit = MyHelpers.formatCompactDate(limit);
                                DailyLogin.this.campaign.put("limit_date", compactLimit);
                            }
                            MyListItem item = DailyLogin.this.campaign;
                            JSONObject json = new JSONObject();
                            // Every campaign attribute is copied into a JSON object as a string
                            // and saved as app.dl.attrs.
                            for (Map.Entry<String, String> entry : item.entries()) {
                                try {
                                    json.put(entry.getKey(), entry.getValue());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    json = null;
                                    break;
                                }
                            }
                            editor.putString("app.dl.attrs", json.toString());
                            // A new campaign starts at day 0 with the finish flag cleared; one
                            // commit writes all these keys together.
                            DailyLogin.this.dayIndex = 0;
                            editor.putInt("app.dl.cnt", 0);
                            editor.putBoolean("app.dl.finish", false);
                            editor.commit();
                            Activity activity = MyHelpers.currentActivity;
                            if (activity == null) {
                                return;
                            }
                            // onReady runs on the UI thread, since it builds views.
                            activity.runOnUiThread(onReady);
                        }
                    });
                } catch (JSONException e) {
                    String message = "JSONException= " + e;
                    e.printStackTrace();
                    clearTask.run();
                    return;
                }
            }
        });
    }

    /**
     * Marks the campaign finished and removes the saved item list; app.dl.attrs and app.dl.cnt are
     * kept. Deleting cacheDir makes DailyLoginOpenRunnable download the images again if the popup
     * is shown later.
     */
    void finishCampaign() {
        SharedPreferences prefs = MyHelpers.getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("app.dl.finish", true);
        editor.remove("app.dl.items");
        editor.commit();
        // Removes every downloaded image, including the cf subfolders.
        MyHelpers.deleteRecursively(MyHelpers.currentActivity.getFilesDir().getAbsolutePath() + "/" + this.cacheDir);
    }

    /**
     * Requires stampView, which showPopup sets to today's stamp. The stamp fades in over 400 ms
     * while its first scale step runs, and two more scale steps are offset to follow at 400 ms and
     * 700 ms, for about 1000 ms in total. DailyLoginStampListener receives onDone when the set
     * ends.
     */
    public void animateStamp(final Runnable onDone) {
        // The view is made visible before the animation starts, since showPopup leaves today's
        // stamp hidden.
        this.stampView.setVisibility(0);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);

        Animation alpha = new AlphaAnimation(0.0F, 1.0F);
        alpha.setDuration(400L);
        alpha.setStartOffset(0L);
        animationSet.addAnimation(alpha);

        // Type 1 is Animation.RELATIVE_TO_SELF, so pivots of 0.5 scale around the stamp's centre.
        Animation scaleDown = new ScaleAnimation(2.0F, 0.9F, 2.0F, 0.9F, 1, 0.5F, 1, 0.5F);
        scaleDown.setDuration(400L);
        scaleDown.setStartOffset(0L);
        animationSet.addAnimation(scaleDown);

        // Each step's start offset is the sum of the earlier durations: 400 ms, then 400 + 300 =
        // 700 ms.
        long offset = scaleDown.getDuration() + 0L;
        Animation scaleUp = new ScaleAnimation(0.9F, 1.1F, 0.9F, 1.1F, 1, 0.5F, 1, 0.5F);
        scaleUp.setDuration(300L);
        scaleUp.setStartOffset(offset);
        animationSet.addAnimation(scaleUp);

        offset += scaleUp.getDuration();
        Animation bounceBack = new ScaleAnimation(1.1F, 1.0F, 1.1F, 1.0F, 1, 0.5F, 1, 0.5F);
        bounceBack.setDuration(300L);
        bounceBack.setStartOffset(offset);
        animationSet.addAnimation(bounceBack);

        // The set shares one interpolator (AnimationSet(true)) and holds its final state through
        // fillAfter.
        animationSet.setAnimationListener(new DailyLoginStampListener(this, onDone));
        this.stampView.startAnimation(animationSet);
        // The sound starts together with the animation, not when it ends.
        AppBean.playSoundEffect("se_logincp_stamp");
    }

    /**
     * Switches the reward popup's next-day preview between its portrait and landscape views to
     * match the current orientation.
     */
    public static class PopupOrientationCallbackRe
            implements Runnable {
        public void run() {
            Activity activity = MyHelpers.currentActivity;
            View contentView = PopupHelpers.current.window.getContentView();
            // Configuration orientation 2 is ORIENTATION_LANDSCAPE; any other value takes the
            // portrait branch.
            int orientation = activity.getResources().getConfiguration().orientation;

            View portrait = contentView.findViewById(R.id.daily_item_now);
            View landscape = contentView.findViewById(R.id.daily_item_now_right);
            // When both previews are hidden, as after the last day, nothing is shown again.
            if (portrait.getVisibility() != 0 && landscape.getVisibility() != 0) {
                return;
            }
            // Background views inside the landscape preview; they are toggled between VISIBLE and
            // INVISIBLE only.
            View[] landscapeItems = new View[]{
                    landscape.findViewById(2131296901),
                    landscape.findViewById(R.id.daily_item_image_cardface_rightbg),
                    landscape.findViewById(2131296903),
                    landscape.findViewById(R.id.daily_item_now_image_rightbg_coin)
            };
            // In landscape, INVISIBLE backgrounds are shown again; GONE ones, hidden by
            // showRewardPopup for the current type, stay hidden.
            if (orientation == 2) {
                landscape.setVisibility(0);
                portrait.setVisibility(8);
                for (int i = 0; i < 4; i++) {
                    View item = landscapeItems[i];
                    if (item.getVisibility() == 4) {
                        item.setVisibility(0);
                    }
                }
            } else {
                // In portrait, visible landscape backgrounds become INVISIBLE rather than GONE, so
                // the landscape branch can restore them later.
                portrait.setVisibility(0);
                landscape.setVisibility(8);
                for (int i = 0; i < 4; i++) {
                    View item = landscapeItems[i];
                    if (item.getVisibility() == 0) {
                        item.setVisibility(4);
                    }
                }
            }
        }
    }

    /**
     * Handler for the reward popup's settings button; the constructor is private, so only
     * DailyLogin creates it.
     */
    private static class _onClickSetting
            implements View.OnClickListener {
        private _onClickSetting() {
        }

        public void onClick(View paramView) {
            AppBean.playSoundEffect("se_ok_s");
            // The current popup's click listener runs first with a null view, so the claim is
            // confirmed before the options screen opens.
            PopupHelpers.current.clickListener.onClick(null);
            Intent intent = new Intent(MyHelpers.currentActivity, OptionsDesignActivity.class);
            MyHelpers.currentActivity.startActivity(intent);
        }
    }
}
