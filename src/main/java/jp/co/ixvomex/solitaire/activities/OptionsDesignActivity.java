/*
 * Runs the design options screen of the solitaire app, where the user picks a card front, card
 * back, background or design set. Owned items appear in one grid, and imported photos appear in
 * extra grids for card backs and for portrait and landscape backgrounds. A tap writes the choice
 * into the shared GameOptions singleton, clears any design set when a single part is chosen, and
 * then redraws the preview and the grids. The listeners are static and reach the live screen
 * through MyHelpers.currentActivity, so they ignore taps while another activity is current. A
 * photo import goes from openImagePicker, through the permission result or the document picker, to
 * onActivityResult, resolveImagePath and importPhoto, which saves a PNG and rebuilds the photo
 * grid. Decoded bitmaps are cached for the life of the screen and recycled in onDestroy.
 */
package jp.co.ixvomex.solitaire.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.Constant;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.gameparts.TCard;
import jp.co.ixvomex.solitaire.manager.MyBackupAgent;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.MyListItem;

import net.zucks.R;

public class OptionsDesignActivity extends TabbarBaseActivity {

    /**
     * The order matches TYPE_KEYS: onClickType turns the position of the tapped button into
     * selectedType. Reordering either array changes which item type each button shows.
     */
    static final int[] TYPE_BUTTON_IDS = {
            2131297174, 2131297173, 2131297172, 2131297171
    };
    /**
     * Item type codes indexed by selectedType. They are fetched from GameUser, compared with an
     * item's "t" field in GridItemClickListener, and sent to GalleryActivity as the "to" extra.
     */
    static final String[] TYPE_KEYS = {"set", "cf", "cb", "bg"};

    /**
     * Handles taps in the main item grid. Its list is designItems, whose last entry is the gallery
     * tile that onClickType appends.
     */
    static class GridItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(final AdapterView<?> adapterView, final View view, final int i, final long l) {
            Activity act = MyHelpers.currentActivity;
            if (act instanceof OptionsDesignActivity == false) {
                return;
            }
            OptionsDesignActivity activity = (OptionsDesignActivity)act;

            //連打防止
            if (isDoubleClick(activity)) return;

            // The last position holds the empty MyListItem added by onClickType, so it opens the
            // gallery instead of selecting. In edit mode it does nothing.
            if (i == activity.designItems.size() - 1) {
                if (activity.editMode) return;
                activity.onClickGallery(null);
                return;
            }

            AppBean.playSoundEffect("se_back");

