/*
 * Tests WallpaperActivity, which records the chosen wallpaper type in the Settings.System value
 * "in_use_wallpaper_type", and CustomWallpaperActivity, whose grid lists wallpaper rows followed
 * by an add cell. setUp mounts external storage and deletes SdCardUtil.wallpaperDir, so each test
 * starts with no wallpaper files. pickAndCrop drives the add cell through the chooser, the crop
 * request and the crop result by feeding results into the activity with receiveResult. Tests then
 * check a.wallpapers, the files on disk and the settings, and reopen the screen to see what
 * persisted.
 */
package com.zenlanor.cma.clockscreen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zenlanor.cma.clockscreen.R;
import com.zenlanor.cma.clockscreen.helpers.SdCardUtil;
import com.zenlanor.cma.clockscreen.storage.FileUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 12: the wallpaper option screen and the user's wallpaper grid. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private Application app;
    /**
     * The custom screen seeds this file as its first row on launch, as the seeding test asserts.
     */
    private final String defaultWallpaper = SdCardUtil.wallpaperDir + "default_wallpaper.jpg";

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Removes wallpaper files and thumbnails left by earlier tests; a launch of the custom
        // screen creates the default file again.
        FileUtils.deleteRecursively(new File(SdCardUtil.wallpaperDir));
    }

    private int type() {
        // Returns -1 when the setting was never written. The tests expect 0 after restore, 1 after
        // system and 2 once a wallpaper is applied on the custom screen.
        return Settings.System.getInt(app.getContentResolver(), "in_use_wallpaper_type", -1);
    }

    private String current() {
        return Settings.System.getString(app.getContentResolver(), "");
    }

    private CustomWallpaperActivity open() {
        return Robolectric.buildActivity(CustomWallpaperActivity.class).setup().get();
    }

    private void tap(CustomWallpaperActivity a, int position) {
        GridView grid = (GridView) a.findViewById(R.id.wallpaper_gridview);
        // The position is the grid index and the row id passed is 0.
        grid.performItemClick(null, position, 0);
    }

    /** Taps the add cell, picks an image, lets the "crop app" write the file; returns its path. */
    private String pickAndCrop(CustomWallpaperActivity a) throws Exception {
        // Two picks made back to back therefore get different file names.
        Thread.sleep(2); // the file is named after the time of the pick in ms
        // The add cell sits right after the rows, so its position equals wallpapers.size(); with
        // only the default row that is 1.
        tap(a, a.wallpapers.size());
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        Intent chooser = pick.intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("android.intent.action.GET_CONTENT",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Returning an image uri from the chooser makes the screen start the crop request, which
        // is read on the next line.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop request names its output uri. The test writes a 72x128 JPEG there, as a crop
        // app would, before reporting success.
        String out = ((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        FileOutputStream stream = new FileOutputStream(out);
        Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, stream);
        stream.close();
        // RESULT_OK arrives only after the file exists. The cancelled-results test shows that an
        // OK with no file adds no row.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
        return out;
    }

    @Test
    public void optionScreenMarksTheSettingAndATapChangesBoth() {
        // With the stored type 1, the screen opens with the system option selected and the other
        // two not selected.
        Settings.System.putInt(app.getContentResolver(), "in_use_wallpaper_type", 1);
        WallpaperActivity a = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        View custom = a.findViewById(R.id.wallpaper_choose_photo);
        View system = a.findViewById(R.id.wallpaper_system);
        View restore = a.findViewById(R.id.wallpaper_restore);
        assertTrue(system.isSelected() && !restore.isSelected() && !custom.isSelected());
        // Opening the option screen creates the thumbnail directory.
        assertTrue(new File(SdCardUtil.thumbnailDir).isDirectory());

        restore.performClick();
        assertEquals(0, type());
        assertTrue(restore.isSelected() && !system.isSelected());
        system.performClick();
        assertEquals(1, type());
        assertTrue(system.isSelected() && !restore.isSelected());

        // Tapping the custom option starts CustomWallpaperActivity and leaves the type at 1 until
        // a wallpaper is applied there.
        custom.performClick();
        assertEquals(CustomWallpaperActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, type());
    }

    @Test
    public void defaultWallpaperIsSeededOnceAndUnusedFilesAreCleaned() throws Exception {
        new File(SdCardUtil.thumbnailDir).mkdirs();
        // Neither stray file belongs to a row, and both are expected to be deleted when the screen
        // launches.
        File stray = new File(SdCardUtil.wallpaperDir, "stray.jpg");
        File strayThumb = new File(SdCardUtil.thumbnailDir, "stray.jpg");
        stray.createNewFile();
        strayThumb.createNewFile();
        Settings.System.putString(app.getContentResolver(), "", defaultWallpaper);

        // The first launch seeds the default. The second launch checks that seeding does not add a
        // second default row.
        open();
        CustomWallpaperActivity a = open();
        assertEquals(1, a.wallpapers.size());
        assertEquals(defaultWallpaper, a.wallpapers.get(0).wallpaperPath);
        assertTrue(new File(defaultWallpaper).length() > 0);
        assertTrue(new File(SdCardUtil.thumbnailDir + "default_wallpaper.jpg").length() > 0);
        assertFalse(stray.exists() || strayThumb.exists());
        // the add cell follows the wallpapers; the one in use carries the mark
        GridView grid = (GridView) a.findViewById(R.id.wallpaper_gridview);
        // One row plus the add cell gives a count of 2.
        assertEquals(2, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.adapter_wallpaper_indicate).getVisibility());
        // only default rows: nothing to edit
        assertEquals(View.GONE, a.rightButton.getVisibility());
    }

    @Test
    public void aPickPlusACropBecomesTheWallpaperInUse() throws Exception {
        CustomWallpaperActivity a = open();
        String out = pickAndCrop(a);
        // The new crop becomes row 0 ahead of the default, giving 2 rows.
        assertEquals(2, a.wallpapers.size());
        assertEquals(out, a.wallpapers.get(0).wallpaperPath);
        assertTrue(new File(a.wallpapers.get(0).thumbnailPath).length() > 0);
        assertEquals(out, current());
        // Applying a picked wallpaper sets type 2 and shows the success toast.
        assertEquals(2, type());
        assertEquals(app.getString(R.string.settings_theme_or_wallpaper_success), ShadowToast.getTextOfLatestToast());
        // the row survives a new launch
        assertEquals(2, open().wallpapers.size());
    }

    @Test
    public void cancelledOrEmptyResultsAddNothing() throws Exception {
        CustomWallpaperActivity a = open();
        tap(a, a.wallpapers.size());
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        // A cancelled chooser result and an OK without a data uri both leave no crop request
        // pending.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        assertNull(shadowOf(a).getNextStartedActivityForResult());

        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/2")));
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        // A cancelled crop, and an OK crop whose output file was never written, both leave the
        // single default row, in memory and after reopening.
        shadowOf(a).receiveResult(crop, Activity.RESULT_CANCELED, new Intent());
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent()); // the crop wrote no file
        assertEquals(1, a.wallpapers.size());
        assertEquals(1, open().wallpapers.size());
        assertNull(current());
    }

    @Test
    public void aTappedWallpaperIsApplied() throws Exception {
        CustomWallpaperActivity a = open();
        pickAndCrop(a);
        // After one pick the list is [new crop, default], so position 1 applies the default
        // wallpaper, which keeps isDefault 1 and sets type 2.
        tap(a, 1);
        assertEquals(defaultWallpaper, current());
        assertEquals(2, type());
        assertEquals(1, a.wallpapers.get(1).isDefault);
    }

    @Test
    public void editModeDeletesTheSelectedWallpapersAfterConfirmation() throws Exception {
        CustomWallpaperActivity a = open();
        // Each pick puts its row first, so after two picks the order is newer, older, default. The
        // older thumbnail path is read from index 1 before anything is deleted.
        String older = pickAndCrop(a);
        String newer = pickAndCrop(a);
        String olderThumb = a.wallpapers.get(1).thumbnailPath;
        // The edit button shows once a row other than the default exists.
        assertEquals(View.VISIBLE, a.rightButton.getVisibility());

        a.rightButton.performClick();
        assertTrue(a.editMode);
        // Edit mode starts with nothing marked, so the delete button is disabled.
        assertFalse(a.rightButton.isEnabled());
        tap(a, 0); // in use: cannot be marked
        tap(a, 2); // the default: cannot be marked
        assertFalse(a.rightButton.isEnabled());
        // Marking the older row at index 1 enables the delete button; taps on the row in use and
        // on the default did not.
        tap(a, 1);
        assertTrue(a.rightButton.isEnabled());

        a.rightButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirmation message is formatted with the count of marked rows, here 1.
        assertEquals(app.getString(R.string.dialog_delete_wallpaper_msg, 1),
                ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        dialog.findViewById(R.id.dialog_positive).performClick();
        // Idling lets the deletion that follows the confirmation finish before files and rows are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(new File(older).exists() || new File(olderThumb).exists());
        assertTrue(new File(newer).exists());
        assertFalse(a.editMode);
        // After deletion edit mode ends and two rows remain, the newer crop and the default, both
        // in memory and after reopening.
        assertEquals(2, a.wallpapers.size());
        assertEquals(2, open().wallpapers.size());
    }

    @Test
    public void withoutExternalStorageBothScreensToastAndClose() {
        // With storage removed, both screens finish during setup, the custom one after a
        // SdCard_Notexisting toast, and no wallpaper directory is created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Activity custom = open();
        assertTrue(custom.isFinishing());
        assertEquals(app.getString(R.string.SdCard_Notexisting), ShadowToast.getTextOfLatestToast());
        assertTrue(Robolectric.buildActivity(WallpaperActivity.class).setup().get().isFinishing());
        assertFalse(new File(SdCardUtil.wallpaperDir).exists());
    }
}
