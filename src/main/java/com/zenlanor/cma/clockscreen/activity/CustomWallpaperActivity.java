/*
 * Manages the lock screen's list of custom wallpapers, stored as JPEG files on the SD card, each
 * with a half-width thumbnail and a row in the wallpaper table. onCreate makes sure the bundled
 * default wallpaper, its thumbnail and its row exist, deletes files that no row refers to, and
 * then fills the grid through refreshWallpapers. Adding a wallpaper takes two activity results:
 * pickWallpaper opens an image chooser, and the chosen image goes to a crop activity that writes a
 * file named after lastPickTime; the crop result then builds the thumbnail, stores the row and
 * makes it the wallpaper in use. An edit mode, toggled by the header buttons and the back key,
 * turns the right button into a delete action that asks for confirmation for the selected items.
 */
package com.zenlanor.cma.clockscreen.activity;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlanor.cma.clockscreen.LockApplication;
import com.zenlanor.cma.clockscreen.R;
import com.zenlanor.cma.clockscreen.adapter.WallpaperAdapter;
import com.zenlanor.cma.clockscreen.database.WallpaperStore;
import com.zenlanor.cma.clockscreen.model.ThemeItemInfo;
import com.zenlanor.cma.clockscreen.helpers.AppHelper;
import com.zenlanor.cma.clockscreen.helpers.SdCardUtil;
import com.zenlanor.cma.clockscreen.helpers.WallpaperBitmaps;
import com.zenlanor.cma.clockscreen.widget.ConfirmDialog;
import com.zenlanor.cma.clockscreen.widget.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomWallpaperActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Header button that shows an edit icon outside edit mode and a delete icon inside it;
     * refreshWallpapers hides it when no entry is deletable.
     */
    ImageButton rightButton;
    WallpaperAdapter adapter;
    private GridView gridView;
    private View rootLayout;
    private ImageButton leftButton;
    private TextView titleView;
    /**
     * The adapter is given this same list object, so refreshWallpapers clears and refills it in
     * place instead of replacing it, and the grid sees the new contents.
     */
    List<ThemeItemInfo> wallpapers = new ArrayList<ThemeItemInfo>();
    /**
     * Stays -1 until the first pick starts; after that, the millisecond timestamp is the base file
     * name of the cropped wallpaper and its thumbnail, and also the stored time, so a crop result
     * that arrives while it is still -1 is ignored.
     */
    long lastPickTime = -1;
    private CustomDialog deleteDialog;
    /**
     * Every wallpaper and thumbnail path built here ends in this suffix, and the crop request asks
     * for JPEG output to match.
     */
    private String imageSuffix = ".jpg";
    /**
     * Both request codes are final ints with constant initialisers, which makes them constant
     * variables, so onActivityResult can use them as switch case labels.
     */
    private final int pickRequestCode = 1;
    private final int cropRequestCode = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_wallpaper);
        adapter = new WallpaperAdapter(context, wallpapers);
        rootLayout = findViewById(R.id.rootlayout);
        // The screen background is the shared settings bitmap held by the application object
        // rather than a per-activity image.
        rootLayout.setBackgroundDrawable(new BitmapDrawable(LockApplication.getInstance().getSettingsBackgroundBitmap()));
        leftButton = (ImageButton)findViewById(R.id.btn_left);
        rightButton = (ImageButton)findViewById(R.id.btn_right);

        rightButton.setImageResource(R.drawable.selector_header_edit);
        rightButton.setOnClickListener(this);
        titleView = (TextView)findViewById(R.id.tv_title);
        leftButton.setOnClickListener(this);
        leftButton.setVisibility(View.VISIBLE);
        titleView.setText(R.string.settings_lockscreen_wallpaper);

        gridView = (GridView) findViewById(R.id.wallpaper_gridview);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new WallpaperItemClickListener(this));

        // Everything below reads and writes the SD card, so without one the activity shows a toast
        // and closes right away.
        if (SdCardUtil.isSdcardAvailable()) {
            SdCardUtil.createDirectory(SdCardUtil.wallpaperDir);
            SdCardUtil.createDirectory(SdCardUtil.thumbnailDir);

            String wallpaperPath = SdCardUtil.wallpaperDir + defaultName + imageSuffix;
            String thumbnailPath = SdCardUtil.thumbnailDir + defaultName + imageSuffix;
            File wallpaperFile = new File(wallpaperPath);
            File thumbnailFile = new File(thumbnailPath);
            // The raw default image is copied only when the file is missing, so later launches
            // reuse the existing copy.
            if (!wallpaperFile.exists()) {
                SdCardUtil.copyToFile(getResources().openRawResource(R.drawable.default_wallpaper1), wallpaperPath);
            }
            if (!thumbnailFile.exists()) {

                // The thumbnail is half the stored screen width, with a height of 1.5 times that;
                // for the fallback width of 720, w = 360 and h = 540, and integer division makes
                // an odd width such as 721 give the same 360 by 540.
                int w, h;
                w = AppHelper.getIntPref(context, "screen_width", 720);
                w = w / 2;
                h = w * 3 / 2;
                Bitmap bigBitmap = WallpaperBitmaps.loadDefaultWallpaper(this);
                Bitmap small = Bitmap.createScaledBitmap(bigBitmap, w, h, true);
                try {
                    SdCardUtil.saveBitmap(small, SdCardUtil.thumbnailDir + defaultName + imageSuffix);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            ThemeItemInfo info = new ThemeItemInfo();
            info.thumbnailPath = SdCardUtil.thumbnailDir + defaultName  + imageSuffix;
            info.wallpaperPath = SdCardUtil.wallpaperDir + defaultName  + imageSuffix;
            // This time is written only when no row for the default path exists yet, so the first
            // launch's time is the one kept.
            info.time = System.currentTimeMillis();
            info.isProvide = 1;

            WallpaperStore store = new WallpaperStore(context);
            // Looks up the default wallpaper by its path so that each launch does not insert
            // another copy of its row.
            Cursor cursor = store.database.query("wallpaper", null, "wallpaper_path=?",
                    new String[] { String.valueOf(info.wallpaperPath) }, null, null, null);
            if (cursor.getCount() == 0) {
                ContentValues newValues = new ContentValues();
                newValues.put("thumbnail_path", info.thumbnailPath);
                newValues.put("wallpaper_path", info.wallpaperPath);
                newValues.put("time", info.time);
                newValues.put("isdefault", info.isDefault);
                newValues.put("isprovide", info.isProvide);

                store.database.insert("wallpaper", null, newValues);
            }
            cursor.close();
            store.database.close();

            // The default row is inserted before this cleanup so that its files appear among the
            // stored paths and are kept.
            cleanUnusedFiles();
            refreshWallpapers();
        } else {
            Toast.makeText(this, R.string.SdCard_Notexisting, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Deletes every file in the wallpaper and thumbnail directories whose path matches no stored
     * row's wallpaper or thumbnail path, compared by exact string equality. If a directory is
     * missing, listFiles returns null and the loop throws; the catch stops that directory's pass,
     * and the other directory is still handled.
     */
    private void cleanUnusedFiles() {
        WallpaperStore store = new WallpaperStore(context);
        List<ThemeItemInfo> used = store.getWallpapers(context);
        store.database.close();

        File dir = new File(SdCardUtil.wallpaperDir);
        try {
            File[] files = dir.listFiles();
            for (File file : files) {
                // Skips any entry with the same name as the thumbnail directory, so that a
                // thumbnail directory nested inside the wallpaper directory is not treated as an
                // unused file.
                if (file.getName().equals(new File(SdCardUtil.thumbnailDir).getName())) {
                    continue;
                }
                boolean needClean = true;
                for (ThemeItemInfo info : used) {
                    if (info.wallpaperPath.equals(file.getPath())) {
                        needClean = false;
                        break;
                    }
                }
                if (needClean) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        dir = new File(SdCardUtil.thumbnailDir);
        try {
            File[] files = dir.listFiles();
            for (File file : files) {
                boolean needClean = true;
                for (ThemeItemInfo info : used) {
                    if (info.thumbnailPath.equals(file.getAbsolutePath())) {
                        needClean = false;
                        break;
                    }
                }
                if (needClean) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads every row from the database into the shared list, notifies the adapter, and then
     * sets the right button: it is visible only if some entry is deletable, and in edit mode it is
     * enabled only while at least one item is selected.
     */
    final void refreshWallpapers() {
        wallpapers.clear();
        WallpaperStore store = new WallpaperStore(context);
        List<ThemeItemInfo> wallpaperInfos = store.getWallpapers(context);
        wallpapers.addAll(wallpaperInfos);
        store.database.close();
        adapter.notifyDataSetChanged();
        boolean hasDeletable = false;
        for (ThemeItemInfo info : wallpapers) {
            // An entry counts as deletable only when both isProvide and isDefault are 0; the
            // bundled default has isProvide 1, so it never counts.
            if (info.isProvide == 0 && info.isDefault == 0) {
                hasDeletable = true;
            }
        }
        rightButton.setVisibility(hasDeletable ? View.VISIBLE : View.GONE);
        if (editMode) {
            if (hasDeletable) {
                rightButton.setEnabled(false);
                for (ThemeItemInfo item : wallpapers) {
                    if (item.selected) {
                        rightButton.setEnabled(true);
                        break;
                    }
                }
            } else {
                // Edit mode is left here by setting the fields directly rather than through
                // setEditMode, because setEditMode calls refreshWallpapers and would re-enter this
                // method.
                editMode = false;
                adapter.setHideAddItem(editMode);
                rightButton.setImageResource(editMode ? R.drawable.selector_header_delete :
                        R.drawable.selector_header_edit);
                rightButton.setEnabled(!editMode);
            }
        }


    }

    // Lets the user choose an image that is then cropped into a new wallpaper.
    static void pickWallpaper(CustomWallpaperActivity activity) {
        // The time is recorded before the chooser opens because the crop step later uses it as the
        // output file name.
        activity.lastPickTime = System.currentTimeMillis();
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("image/*");
        // The chooser has a null title. If no app can handle the request,
        // ActivityNotFoundException gives one toast, and any other failure gives a different one.
        Intent chooser = Intent.createChooser(intent, null);
        try {
            activity.startActivityForResult(chooser, activity.pickRequestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity.context, activity.context.getString(R.string.lock_app_not_exists), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(activity.context, activity.context.getString(R.string.lock_open_app_faild), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                if (editMode) {
                    setEditMode(!editMode);
                } else {
                    finish();
                }
                break;
            case R.id.btn_right: {
               // In edit mode the right button counts the selected items; when none are selected
               // nothing happens, otherwise a confirmation dialog shows the count, and its OK
               // button is handled by DeleteWallpapersListener.
               if (editMode) {
                    int delCount = 0;
                    for (ThemeItemInfo item : wallpapers) {
                        if (item.selected) {
                            delCount++;
                        }
                    }
                    if (delCount != 0) {
                        ConfirmDialog builder = new ConfirmDialog(context).setTitle(R.string.dialog_tips);
                        String message = getString(R.string.dialog_delete_wallpaper_msg, delCount);
                        builder.params.message = message;
                        deleteDialog = builder.setPositiveButton(R.string.ok, new DeleteWallpapersListener(this))
                                .setNegativeButton(R.string.cancel, null)
                                .create();
                        // A new dialog object is created on each press, and it is shown only if it
                        // is not already showing.
                        if (!deleteDialog.isShowing()) {
                            deleteDialog.show();
                        }
                    }
                } else {
                    setEditMode(!editMode);
                }
                break;
            }
        }
    }

    /**
     * Static entry point for leaving edit mode, so that the adapter, header icon and list are
     * refreshed together through setEditMode.
     */
    static void leaveEditMode(CustomWallpaperActivity activity) {
        activity.setEditMode(false);
    }

    /**
     * When true, the adapter hides its add item and the header buttons act on selections instead
     * of navigating.
     */
    boolean editMode = false;

    final void setEditMode(boolean enable) {
        editMode = enable;
        adapter.setHideAddItem(editMode);
        rightButton.setImageResource(editMode ? R.drawable.selector_header_delete :
                R.drawable.selector_header_edit);
        // On entering edit mode, the delete button starts disabled; refreshWallpapers, called
        // next, enables it once it finds a selected item.
        rightButton.setEnabled(!editMode);
        refreshWallpapers();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; cancelled or failed results skip the switch and
        // also skip the super call.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case pickRequestCode: {
                    if (data != null && data.getData() != null) {
                        Uri resultUri = data.getData();

                        Intent intent = new Intent("com.android.camera.action.CROP");
                        intent.setDataAndType(resultUri, "image/*");
                        intent.putExtra("crop", "true");
                        // The aspect ratio and output size both come from the stored screen size,
                        // defaulting to 720 by 1280, so the crop matches the screen's proportions
                        // and pixel size.
                        intent.putExtra("aspectX", AppHelper.getIntPref(context, "screen_width", 720));
                        intent.putExtra("aspectY", AppHelper.getIntPref(context, "screen_height", 1280));
                        intent.putExtra("outputX", AppHelper.getIntPref(context, "screen_width", 720));
                        intent.putExtra("outputY", AppHelper.getIntPref(context, "screen_height", 1280));
                        // Because return-data is false and an EXTRA_OUTPUT file is given, the
                        // cropped image is written to wallpaperDir/<lastPickTime>.jpg instead of
                        // being returned in the intent.
                        intent.putExtra("return-data", false);
                        intent.putExtra("noFaceDetection", true);

                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(
                                new File(SdCardUtil.wallpaperDir + lastPickTime + imageSuffix)));
                        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

                        try {
                            startActivityForResult(intent, cropRequestCode);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(context, context.getString(R.string.lock_app_not_exists), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Toast.makeText(context, context.getString(R.string.lock_open_app_faild), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A result without an image URI ends the handling here, without calling
                        // super.
                        return;
                    }
                    break;
                }
                case cropRequestCode: {
                    // A missing intent, or no recorded pick time, drops the crop result.
                    if (data == null || lastPickTime == -1) {
                        break;
                    }
                    File tmp = new File(SdCardUtil.wallpaperDir + lastPickTime + imageSuffix);
                    // If the crop activity wrote no file, nothing is stored.
                    if (!tmp.exists()) {
                        return;
                    }

                    int w, h;
                    w = AppHelper.getIntPref(context, "screen_width", 720);
                    w = w / 2;
                    h = w * 3 / 2;
                    Bitmap small = SdCardUtil.loadScaledBitmap(tmp.getAbsolutePath(), w, h);
                    try {
                        SdCardUtil.saveBitmap(small, SdCardUtil.thumbnailDir + lastPickTime + imageSuffix);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ThemeItemInfo info = new ThemeItemInfo();
                    info.thumbnailPath = SdCardUtil.thumbnailDir + lastPickTime + imageSuffix;
                    info.wallpaperPath = SdCardUtil.wallpaperDir + lastPickTime + imageSuffix;
                    info.time = lastPickTime;
                    // A cropped wallpaper is stored with isDefault 1 and isProvide 0, the reverse
                    // of the bundled default row's isProvide.
                    info.isDefault = 1;
                    info.isProvide = 0;

                    WallpaperStore store = new WallpaperStore(context);
                    Cursor cursor = store.database.query("wallpaper", null, "wallpaper_path=?",
                            new String[] { String.valueOf(info.wallpaperPath)}, null, null, null);
                    // Any existing row for the same path is deleted first, so after the insert
                    // there is exactly one row per wallpaper path, holding the new values.
                    if (cursor.getCount() > 0) {
                        store.database.delete("wallpaper", "wallpaper_path=?", new String[] {info.wallpaperPath});
                    }
                    cursor.close();

                    ContentValues newValues = new ContentValues();
                    newValues.put("thumbnail_path", info.thumbnailPath);
                    newValues.put("wallpaper_path", info.wallpaperPath);
                    newValues.put("time", info.time);
                    newValues.put("isdefault", info.isDefault);
                    newValues.put("isprovide", info.isProvide);

                    store.database.insert("wallpaper", null, newValues);
                    store.database.close();

                    Settings.System.putString(getContentResolver(),
                            "",
                            info.wallpaperPath);
                    Settings.System.putInt(context.getContentResolver(), "in_use_wallpaper_type", 2);

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("theme", "custom");
                    // Reports a wallpaper switch with theme set to custom to the analytics
                    // service.
                    MobclickAgent.onEvent(context, "WallpapaerSwitch", map);
                    refreshWallpapers();
                    Toast.makeText(context, R.string.settings_theme_or_wallpaper_success, Toast.LENGTH_SHORT).show();
                    // After the reload and the success toast, the grid scrolls back to its first
                    // position.
                    gridView.smoothScrollToPosition(0);
                    break;
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        // The back key behaves like the left header button: it leaves edit mode if active,
        // otherwise it closes the screen.
        if (editMode) {
            setEditMode(!editMode);
        } else {
            finish();
        }
    }

    /**
     * Base file name shared by the default wallpaper and its thumbnail; it is a field initialiser,
     * so it is already set when onCreate runs, even though it is declared last.
     */
    private String defaultName = "default_wallpaper";
}