            // In edit mode a tap can only delete. Deletion is offered after the three guards below
            // pass, and the confirm task gets the position and any linked set item so it can
            // finish the removal.
            if (activity.editMode) {
                MyListItem item = activity.designItems.get(i);

                // The guards run in order. A size of 2 means one owned item plus the gallery tile,
                // so the last owned item is never offered for deletion.
                if (activity.selectedIndex == i) {
                    //選択された項目は削除しない
                }
                else if (activity.designItems.size() == 2) {
                    //最後の2項目だけになったら削除できない
                }
                else if (item.lookup("ps") != null) {
                    //プリセットの項目は削除できない
                }
                else {
                    //設定セットが設定されている場合は、その旨も表示する
                    String setk = item.lookup("setk");
                    // When the item has no "setk", setitem stays null and the plain confirmation
                    // text is used instead of the one that mentions the set.
                    MyListItem setitem = null;
                    if (setk != null) {
                        setitem = GameUser.getInstance().findItemByKey(setk);
                    }

                    MyHelpers.showConfirmDialog(
                            activity.getString(2131821184),
                            activity.getString(setk != null ? 2131821188 : 2131821185),
                            new ConfirmRemoveTask(activity, item, setk, i, setitem)  //設定セットの情報もタスクに引数として渡す.
                    );
                }
            } else {
                // The selection is stored before the options change so that refreshGrids and
                // showItemLabel at the end highlight and label this position.
                activity.selectedIndex = i;
                MyListItem item = activity.designItems.get(i);

                String type = item.lookup("t");
                String key  = item.lookup("k");
                String color = item.lookup("co");

                // Preset items (those with a "ps" field) are applied by their raw "k" value.
                // Bought items are applied by the file name that GameUser derives from the item.
                if (item.lookup("ps") != null) {
                    //  プリセット項目を選んだ時の処理
                    //  設定セットは未設定状態にする。
                    activity.gameOptions.setDesignSet(null, activity.gameOptions.darkMode);

                    // Only the card-front argument of updatePreviewKeys is given, so the preview
                    // keeps its current background and card back.
                    if ("cf".equals(type)) {
                        activity.gameOptions.setCardFrontFor(key, activity.gameOptions.darkMode);
                        updatePreviewKeys(activity, null, null, key);
                    }
                    else if ("cb".equals(type)) {
                        // The key goes in with index -1, the reverse of CBClickListner, which
                        // passes a null key and a photo index.
                        activity.gameOptions.setCardBackFor(key, -1, activity.gameOptions.darkMode);
                        updatePreviewKeys(activity, null, key, null);
                    }
                    else if ("bg".equals(type)) {
                        // Only the background and set branches flag the background for reloading.
                        activity.gameOptions.setBackground(key, color, -1, -1);
                        activity.gameOptions.autoPlayEnabled = true;
                        updatePreviewKeys(activity, key, null, null);
                    }
                    else if ("set".equals(type)) {
                        // A set changes several parts at once, so refreshPreview rebuilds the
                        // whole preview from the updated options instead of passing one key.
                        activity.gameOptions.applyDesignSet(item);   //  セットのオプションを設定。
                        activity.gameOptions.autoPlayEnabled = true;
                        activity.refreshPreview();
                    }
                }
                else {
                    //  購入アイテムを選んだ時の処理
                    String keynew = GameUser.getItemFileName(item);
                    // The option stores the derived file name, but the preview gets the item's "k"
                    // value. updatePreview reads card faces from the "k" + "_th/" folder, the same
                    // folder the list grid uses.
                    if ("cf".equals(type)) {
                        activity.gameOptions.setCardFrontFor(keynew, activity.gameOptions.darkMode);
                        activity.gameOptions.setDesignSet(null, activity.gameOptions.darkMode);

                        updatePreviewKeys(activity, null, null, item.lookup("k"));
                    }
                    else if ("cb".equals(type)) {
                        // For card backs the preview gets keynew itself, which updatePreview loads
                        // directly as a file bitmap.
                        activity.gameOptions.setCardBackFor(keynew, -1, activity.gameOptions.darkMode);
                        activity.gameOptions.setDesignSet(null, activity.gameOptions.darkMode);

                        updatePreviewKeys(activity, null, keynew, null);
                    }
                    else if ("bg".equals(type)) {
                        // The bought background also takes its colour from "co" and clears both
                        // photo indices, just like the preset branch.
                        activity.gameOptions.setBackground(keynew, color, -1, -1);
                        activity.gameOptions.autoPlayEnabled = true;
                        activity.gameOptions.setDesignSet(null, activity.gameOptions.darkMode);

                        updatePreviewKeys(activity, item.lookup("k"), null, null);
                    }
                    else if ("set".equals(type)) {
                        activity.gameOptions.applyDesignSet(item);   //  セットのオプションを設定。
                        activity.gameOptions.autoPlayEnabled = true;
                        activity.refreshPreview();
                    }
                }

                // Whichever branch ran, both grids redraw their highlight and the date label is
                // updated for the new selection.
                activity.refreshGrids();
                activity.showItemLabel();
            }
        }
    }

    /**
     * Handles taps in the imported card-back grid. Its list is photoNames as filled by
     * setupCardBackPhotoGrid, with a trailing "" add tile.
     */
    private static class CBClickListner implements AdapterView.OnItemClickListener
    {
        private CBClickListner() {}

        @Override
        public void onItemClick(final AdapterView<?> adapterView, final View view, final int i, final long l) {
            Activity act = MyHelpers.currentActivity;
            if (act instanceof OptionsDesignActivity == false) {
                return;
            }
            OptionsDesignActivity activity = (OptionsDesignActivity)act;

            //連打防止
            if (isDoubleClick(activity)) return;

            //カードの裏面をGridViewタップしたときの処理
            AppBean.playSoundEffect("se_back");

            // The last position is the "" add tile. The limit counts mpCardBacks, so with three
            // stored card backs (four grid entries) an alert appears instead of the picker.
            if (i == activity.photoNames.size() - 1) {
                //最後の「＋」ボタンをタップ
                if (activity.editMode) return;

                //ギャラリーに移動する前に、オリジナル画像の登録数制限をチェック
                if (activity.gameOptions.mpCardBacks.size() >= 3) {
                    MyHelpers.showAlert(activity.getString(2131821243), activity.getString(2131821244));
                    return;
                }
                // photoTarget 2 tells importPhoto, after the picker returns, to crop the image as
                // a card back rather than a background.
                activity.photoTarget = 2;
                openImagePicker(activity);
                return;
            }

            // 通常画像タップ時処理
            if (activity.editMode) {
                //選択中の項目と最後の1項目は削除しない
                if (activity.gameOptions.getCardBackIdx() != i && activity.photoNames.size() != 1) {
                    // The photo in use and a lone remaining entry are never offered. The task gets
                    // the grid position to remove.
                    MyHelpers.showConfirmDialog(activity.getString(2131821184), "",
                            new DeletePhotoTask(activity, i));
                }
                return;
            }

            // A null key with index i selects the imported card back at that position.
            // updatePreview later resolves the same index through mpCardBacks.
            activity.gameOptions.setCardBackFor(null, i, activity.gameOptions.darkMode);
            activity.selectedIndex = -1;   //  共通背景項目を選択状態にさせない。
            activity.gameOptions.setDesignSet(null, activity.gameOptions.darkMode);

            // Only the card-back index is given, so the background and card faces in the preview
            // stay as drawn.
            activity.updatePreview(null, null, null, -1, -1, activity.gameOptions.getCardBackIdx());

            // This id is the grid built by setupCardBackPhotoGrid, so its MyphotoListArrayAdapter
            // redraws the new selection frame.
            MyphotoListArrayAdapter aa = (MyphotoListArrayAdapter) ((GridView) activity.findViewById(2131296842)).getAdapter();
            aa.notifyDataSetChanged();

            //  一覧にも反映させる
            MyListArrayAdapter aa2 = (MyListArrayAdapter) ((GridView) activity.findViewById(2131296737)).getAdapter();
            aa2.notifyDataSetChanged();

            activity.showItemLabel();
        }
    }

    /**
     * One instance exists per orientation. The landscape flag picks both the name list and the
     * grid id, matching how setupBackgroundPhotoGrids registers them.
     */
    static class BGClickListner implements AdapterView.OnItemClickListener
    {
        boolean landscape;
        public BGClickListner(boolean landscape) {
            this.landscape = landscape;
        }

        @Override
        public void onItemClick(final AdapterView<?> adapterView, final View view, final int i, final long l) {
            Activity act = MyHelpers.currentActivity;
            if (act instanceof OptionsDesignActivity == false) {
                return;
            }
            OptionsDesignActivity activity = (OptionsDesignActivity)act;

            //連打防止
            if (isDoubleClick(activity)) return;

            //背景をタップしたときの処理
            AppBean.playSoundEffect("se_back");

            // Portrait uses photoNames and grid 2131296839, and landscape uses landscapePhotoNames
            // and grid 2131296840, the same pairs as in setupBackgroundPhotoGrids.
            ArrayList<String> al = landscape ? activity.landscapePhotoNames : activity.photoNames;
            int rid = landscape ? 2131296840 : 2131296839;
            // al.size() - 1 counts stored photos without the add tile. With three saved, the size
            // is 4, so 4 - 1 >= 3 and the alert shows.
            if (i == al.size() - 1) {
                //最後の「＋」ボタンをタップ
                if (activity.editMode) return;

                //ギャラリーに移動する前に、オリジナル背景登録数制限をチェック
                if (al.size() - 1 >= 3) {
                    MyHelpers.showAlert(activity.getString(2131821243), activity.getString(2131821244));
                    return;
                }

                // 1 means landscape and 0 means portrait. importPhoto reads this after the picker
                // returns to choose the crop and the list to append to.
                activity.photoTarget = landscape ? 1 : 0;
                openImagePicker(activity);
                return;
            }

            // 通常画像タップ時処理
            if (activity.editMode) {

                //現在の背景と同じ画像の場合は削除不可
                if (landscape && activity.gameOptions.landscapePhotoIndex() == i ||
                        landscape == false && activity.gameOptions.portraitPhotoIndex() == i) {
                    return;
                }
                else if (al.size() == 1) {
                    //最後の１項目は削除不可
                    return;
                }

                // The task gets this listener, the list, the position, the activity and the grid
                // id, so it can remove the entry and redraw the right grid.
                MyHelpers.showConfirmDialog(activity.getString(2131821184), "",
                        new DeleteBgPhotoTask(this, al, i, activity, rid));
                return;
            }

            // Only this orientation's slot takes the tapped index, and the other orientation keeps
            // its photo. For example, tapping landscape tile 1 while portrait index is 0 calls
            // setBackground(null, "efefef", 0, 1).
            activity.gameOptions.setBackground(null, "efefef",
                    landscape ? activity.gameOptions.portraitPhotoIndex() : i,
                    landscape ? i : activity.gameOptions.landscapePhotoIndex());
            activity.gameOptions.autoPlayEnabled = true;
            activity.selectedIndex = -1;
            activity.gameOptions.setDesignSet(null, activity.gameOptions.darkMode);

            // Both indices are given. updatePreview checks portrait first and then landscape, so
            // when both are set the landscape photo ends up in the preview.
            activity.updatePreview(null, null, null, activity.gameOptions.portraitPhotoIndex(), activity.gameOptions.landscapePhotoIndex(), -1);

            ((ArrayAdapter)((GridView)activity.findViewById(rid)).getAdapter()).notifyDataSetChanged();
            ((ArrayAdapter)((GridView)activity.findViewById(2131296737)).getAdapter()).notifyDataSetChanged();

            activity.showItemLabel();
        }
    }

    /**
     * Shortcut for key-only changes. Passing -1 for every index means no imported photo overrides
     * the keys.
     */
    static void updatePreviewKeys(OptionsDesignActivity activity, String bgKey, String cbKey, String cfKey) {
        activity.updatePreview(bgKey, cbKey, cfKey, -1, -1, -1);
    }

    /**
     * With a path, only that file entry is dropped and recycled. With null (as onDestroy calls
     * it), every bitmap in both caches is recycled and the maps are emptied.
     */
    final void releaseBitmaps(String pathName) {
        if (pathName != null) {

            Bitmap bmp = fileBitmapCache.remove(pathName);
            if (bmp != null && bmp.isRecycled() == false) {
                bmp.recycle();
            }
            return;
        }

        for (Map.Entry<String, Bitmap> ent : fileBitmapCache.entrySet()) {
            Bitmap bmp = ent.getValue();
            if (bmp != null && bmp.isRecycled() == false) {
                bmp.recycle();
            }
        }
        fileBitmapCache.clear();

        for (Map.Entry<Integer, Bitmap> ent : resourceBitmapCache.entrySet()) {
            Bitmap bmp = ent.getValue();
            if (bmp != null && bmp.isRecycled() == false) {
                bmp.recycle();
            }
        }
        resourceBitmapCache.clear();
    }
    /**
     * Holds decoded file bitmaps keyed by the exact name given to loadFileBitmap. Entries stay
     * until releaseBitmaps.
     */
    private HashMap<String, Bitmap> fileBitmapCache = new HashMap<String, Bitmap>();
    /**
     * Holds decoded resource bitmaps keyed by resource id, for presets and placeholders.
     */
    private HashMap<Integer, Bitmap> resourceBitmapCache = new HashMap<Integer, Bitmap>();

    /**
     * Returns the cached bitmap when present. Names containing "/", such as "abc_th/x.png", are
     * opened under the current activity's files directory, and plain names go through
     * openFileInput. A missing file is logged and returns null.
     */
    private Bitmap loadFileBitmap(String sFn) {
        if (fileBitmapCache.containsKey(sFn)) {
            return fileBitmapCache.get(sFn);
        }

        Bitmap bmp = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel instead of four and keeps no alpha, which is enough for
        // these opaque thumbnails.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;

        //  "/"を含む名前はアプリ内フォルダからのパスとして開く
        FileInputStream fis = null;
        try {
            if (sFn.indexOf("/") >= 0) {
                String path = MyHelpers.currentActivity.getFilesDir().getAbsolutePath() + "/" + sFn;
                fis = new FileInputStream(new File(path));
            }
            else {
                fis = MyHelpers.getAppContext().openFileInput(sFn);
            }
            bmp = BitmapFactory.decodeStream(fis, null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        // Only successful decodes are cached, so a file that was missing is tried again on the
        // next call.
        if (bmp != null) fileBitmapCache.put(sFn, bmp);
        return bmp;
    }

    /**
     * Caches like loadFileBitmap but keyed by resource id. A null decode is returned without being
     * cached.
     */
    private Bitmap loadResourceBitmap(int iResId) {
        if (resourceBitmapCache.containsKey(iResId)) {
            return resourceBitmapCache.get(iResId);
        }
        Bitmap bmp = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;

        bmp = BitmapFactory.decodeResource(getResources(), iResId, options);
        if (bmp != null) resourceBitmapCache.put(iResId, bmp);
        return bmp;
    }

    /**
     * First-run help overlay inflated in onCreate. It is null when it was never shown or after
     * onClickCoach removes it.
     */
    ViewGroup coachView;

    /**
     * All three listeners share lastClickTime. A tap within 350 ms of the last accepted tap is
     * dropped without updating the time, so taps at 0, 300 and 400 ms give accepted, dropped (300
     * < 350), accepted (400 - 0 = 400).
     */
    static boolean isDoubleClick(OptionsDesignActivity activity) {
        synchronized (activity) {
            long tm = System.currentTimeMillis();
            if (tm - activity.lastClickTime < 350) {  //350ms以内に押されたら抑止する.
                return true;
            }
            activity.lastClickTime = tm;
            return false;
        }
    }
    /**
     * Starts at 0, so the first tap after the screen opens always passes.
     */
    private long lastClickTime;

    /**
     * Maps a picked document Uri to a file path for three kinds of provider. It returns null when
     * the request code differs, data is null, nothing matches, or IllegalArgumentException is
     * thrown, and onActivityResult then falls back to copying the stream.
     */
    @SuppressLint("NewApi")
    protected String resolveImagePath(int requestCode, Intent data) {
        String filepath = "";
        try {
            if (REQUEST_PICK_IMAGE.intValue() == requestCode && data != null) {
                ContentResolver contentResolver = getContentResolver();
                String docId = DocumentsContract.getDocumentId(data.getData());
                String authority = data.getData().getAuthority();
                if ("com.android.providers.downloads.documents".equals(data.getData().getAuthority())){
                    // A "raw:" id already contains a path. Stripping the prefix turns
                    // "raw:/storage/x.png" into "/storage/x.png".
                    if (docId.startsWith("raw:/")) {
                        filepath = docId.replaceFirst("raw:", "");
                        return filepath;
                    }
                    // Otherwise the id is treated as a number, appended to the public downloads
                    // Uri, and the DATA column is read from the first row.
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"),
                            Long.valueOf(docId)
                    );

                    Cursor cursor = getContentResolver().query(contentUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    if (cursor.moveToFirst()) {
                        filepath = cursor.getString(0);
                        cursor.close();
                        return filepath;
                    }
                    cursor.close();
                }
                else if ("com.android.externalstorage.documents".equals(data.getData().getAuthority())) {
                    // Ids look like "primary:Pictures/a.png". Only the primary volume maps to the
                    // external storage root, giving root + "/Pictures/a.png", and other volumes
                    // fall through to null.
                    String docId2 = DocumentsContract.getDocumentId(data.getData());
                    String[] split = docId2.split(":");
                    if (split.length > 1) {
                        if ("primary".equalsIgnoreCase(split[0])) {
                            filepath = Environment.getExternalStorageDirectory() + "/" + split[1];
                            return filepath;
                        }
                    }
                }
                else {
                    // For other providers, the part after ":" is used as a MediaStore image _ID,
                    // so "image:42" queries _ID = 42.
                    String[] split = docId.split(":");
                    if (split.length > 1) {
                        String selection = MediaStore.Images.Media._ID + "=?";
                        String[] selectionArgs =  new String[] {split[1]};
                        Cursor cursor = contentResolver.query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[] {MediaStore.Images.Media.DATA}, selection, selectionArgs, null);
                        if (cursor.moveToFirst()) {
                            filepath = cursor.getString(0);
                            cursor.close();
                            return filepath;
                        }
                        cursor.close();
                    }
                }
            }
        }
        catch (IllegalArgumentException iae) {
        }
        return null;
    }

    /**
     * Request code shared by openImagePicker, onRequestPermissionsResult and onActivityResult to
     * recognise the picker result.
     */
    private static final Integer REQUEST_PICK_IMAGE = 1;

    /**
     * Callers set photoTarget first. Without read permission this only requests it with code 901,
     * and onRequestPermissionsResult opens the picker once it is granted.
     */
    static void openImagePicker(final OptionsDesignActivity activity) {
        System.gc();

        //  まずパーミッションを取得しているか確認する.
        Intent intent = new Intent();
        intent.setType("image/*");  //MIME type - 画像を指定

        try {
            if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 901);
            } else {
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                activity.startActivityForResult(intent, REQUEST_PICK_IMAGE.intValue());
            }
        }
        catch (ActivityNotFoundException ane) {
            MyHelpers.showAlert(null, MyHelpers.currentActivity.getString(2131821264));
        }
    }

    /**
     * Draws imported photo names in a grid, where the "" entry is the add tile. The layout id and
     * selectedType decide which stored index counts as selected.
     */
    static class MyphotoListArrayAdapter extends ArrayAdapter<String>{
        private int layoutId;
        private LayoutInflater inflater;
        public MyphotoListArrayAdapter(Context c, int id, List<String> objects){
            super(c, id, objects);
            layoutId = id;
            inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public View getView(int i, View convertView, ViewGroup parent){
            final View view = convertView != null ? convertView : inflater.inflate(layoutId, null);

            Activity act = MyHelpers.currentActivity;
            if (act instanceof OptionsDesignActivity == false) {
                return view;
            }
            OptionsDesignActivity activity = (OptionsDesignActivity)act;

            String itemString = getItem(i);

            // viewから情報を取得しセットする
            ViewGroup vg = (ViewGroup)view.findViewById(2131296382);
            View iQ = view.findViewById(2131296974);           //  +マーク
            View iCB = view.findViewById(2131297017);          //  削除チェック
            ViewGroup vgTake = (ViewGroup)view.findViewById(2131297094);    //  選択枠
            ViewGroup vgDT = (ViewGroup)view.findViewById(2131296431);
            ViewGroup vgPlaceholder2 = (ViewGroup)view.findViewById(2131296448);

            // The card-back grid uses the card-back index. The layout id 2131493140, which only
            // the landscape grid receives in setupBackgroundPhotoGrids, selects the landscape
            // index, and anything else uses the portrait index.
            int selectedIdx = activity.selectedType == 2 ? activity.gameOptions.getCardBackIdx()
                    : layoutId == 2131493140 ? activity.gameOptions.landscapePhotoIndex()
                    : activity.gameOptions.portraitPhotoIndex();
            // The trailing add tile is never drawn as selected and is disabled, even if an index
            // points at it.
            boolean selected = selectedIdx == i && i < getCount()-1;
            vgTake.setSelected(selected);
            vgTake.setEnabled(getCount()-1 != i);

            boolean darkmode = activity.gameOptions.darkMode;

            if (vgPlaceholder2 != null) {
                vgPlaceholder2.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            }

            // An empty name marks the add tile appended by the setup methods.
            if(itemString.length()==0){
                // +の画像を表示させる
                vgDT.setVisibility(View.GONE);
                if (darkmode) {
                    vg.setBackgroundColor(0xFF262626);
                    if (activity.selectedType == 2) {
                        vgTake.setBackgroundResource(2131231350);
                    } else {
                        vgTake.setBackgroundResource(2131231348);
                    }
                } else {
                    vg.setBackgroundColor(0xFFF8F8F5);
                }
                // The add tile is dimmed in edit mode because the listeners ignore it then.
                iQ.setAlpha(activity.editMode ? 0.2f : 1f);
                iQ.setVisibility(View.VISIBLE);
                iCB.setVisibility(View.INVISIBLE);
                ((ImageView)vg.getChildAt(0)).setVisibility(View.GONE);
            }
            else {
                vgDT.setVisibility(View.VISIBLE);
                // The tag keeps its part before the first "_" and gets this position, so a
                // recycled view tagged "x_3" reused at position 5 becomes "x_5".
                vgDT.setTag(((String)vgDT.getTag()).split("_")[0] + "_" + i);

                iQ.setVisibility(View.INVISIBLE);

                //  画像をセット
                ImageView objView = (ImageView)vg.getChildAt(0);
                objView.setImageBitmap(activity.loadFileBitmap(itemString));
                objView.setVisibility(View.VISIBLE);

                // The delete mark shows only in edit mode and never on the selected photo, which
                // the listeners also refuse to delete.
                iCB.setVisibility(!activity.editMode || selected ? View.INVISIBLE : View.VISIBLE);

                if (darkmode) {
                    if (iCB.getVisibility() == View.VISIBLE) {
                        iCB.setBackgroundTintList(ColorStateList.valueOf(0xFF1F1F1F));
                    }
                }
            }

            return view;
        }
    }

    /**
     * Works out preview keys from the current options. With an active set and a selected item, the
     * item's "cfk" and "bgk" override them. Otherwise a bought card-front file name is mapped back
     * to its item's "k". Nothing runs until onClickType has filled designItems.
     */
    void refreshPreview() {

        if (designItems == null || designItems.size() == 0) {
            return;
        }

        String bgKey = GameOptions.getInstance().getBackgroundKey();
        String cbKey = GameOptions.getInstance().getCardBack();
        String cfKey = GameOptions.getInstance().getCardFront();

        GameOptions options = GameOptions.getInstance();
        if (options.getSetName(options.darkMode) != null) {
            if (selectedIndex >= 0) {
                MyListItem it = designItems.get(selectedIndex);
                if (it.lookup("cfk") != null) cfKey = it.lookup("cfk");
                if (it.lookup("bgk") != null) bgKey = it.lookup("bgk");
            }
        } else {
            // Keys starting "ps_" are presets and are used as they are.
            if (cfKey != null && !cfKey.startsWith("ps_")) {
                //  購入アイテムのキーからカード表面のキーを探す
                int cci = -1;
                int ki = -1;
                // The counter keeps the position of the first item whose file name matches. If
                // nothing matches, ki stays -1 and cfKey keeps the file name.
                Iterator<MyListItem> vit = GameUser.getInstance().getItemsByType("cf").iterator();
                while (vit.hasNext()) {
                    cci++;
                    MyListItem item = vit.next();
                    if (cfKey.equals(GameUser.getItemFileName(item))) {
                        ki = cci;
                        break;
                    }
                }
                if (ki >= 0) {
                    MyListItem it = (MyListItem) GameUser.getInstance().getItemsByType("cf").get(ki);
                    cfKey = it.lookup("k");
                }
            }
        }
        // Valid photo indices override bgKey and cbKey inside updatePreview, so a chosen photo
        // wins over a key.
        updatePreview(bgKey, cbKey, cfKey, gameOptions.portraitPhotoIndex(), gameOptions.landscapePhotoIndex(), gameOptions.getCardBackIdx());
    }

    /**
     * For a card back it crops the image to 100x150, builds the card image, saves it as a PNG
     * under a free name, appends and selects it, saves the list and rebuilds the grid. For a
     * background it loads a screen-sized bitmap, saves it, appends it to its orientation list,
     * selects it and keeps the other orientation's index.
     */
    @TargetApi(13)
    private void importPhoto(final String fn2) {
        //  fn2 : ファイル実体の絶対パス

        MyHelpers.ImageTrimPosition style = MyHelpers.ImageTrimPosition.CENTER;

        if (photoTarget == 2) {
            //  ギャラリー選択画像からカード裏面セット処理
            Bitmap orgbmp = MyHelpers.decodeAndCropBitmap(100, 150, fn2, style);

            // nextPhotoName returns the first of my_cardback_0.png to my_cardback_2.png that is
            // not already in mpCardBacks.
            String nnamek = nextPhotoName(gameOptions.mpCardBacks, "my_cardback_%d.png");

            if (orgbmp == null) {
                showGalleryError(true); return;
            }

            Bitmap cbmp = TCard.createCardBackImage(this, orgbmp);
            if (cbmp != null) {
                orgbmp.recycle();
            }
            if (cbmp == null) {
                showGalleryError(true); return;
            }

            //  カード裏ファイルの保存.
            if (!MyHelpers.saveBitmapAsPng(cbmp, nnamek)) {
                showGalleryError(true); cbmp.recycle();
                return;
            }
            cbmp.recycle();
            gameOptions.mpCardBacks.add(nnamek);

            // The new file is last in the list, so with two earlier card backs its index is 2.
            int netIdx = gameOptions.mpCardBacks.size() - 1;
            gameOptions.setCardBackFor(null, netIdx, gameOptions.darkMode);
            gameOptions.saveMpCardBacks();

            // The owned-items grid loses its highlight because the imported photo is now the
            // selection.
            selectedIndex = -1;
            GridView v1a = (GridView)findViewById(2131296737);

            MyListArrayAdapter aa1a = (MyListArrayAdapter)v1a.getAdapter();
            aa1a.notifyDataSetChanged();

            //再描画, リストのスクロールがリセットされる。
            this.setupCardBackPhotoGrid();
        }
        else {
            //  単一背景を選択しているので、ファイル内容をそのまま利用する。
            Display display = getWindowManager().getDefaultDisplay();
            String.format(Locale.US, "screen size w=%d,h=%d", display.getWidth(), display.getHeight());
            MyHelpers.getScaledDensity();

            if (photoTarget == 0) {
                //  縦優先
                Bitmap orgbmp = MyHelpers.loadScreenSizedBitmap(fn2, false, style);

                // Portrait files use the my_back_p_N.png names and landscape files use
                // my_back_l_N.png, chosen by nextBackgroundPhotoName.
                String nnamek = nextBackgroundPhotoName(false);

                if (orgbmp == null) {
                    showGalleryError(true); return;
                }

                if (!MyHelpers.saveBitmapAsPng(orgbmp, nnamek)) {
                    showGalleryError(true); orgbmp.recycle();
                    return;
                }
                orgbmp.recycle();
                gameOptions.mpBgImages.add(nnamek);
            }
            else if (photoTarget == 1) {
                //  横優先
                Bitmap orgbmp = MyHelpers.loadScreenSizedBitmap(fn2, true, style);

                String nnamek = nextBackgroundPhotoName(true);

                if (orgbmp == null) {
                    showGalleryError(true); return;
                }

                if (!MyHelpers.saveBitmapAsPng(orgbmp, nnamek)) {
                    showGalleryError(true); orgbmp.recycle();
                    return;
                }
                orgbmp.recycle();
                gameOptions.mpBgLandscapes.add(nnamek);
            }


            // The new photo is last in its list, so size - 1 selects it while the other
            // orientation keeps its current index.
            if (photoTarget == 0) {
                //  デフォルトで白背景色
                gameOptions.setBackground(null, "efefef", gameOptions.mpBgImages.size()-1, gameOptions.landscapePhotoIndex());
                gameOptions.saveMpBgImages();
            }
            else {
                //  デフォルトで白背景色
                gameOptions.setBackground(null, "efefef", gameOptions.portraitPhotoIndex(), gameOptions.mpBgLandscapes.size()-1);
                gameOptions.saveMpBgLandscapes();
            }

            // An imported background replaces any set, the same as a tap in the photo grid.
            gameOptions.setDesignSet(null, gameOptions.darkMode);

            //  選択リセットを行う.
            selectedIndex = -1;
            ArrayAdapter adf = null;
            adf = (MyListArrayAdapter)((GridView)findViewById(2131296737)).getAdapter();
            if (adf != null) {
                adf.notifyDataSetChanged();
            }
            gameOptions.autoPlayEnabled = true;

            //再描画, リストのスクロールがリセットされる。
            this.setupBackgroundPhotoGrids();
        }
    }

    /**
     * Draws owned items of the selected type, where the empty MyListItem is the gallery tile.
     * Presets use resources chosen by the game suffix of "k", and bought items use files named
     * from "k" with "_th.png" or the "_th/" folder.
     */
    static class MyListArrayAdapter extends ArrayAdapter<MyListItem>{
        private int layoutId;
        private LayoutInflater inflater;
        public MyListArrayAdapter(Context c, int id, List<MyListItem> objects){
            super(c, id, objects);
            layoutId = id;
            inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            final View view = convertView != null ? convertView : inflater.inflate(layoutId, null);

            Activity act = MyHelpers.currentActivity;
            if (act instanceof OptionsDesignActivity == false) {
                return view;
            }
            OptionsDesignActivity activity = (OptionsDesignActivity)act;

            MyListItem item = getItem(i);

            // viewから情報を取得しセットする
            ViewGroup vgImages = (ViewGroup)view.findViewById(2131296382);
            View iQ  = view.findViewById(2131296974);                           //  +マーク
            ViewGroup iCB = (ViewGroup)view.findViewById(2131297017);           //  削除チェック
            ViewGroup vgTake = (ViewGroup)view.findViewById(2131297094);        //  選択枠
            ViewGroup vgLabelBadge = (ViewGroup)view.findViewById(2131296761);
            ViewGroup vgSetBadge = (ViewGroup)view.findViewById(2131297101);
            ViewGroup vgNew = (ViewGroup)view.findViewById(2131296448);

            // Compared with activity.selectedIndex, so -1 highlights nothing.
            boolean selected = activity.selectedIndex == i;
            vgTake.setSelected(selected);

            //最後の項目は非活性
            vgTake.setEnabled(getCount()-1 != i);

            boolean darkmode = GameOptions.getInstance().darkMode;

            if (vgLabelBadge != null) {
                vgLabelBadge.setVisibility(View.GONE);
            }
            if (vgSetBadge != null) {
                vgSetBadge.setVisibility(View.GONE);
            }
            if (vgNew != null) {
                vgNew.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            }

            // Only the empty item appended by onClickType has size 0, so this branch draws the
            // gallery tile.
            if(item.size() == 0){
                // +の画像を表示させる
                //  初期色にする。
                if (darkmode) {
                    vgImages.setBackgroundColor(0xFF262626);
                    if (activity.selectedType == 1 || activity.selectedType == 2) {
                        vgTake.setBackgroundResource(2131231350);
                    }
                    else {
                        vgTake.setBackgroundResource(2131231348);
                    }
                }
                else {
                    vgImages.setBackgroundColor(0xFFF8F8F5);
                }

                iQ.setAlpha(activity.editMode ? 0.2f : 1f);
                iQ.setVisibility(View.VISIBLE);

                iCB.setVisibility(View.INVISIBLE);

                ImageView objView = (ImageView)vgImages.getChildAt(0);
                objView.setVisibility(View.GONE);

                // For card fronts the second child holds the row of card thumbnails, which stays
                // hidden on the gallery tile.
                if (activity.selectedType == 1) {
                    vgImages.getChildAt(1).setVisibility(View.GONE);
                }

            }else{
                iQ.setVisibility(View.INVISIBLE);     //  +マーク非表示

                // 画像をセット
                ImageView objView = (ImageView)vgImages.getChildAt(0);

                String ps = item.lookup("ps");
                if (ps != null) {
                    //プリセット項目の場合
                    String k = GameOptions.getGameSuffix(item.lookup("k"));

                    // The cases follow TYPE_KEYS order: set, card front, card back, background.
                    switch (activity.selectedType) {
                        case 0:
                            objView.setImageBitmap(activity.loadResourceBitmap(darkmode ? 2131231347 : 2131231346));
                            break;
                        case 1: {
                            // A suffix of "3" picks the other preset list. Each resource goes into
                            // the next child of the row, so the row needs at least as many
                            // children as the array has entries.
                            int[] aid = k.equals("3") ? Constant.Gallery.preset3ListCards : Constant.Gallery.presetListCards;

                            objView.setVisibility(View.GONE);
                            ViewGroup fv = (ViewGroup)vgImages.getChildAt(1);
                            int icnt = 0;
                            for (int resId : aid) {
                                objView = (ImageView)fv.getChildAt(icnt++);
                                objView.setImageResource(resId);
                            }
                            fv.setVisibility(View.VISIBLE);
                            break;
                        }
                        case 2:
                            objView.setImageBitmap(activity.loadResourceBitmap(GameOptions.getGameSuffix(k).equals("7") ? 2131230929 : 2131230928));
                            break;
                        case 3:
                            objView.setImageBitmap(activity.loadResourceBitmap(GameOptions.getGameSuffix(k).equals("8") ? 2131231372 : 2131230876));
                            break;
                    }
                }
                else {
                    //非プリセットの場合ファイル画像を読み込む
                    objView.setVisibility(View.VISIBLE);
                    switch (activity.selectedType) {
                        case 0:
                            // Set and background thumbnails are single files named "k" +
                            // "_th.png".
                            objView.setImageBitmap(activity.loadFileBitmap(item.lookup("k") + "_th.png"));
                            break;
                        case 1: {
                            objView.setVisibility(View.GONE);
                            ViewGroup fv = (ViewGroup)vgImages.getChildAt(1);
                            int icnt = 0;
                            // Each name is read from the folder "k" + "_th/", so key "abc" loads
                            // "abc_th/" plus each name in turn.
                            for (String sp : Constant.Gallery.thumbCardNames) {
                                Bitmap bmp = activity.loadFileBitmap(item.lookup("k") + "_th/" + sp);
                                // A missing card thumbnail falls back to the first card in
                                // fullDeckFiles.
                                if (bmp == null) bmp = activity.loadFileBitmap(item.lookup("k") + "_th/" + Constant.Gallery.fullDeckFiles[0]);
                                objView = (ImageView)fv.getChildAt(icnt++);
                                objView.setImageBitmap(bmp);
                            }
                            fv.setVisibility(View.VISIBLE);
                            break;
                        }
                        case 2:
                        case 3:
                            objView.setImageBitmap(activity.loadFileBitmap(item.lookup("k") + "_th.png"));
                    }

                    // Badges show only for bought items: one for a label date "l" and one for a
                    // linked set "setk".
                    if (vgLabelBadge != null && item.lookup("l") != null) {
                        vgLabelBadge.setVisibility(View.VISIBLE);
                    }
                    if (vgSetBadge != null && item.lookup("setk") != null) {
                        vgSetBadge.setVisibility(View.VISIBLE);
                    }
                }
                // In the card-front case objView now points at the last thumbnail in the row, so
                // this affects that view and not the first child.
                objView.setVisibility(View.VISIBLE);

                // 削除チェックの表示・非表示
                iCB.setVisibility(activity.editMode && !selected && activity.designItems.size() > 2 && item.lookup("ps") == null ? View.VISIBLE : View.INVISIBLE);

                if (darkmode) {
                    if (iCB.getVisibility() == View.VISIBLE) {
                        iCB.setBackgroundTintList(ColorStateList.valueOf(0xFF1F1F1F));
                    }
                }

                if (activity.selectedType == 1) {
                    vgImages.getChildAt(1).setVisibility(View.VISIBLE);
                }
            }
            return view;
        }
    }

    /**
     * Owned items of the current type plus the trailing gallery tile. The adapter shares this
     * list, and onClickType replaces it on each type change.
     */
    ArrayList<MyListItem> designItems;
    GameOptions gameOptions;

    /**
     * Indexed by selectedType. Index 4 is read only by the landscape background grid, through
     * selectedType + 1 when the type is 3.
     */
    static final int[] COLUMN_COUNTS = {2, 2, 5, 4, 3};
    /**
     * Item layout per type, indexed like COLUMN_COUNTS. Row heights are in dp, and
     * adjustGridHeight scales them by density.
     */
    static final int[] ITEM_LAYOUTS = {2131493143, 2131493142, 2131493141, 2131493139};
    static final int[] ROW_HEIGHTS = {153, 75, 75, 103};

    /**
     * Range 0 to 3 indexes TYPE_KEYS. It is briefly -1 during a button tap and is saved as
     * "options.dst".
     */
    int selectedType = 0;
    /**
     * Position in designItems of the highlighted item, or -1 when a photo or nothing is selected.
     */
    int selectedIndex = 0;

    //  0以外の時は種別切り替え時にスライドアニメーションを付ける
    int slideDirection = 0;

    /**
     * Rows are size / cols rounded up, and the height is rows times the row height plus 15 dp. For
     * example, 5 set entries in 2 columns give 3 rows, 3 * 153 + 15 = 474 dp, times density. The
     * parent's params are changed in place before onClickType sets the adapter.
     */
    void adjustGridHeight(GridView gr) {

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)((ViewGroup)gr.getParent()).getLayoutParams();

        int cols = COLUMN_COUNTS[selectedType];
        int rcnt = designItems.size() / cols;

        if (designItems.size() % cols > 0) rcnt++;

        float fh = rcnt * ROW_HEIGHTS[selectedType] + 11 + 4;

        lp.height = (int)(MyHelpers.getScaledDensity() * fh);
    }

    /**
     * The owned-items grid always refreshes. The photo grids refresh only for the types that show
     * them, and missing grids or adapters are skipped.
     */
    void refreshGrids() {
        GridView v = (GridView)findViewById(2131296737);
        if (v != null && v.getAdapter() != null) {
            ((ArrayAdapter)v.getAdapter()).notifyDataSetChanged();
        }

        if (selectedType == 2) {
            GridView v1 = (GridView)findViewById(2131296842);
            if (v1 != null && v1.getAdapter() != null) {
                ((ArrayAdapter)v1.getAdapter()).notifyDataSetChanged();
            }
        }

        if (selectedType == 3) {
            GridView v1 = (GridView)findViewById(2131296839);
            if (v1 != null && v1.getAdapter() != null) {
                ((ArrayAdapter)v1.getAdapter()).notifyDataSetChanged();
            }
            GridView v2 = (GridView)findViewById(2131296840);
            if (v2 != null && v2.getAdapter() != null) {
                ((ArrayAdapter)v2.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    //  取り込む画像の種類 (0: 縦背景, 1: 横背景, 2: カード裏)
    private int photoTarget;

    /**
     * Rebuilds photoNames from mpCardBacks plus the "" add tile. A new adapter resets the scroll.
     * photoNames is shared with the portrait background grid, which is why only the current type's
     * setup runs.
     */
    private void setupCardBackPhotoGrid() {
        photoNames.clear();
        photoNames.addAll(gameOptions.mpCardBacks);
        photoNames.add("");

        GridView v = (GridView) findViewById(2131296842);
        v.setNumColumns(COLUMN_COUNTS[selectedType]);
        v.setAdapter(new MyphotoListArrayAdapter(this,
                ITEM_LAYOUTS[selectedType],
                photoNames
        ));
        v.setOnItemClickListener(new CBClickListner());
    }

    /**
     * Card-back names when the type is 2, portrait background names when it is 3. Each setup
     * method clears the list and refills it.
     */
    ArrayList<String> photoNames = new ArrayList<String>();
    ArrayList<String> landscapePhotoNames = new ArrayList<String>();

    /**
     * Fills both name lists from the stored images, appends an add tile to each, and gives each
     * grid its own adapter and orientation listener.
     */
    private void setupBackgroundPhotoGrids() {
        photoNames.clear();
        landscapePhotoNames.clear();
        photoNames.addAll(gameOptions.mpBgImages);
        landscapePhotoNames.addAll(gameOptions.mpBgLandscapes);

        photoNames.add("");
        landscapePhotoNames.add("");

        GridView v = (GridView) findViewById(2131296839);
        v.setNumColumns(COLUMN_COUNTS[selectedType]);
        v.setAdapter(new MyphotoListArrayAdapter(this,
                ITEM_LAYOUTS[selectedType],
                photoNames
        ));
        v.setOnItemClickListener(new BGClickListner(false));

        GridView v2 = (GridView) findViewById(2131296840);
        // The landscape grid takes the column count at selectedType + 1, which is index 4 (3
        // columns), and a fixed layout that MyphotoListArrayAdapter recognises as landscape.
        v2.setNumColumns(COLUMN_COUNTS[selectedType + 1]);
        v2.setAdapter(new MyphotoListArrayAdapter(this,
                2131493140,
                landscapePhotoNames
        ));
        v2.setOnItemClickListener(new BGClickListner(true));

        adjustPhotoSectionHeight();
    }

    /**
     * A null v means the call comes from onResume with selectedType already loaded. A button tap
     * resets selectedType to -1 so only the tapped button matches in the loop.
     */
    public void onClickType(View v)
    {
        boolean nobtn_process = v == null;
        if (!nobtn_process) {
            AppBean.playSoundEffect("se_back");
            selectedType = -1;
        }

        // 種別ボタンの選択状態を更新する。
        int nt = -1;
        for (int bid : TYPE_BUTTON_IDS) {
            nt++;
            Button btn = (Button)findViewById(bid);
            // With a button the match is by identity, and with null it is by the stored index. The
            // matching type is saved at once so onResume restores it.
            boolean sel = btn == v || selectedType == nt;
            if (sel) {
                selectedType = nt;

                gameOptions.getPreferences().edit().putInt("options.dst", selectedType).commit();
            }

            btn.setSelected(sel);
        }

        // Type 2 shows the card-back photo section and type 3 the background photo section, and
        // sets and card fronts show neither.
        if (selectedType == 2) {
            findViewById(2131296841).setVisibility(View.VISIBLE);
            findViewById(2131296838).setVisibility(View.GONE);
        }
        else if (selectedType == 3) {
            findViewById(2131296838).setVisibility(View.VISIBLE);
            findViewById(2131296841).setVisibility(View.GONE);
        }
        else {
            findViewById(2131296841).setVisibility(View.GONE);
            findViewById(2131296838).setVisibility(View.GONE);
        }

        // 一覧UIの再構成
        designItems = GameUser.getInstance().getItemsByType(TYPE_KEYS[selectedType]);
        // The gallery tile is added after fetching, so the list always has at least one entry.
        designItems.add(new MyListItem());

        // Finds the item whose file name equals the stored option for this type. When the loop
        // ends without a match, ki sits at the last index, so it is reset to -1.
        String preSelectKey = gameOptions.getValueByType(TYPE_KEYS[selectedType], gameOptions.darkMode);
        int ki = -1;
        boolean found = false;
        Iterator<MyListItem> vit = designItems.iterator();
        while (vit.hasNext()) {
            ki++;
            MyListItem item = vit.next();

            String keyCheck = GameUser.getItemFileName(item);

            if (preSelectKey != null && preSelectKey.equals(keyCheck)) {
                found = true;
                break;
            }
        }
        if (!found) {
            ki = -1;
        }
        selectedIndex = ki;
        //写真背景が設定されている時は一覧の項目を選択状態にしない
        if (selectedType == 3 && ki >= 0) {
            // When either background photo is in use, the photo grids show the selection and the
            // list shows none.
            if (gameOptions.portraitPhotoIndex() >= 0 || gameOptions.landscapePhotoIndex() >= 0) {
                selectedIndex = -1;
            }
        }

        GridView vg = ((GridView)findViewById(2131296737));
        // Height is set before the adapter because it depends only on designItems and the type.
        adjustGridHeight(vg);

        vg.setNumColumns(COLUMN_COUNTS[selectedType]);
        vg.setAdapter(new MyListArrayAdapter(this,
                ITEM_LAYOUTS[selectedType],
                designItems
        ));
        vg.setOnItemClickListener(new GridItemClickListener());

        if (selectedType == 2) {
            setupCardBackPhotoGrid();
        }
        else if (selectedType == 3) {
            setupBackgroundPhotoGrids();
        }

        // Only the programmatic call from onResume refreshes the preview here. Button taps change
        // the type without changing the options.
        if (nobtn_process) refreshPreview();

        // With slideDirection 1 the content slides in from 30% of the width to the left, and any
        // other non-zero value slides it in from the right, over 200 ms.
        if (slideDirection != 0) {
            ViewGroup sc = (ViewGroup)findViewById(R.id.scrollView);

            TranslateAnimation ta = slideDirection == 1 ?
                    new TranslateAnimation(-sc.getWidth()*0.3f, 0f, 0f, 0f) :
                    new TranslateAnimation(sc.getWidth()*0.3f, 0f, 0f, 0f);
            ta.setDuration(200);

            sc.startAnimation(ta);
        }

        showItemLabel();
    }

    /**
     * Sets up the layout and options reference. The "app.gac" flag is committed before the help is
     * inflated, so the help appears only on the first launch.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493138);

        gameOptions = GameOptions.getInstance();

        ((TextView)findViewById(2131296881)).setText(getString(2131821106));

        findViewById(2131297170).setSelected(true);

        SharedPreferences sp = MyHelpers.getPrefs();
        if (!sp.getBoolean("app.gac", false)) {
            sp.edit().putBoolean("app.gac", true).commit();

            //初回起動のみヘルプ表示
            LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup wrapper = (ViewGroup)findViewById(2131296747);

            coachView = (ViewGroup)inflater.inflate(2131492982, null);
            wrapper.addView(coachView);
            TextView te = (TextView)wrapper.findViewById(2131296487);
            te.setText(2131820592);
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Removes the help overlay from its parent, and later taps do nothing once coachView is null.
     */
    public void onClickCoach(View v) {
        AppBean.playSoundEffect("se_ok_s");
        if (this.coachView != null) {
            ((ViewGroup)this.coachView.getParent()).removeView(coachView);
            coachView = null;
        }
    }

    @Override
    public void onClickBack(View v)
    {
        super.onClickBack(v);
    }

    /**
     * A cancelled pick is silent because showGalleryError(false) shows nothing. When no path
     * resolves, the stream is copied to "temp$$.png" in the files directory, imported, and then
     * deleted.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK_IMAGE.intValue()) {
            if(resultCode != Activity.RESULT_OK) {
                showGalleryError(false);
                return;
            }

            String orgfpath1 = resolveImagePath(requestCode, data);
            if (orgfpath1 == null || orgfpath1.length() == 0) {
                //  パスが得られない場合は、URIから得られたInputStreamを一時ファイルにコピーして扱う.
                InputStream is = null;
                try {
                    is = new BufferedInputStream(getContentResolver().openInputStream(data.getData()));
                    String fn = MyHelpers.currentActivity.getFilesDir().getAbsolutePath() + "/temp$$.png";
                    if (MyHelpers.copyStreamToFile(is, fn)) {
                        is.close();

                        System.gc();
                        importPhoto(fn);

                        new File(fn).delete();
                        return;
                    }
                }
                catch (IllegalArgumentException iae) {
                }
                catch (IOException ioe) {
                    ioe.printStackTrace();
                }
                finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                }

                showGalleryError(true);
                return;
            }

            // A resolved path that no longer exists counts as a failure, the same as an unreadable
            // stream.
            if (!new File(orgfpath1).exists()) {
                showGalleryError(true);
                return;
            }
            System.gc();
            importPhoto(orgfpath1);
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only a true argument shows the alert, and false lets cancel paths share the call silently.
     */
    private void showGalleryError(boolean error) {
        if (error) {
            MyHelpers.showAlert("Error", getResources().getString(2131821089));
        }
    }

    /**
     * Toggled by onClickEdit. While true, grid taps offer deletion instead of selection.
     */
    boolean editMode = false;

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Cached bitmaps are recycled first, and then every grid drops its adapter and listener. A
     * backup is requested only when tabbarShown is set.
     */
    @Override
    public void onDestroy() {
        releaseBitmaps(null);

        int[] aId = {2131296737, 2131296842, 2131296839, 2131296840};
        for (int id : aId) {
            GridView v = (GridView)findViewById(id);
            if (v != null) {
                v.setAdapter(null); v.setOnItemClickListener(null);
            }
        }

        coachView = null;

        super.onDestroy();

        if (TabbarBaseActivity.tabbarShown) MyBackupAgent.requestBackup();
    }

    /**
     * Code 901 comes from openImagePicker. When granted, the same document picker intent is sent,
     * and a denial or a missing picker app is ignored without a message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 901) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                    startActivityForResult(intent, REQUEST_PICK_IMAGE.intValue());
                }
                catch (ActivityNotFoundException ane) {
                }
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedstate) {
        super.onRestoreInstanceState(savedstate);
    }

    @Override
    protected void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
    }

    @Override
    //  横向き自動対応
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyConfiguration(newConfig);
    }

    /**
     * Layout and theme are applied first. The saved type is then restored and onClickType(null)
     * rebuilds the grids and refreshes the preview.
     */
    @Override
    protected void onResume() {
        super.onResume();

        applyConfiguration(getResources().getConfiguration());

        onStartAd();

        selectedType = gameOptions.getPreferences().getInt("options.dst", 0);
        onClickType(null);

        trackScreen("V2_SettingDesign");
    }

    /**
     * The preview panel hides in landscape. The content width is 95% of the shorter display side,
     * so 1080x1920 gives 1026. Theme, preview, grids, background and flick listeners are reapplied
     * on each change.
     */
    private void applyConfiguration(Configuration newConfig) {
        View vPreview = findViewById(2131296988);
        View vLandscape = findViewById(2131297268);
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (vPreview != null) {
            vPreview.setVisibility(landscape ? View.GONE : View.VISIBLE);
        }
        if (vLandscape != null) {
            vLandscape.setVisibility(landscape ? View.VISIBLE : View.GONE);
        }

        Display display = getWindow().getWindowManager().getDefaultDisplay();
        View vg = findViewById(2131297075);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)vg.getLayoutParams();
        lp.width = (int)(Math.min(display.getWidth(), display.getHeight()) * 0.95f);
        vg.setLayoutParams(lp);

        applyOrientationSetting(newConfig.orientation);
        applyThemeColors();
        refreshPreview();
        refreshGrids();

        SolitaireBaseActivity.setTopBackground(this, newConfig.orientation, 2131296382);

        //  フリック操作の検出
        MyHelpers.FlickEventListner listener = new MyHelpers.FlickEventListner(true, new FlickNavigationTask(this));
        // One flick listener is shared by the scroll view and three grids, and FlickNavigationTask
        // handles the gesture.
        final int[] aId = new int[] {R.id.scrollView, 2131296737, 2131296842, 2131296839};
        for (int id : aId) {
            ViewGroup vg0 = (ViewGroup)findViewById(id);
            if (vg0 != null) {
                vg0.setOnTouchListener(listener);
            }
        }
    }

    /**
     * 286 dp when the landscape list has 4 entries (three photos plus the add tile), otherwise 211
     * dp. It does nothing while the section is hidden and sets the params only when the height
     * changes.
     */
    void adjustPhotoSectionHeight() {
        ViewGroup vg = (ViewGroup)findViewById(2131296838);
        if (vg.getVisibility() != View.VISIBLE) return;

        int persize = landscapePhotoNames.size() == 4 ? 286 : 211;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)vg.getLayoutParams();
        int size_new = (int)(MyHelpers.getScaledDensity() * persize);
        if (size_new != lp.height) {
            lp.height = size_new;
            vg.setLayoutParams(lp);
        }
    }

    /**
     * Switches edit mode, changes the button text, hides the header and disables the done button
     * while editing, then redraws the visible grids so the delete marks appear or vanish.
     */
    public void onClickEdit(View v) {
        AppBean.playSoundEffect("se_back");

        Button btnSel = (Button)findViewById(2131296878);
        Button btnDone = (Button)findViewById(2131297169);
        View vHdr = findViewById(2131296642);
        if (editMode) {
            editMode = false;
            btnSel.setText(2131820730);

            vHdr.setVisibility(View.VISIBLE);

            btnDone.setEnabled(true);
        }
        else {
            editMode = true;
            btnSel.setText(2131820693);

            vHdr.setVisibility(View.GONE);

            btnDone.setEnabled(false);
        }

        ((MyListArrayAdapter)((GridView)findViewById(2131296737)).getAdapter()).notifyDataSetChanged();

        if (selectedType == 2) {
            ((ArrayAdapter)((GridView)findViewById(2131296842)).getAdapter()).notifyDataSetChanged();
        }
        else if (selectedType == 3) {
            ((ArrayAdapter)((GridView)findViewById(2131296839)).getAdapter()).notifyDataSetChanged();
            ((ArrayAdapter)((GridView)findViewById(2131296840)).getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * The gallery opens on the current type through the "to" extra taken from TYPE_KEYS.
     */
    public void onClickGallery(View v) {
        AppBean.playSoundEffect("se_back");
        //  ユーザ状態変更

        GameUser.getInstance().markFirstFlow("K1st5_STgallery");

        Intent intent = new Intent(this, GalleryActivity.class);

        String stl = TYPE_KEYS[selectedType];
        intent.putExtra("to", stl);
        this.startActivity(intent);
    }

    /**
     * The label stays hidden unless the selected item has an "l" value, which is formatted as a
     * localised date into the first TextView inside the label.
     */
    private void showItemLabel() {
        ViewGroup vgLabel = (ViewGroup)findViewById(2131296760);
        vgLabel.setVisibility(View.INVISIBLE);
        if (selectedIndex < 0) {
            return;
        }
        MyListItem item = designItems.get(selectedIndex);
        String itemsText = "items=" + item;
        String label = item.lookup("l");
        if (label == null) {
            return;
        }
        ((TextView)MyHelpers.findViewsByClassName(vgLabel, TextView.class.getName()).get(0)).setText(MyHelpers.formatLocalizedDate(label));
        vgLabel.setVisibility(View.VISIBLE);
    }

    /**
     * A null key leaves that part of the preview unchanged. A valid index overrides the matching
     * key with a stored photo name, and an index beyond its list is ignored.
     */
    private void updatePreview(String bgKey, String cbKey, String cfKey, int portraitIndex, int landscapeIndex, int cardBackIndex) {
        String[] cardNames = Constant.Gallery.fullDeckFiles;
        ViewGroup vgPreview = (ViewGroup)findViewById(2131296988);
        GameOptions options = GameOptions.getInstance();

        //  写真背景はサムネイルではなく保存済みの画像をそのまま使う
        boolean photoBg = false;
        if (portraitIndex >= 0 && options.mpBgImages.size() > portraitIndex) {
            bgKey = options.mpBgImages.get(portraitIndex);
            photoBg = true;
        }
        if (landscapeIndex >= 0 && options.mpBgLandscapes.size() > landscapeIndex) {
            bgKey = options.mpBgLandscapes.get(landscapeIndex);
            photoBg = true;
        }
        if (cardBackIndex >= 0 && options.mpCardBacks.size() > cardBackIndex) {
            cbKey = options.mpCardBacks.get(cardBackIndex);
        }

        if (bgKey != null) {
            Bitmap bitmap;
            // Preset backgrounds come from resources by suffix "8". "pre_bg_99.jpg" becomes
            // "pre_bg_99_l.jpg". Other keys get ".png" added unless present or a bare photo name,
            // and non-photo keys then use their thumbnail, so "bg1" becomes "bg1.png" and then
            // "bg1_th_l.png".
            if (bgKey.startsWith("ps_")) {
                bitmap = loadResourceBitmap(GameOptions.getGameSuffix(bgKey).equals("8") ? 2131231372 : 2131230876);
            } else {
                if (bgKey.equals("pre_bg_99.jpg")) {
                    bgKey = bgKey.replaceFirst(".jpg", "_l.jpg");
                } else {
                    if (!bgKey.endsWith(".png") && !"my_back_p".equals(bgKey) && !"my_back_l".equals(bgKey)) {
                        bgKey = bgKey + ".png";
                    }
                    if (!photoBg) {
                        bgKey = bgKey.replaceFirst(".png", "_th_l.png");
                    }
                }
                bitmap = loadFileBitmap(bgKey);
            }
            ImageView ivWide = (ImageView)vgPreview.getChildAt(0);
            ViewGroup vgTall = (ViewGroup)vgPreview.getChildAt(1);
            if (bitmap != null) {
                // Wide images with a height-to-width ratio of at most 0.5 go into the wide view.
                // For example, 400x200 (ratio 0.5) is wide and 400x300 (ratio 0.75) is tall.
                float ratio = (float)bitmap.getHeight() / bitmap.getWidth();
                if (bitmap.getWidth() >= bitmap.getHeight() && !(ratio > 0.5f)) {
                    ivWide.setImageBitmap(null);
                    ivWide.setImageBitmap(bitmap);
                    ivWide.setVisibility(View.VISIBLE);
                    vgTall.setVisibility(View.GONE);
                } else {
                    ImageView ivTall = (ImageView)vgTall.getChildAt(0);
                    ivTall.setImageBitmap(null);
                    ivTall.setImageBitmap(bitmap);
                    ivWide.setVisibility(View.GONE);
                    vgTall.setVisibility(View.VISIBLE);
                }
            } else {
                ivWide.setVisibility(View.GONE);
                vgTall.setVisibility(View.VISIBLE);
            }

            //  背景色 ("rrggbb" または "rrggbb,rrggbb" のグラデーション)
            String[] colors = GameOptions.getInstance().getBgColor().split(",");
            if (colors.length == 2) {
                vgPreview.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{Color.parseColor("#" + colors[0]),
                        Color.parseColor("#" + colors[1])}));
            } else {
                vgPreview.setBackgroundColor(Color.parseColor("#" + colors[0]));
            }
        }

        if (cbKey != null) {
            Bitmap bitmap = cbKey.startsWith("ps_")
                    ? loadResourceBitmap(GameOptions.getGameSuffix(cbKey).equals("7") ? 2131230929 : 2131230928)
                    : loadFileBitmap(cbKey);
            // Child 0 is the wide background image, so scanning starts at 1, and every child
            // tagged "cb" gets the same bitmap.
            int childCount = vgPreview.getChildCount();
            for (int c = 1; c < childCount; c++) {
                View child = vgPreview.getChildAt(c);
                if ("cb".equals(child.getTag())) {
                    ImageView iv = (ImageView)child;
                    iv.setImageBitmap(null);
                    iv.setImageBitmap(bitmap);
                }
            }
        }

        if (cfKey != null) {
            if (cfKey.startsWith("ps_")) {
                int[] resIds;
                if (GameOptions.getGameSuffix(cfKey).equals("3")) {
                    resIds = Constant.Gallery.preset3PreviewCards;
                } else {
                    resIds = Constant.Gallery.presetPreviewCards;
                }
                int childCount = vgPreview.getChildCount();
                // Resources are handed out from the end of the array, so with three "cf" children
                // and three ids the children receive ids [2], [1] and [0].
                int idx = resIds.length - 1;
                for (int c = 1; c < childCount; c++) {
                    View child = vgPreview.getChildAt(c);
                    if ("cf".equals(child.getTag())) {
                        Bitmap bitmap = loadResourceBitmap(resIds[idx]);
                        idx--;
                        ImageView iv = (ImageView)child;
                        iv.setImageBitmap(null);
                        iv.setImageBitmap(bitmap);
                    }
                }
            } else {
                String prefix = cfKey + "_th/";
                int childCount = vgPreview.getChildCount();
                int idx = cardNames.length - 1;
                for (int c = 1; c < childCount; c++) {
                    View child = vgPreview.getChildAt(c);
                    if ("cf".equals(child.getTag())) {
                        Bitmap bitmap = loadFileBitmap(prefix + cardNames[idx]);
                        idx--;
                        // A missing thumbnail leaves that card showing its previous image instead
                        // of clearing it.
                        if (bitmap != null) {
                            ImageView iv = (ImageView)child;
                            iv.setImageBitmap(null);
                            iv.setImageBitmap(bitmap);
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies the shared theme, then sets the dark or light colour lists for the two header
     * buttons and all four type buttons, and shows the dark-only view only in dark mode.
     */
    public void applyThemeColors() {
        int[] ids = TYPE_BUTTON_IDS;
        SolitaireBaseActivity.applyThemeColors(this);
        if (gameOptions.darkMode) {
            ((Button)findViewById(2131297169)).setTextColor(getResources().getColorStateList(2131099993));
            ((Button)findViewById(2131297170)).setTextColor(getResources().getColorStateList(2131099993));
            for (int id : ids) {
                ((Button)findViewById(id)).setTextColor(getResources().getColorStateList(2131099995));
            }
            findViewById(2131296534).setVisibility(View.VISIBLE);
        } else {
            ((Button)findViewById(2131297169)).setTextColor(getResources().getColorStateList(2131099994));
            ((Button)findViewById(2131297170)).setTextColor(getResources().getColorStateList(2131099994));
            for (int id : ids) {
                ((Button)findViewById(id)).setTextColor(getResources().getColorStateList(2131099996));
            }
            findViewById(2131296534).setVisibility(View.GONE);
        }
    }

    /**
     * Landscape and portrait photos use separate lists and name patterns, so each orientation has
     * its own three slots.
     */
    String nextBackgroundPhotoName(boolean landscape) {
        return nextPhotoName(landscape ? gameOptions.mpBgLandscapes : gameOptions.mpBgImages,
                landscape ? "my_back_l_%d.png" : "my_back_p_%d.png");
    }

    //  未使用のファイル名を返す。3つとも使用中なら先頭の名前を返す。
    String nextPhotoName(ArrayList<String> list, String format) {
        // Names 0 to 2 are tried in order, so a list holding _0 and _2 gets _1. An empty list
        // always yields _0, so the fallback runs only when all three names are taken.
        for (int i = 0; i < 3; i++) {
            String name = String.format(format, Integer.valueOf(i));
            boolean used = false;
            for (String s : list) {
                if (name.equals(s)) {
                    used = true;
                    break;
                }
            }
            if (!used) {
                return name;
            }
        }
        return list.get(0);
    }
}
