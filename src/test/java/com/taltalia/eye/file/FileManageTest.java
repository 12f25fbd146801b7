/*
 * Tests the files page against real files written into the app's image and video folders before
 * each test: two small JPEG snapshots and an eight-second MP4. Robolectric's media retriever
 * doesn't read the file, so the recording's size, length and a frame are registered with its
 * shadow. Each test starts a new process with its own account, opens the page from the drawer and
 * waits for three files in the grid. The helpers find a file's grid cell by identity, open the
 * photo pager by clicking that cell, and click through confirmation dialogs. Results between
 * activities are delivered to main by hand.
 */
package com.taltalia.eye.file;

import static host.AppHost.await;
import static host.AppHost.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.Player.Source.StandInDevice;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ikam.eye.R;
import com.taltalia.eye.file.view.PhotoPagerActivity;
import com.taltalia.eye.file.view.PlayLocalVideoActivity;
import com.taltalia.eye.file.view.fragment.FileManageFragment;
import com.taltalia.eye.main.view.MainActivity;
import com.velvelix.mvpart.util.StorageUtils;
import com.video.h264.Streamtomp4;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import entity.FileItem;
import host.AppHost;

/**
 * The files page, reached from the launcher through the login and the drawer menu, with its real
 * presenters, on two snapshots and a recording the test writes where the app keeps them.
 */
@RunWith(RobolectricTestRunner.class)
public class FileManageTest {
    /**
     * The page takes each file's day from the leading digits of its name: the two photos share one
     * day, and the video has another.
     */
    private static final String PHOTO1 = "20240102101500000.jpeg", PHOTO2 = "20240102093000000.jpeg";
    private static final String VIDEO = "20240101200000000.mp4";
    /**
     * Counts accounts within the JVM, so every test registers a new name such as "files2".
     */
    private static int accounts;
    private Application app;
    private File images, videos;
    private MainActivity main;
    private FileManageFragment page;

    @Before
    public void openFilesPage() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // A new process comes before the login, so nothing is left over from the previous test's
        // screens.
        AppHost.newProcess();
        main = AppHost.loginToMain("files" + ++accounts, "pwd123");
        // Two snapshots and a recording, where the start screen told the app to keep them.
        images = new File(StorageUtils.getImageDir(app));
        videos = new File(StorageUtils.getVideoDir(app));
        images.mkdirs();
        // The photos get different colours so their bytes differ, which lets the share test tell
        // which file was sent.
        Files.write(new File(images, PHOTO1).toPath(), StandInDevice.jpeg(0xCC3333, 64, 36));
        Files.write(new File(images, PHOTO2).toPath(), StandInDevice.jpeg(0x33CC33, 64, 36));
        String video = new File(videos, VIDEO).getPath();
        Streamtomp4.Writer w = new Streamtomp4.Writer(video);
        // Writes a frame every 40 ms from 0 to 8000 inclusive, 201 frames in all, which matches
        // the 8000 ms duration registered below.
        for (int ms = 0; ms <= 8000; ms += 40) w.frame(ms, 64, 36, 0x3333CC);
        w.close();
        // What Android's media framework reads from a recording for its thumbnail.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "36");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        // The frame is registered at 4,000,000 microseconds, four seconds in, the time unit the
        // retriever uses for frames.
        ShadowMediaMetadataRetriever.addFrame(video, 4_000_000, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));

        AppHost.openMenuPage(main, R.string.filemanager_menu);
        page = main.getFileManageFragment();
        // Waits on both conditions because items() returns an empty list until the grid has an
        // adapter.
        await("the three files", () -> page.isVisible() && items().size() == 3);
    }

    @Test
    public void browsesPhotosAndVideosGroupedByDay() {
        List<String> days = new ArrayList<>();
        Map<String, String> dayOf = new HashMap<>();
        ListAdapter a = grid().getAdapter();
        // Adapter cells are day headers, file cells, and null cells used as gaps. Each file is
        // tied to the last header seen, and its key gets " video" when the play overlay is
        // visible.
        for (int i = 0; i < a.getCount(); i++) {
            View v = a.getView(i, null, grid());
            TextView header = v.findViewById(R.id.header);
            if (header != null) {
                // A header must start a row of three, so a day's row is filled out with null
                // cells, which the else-if skips.
                assertEquals("a day starts a row", 0, i % 3);
                days.add(header.getText().toString());
            } else if (a.getItem(i) != null) {
                boolean video = v.findViewById(R.id.iv_video_bg).getVisibility() == View.VISIBLE;
                dayOf.put(new File(((FileItem) a.getItem(i)).getPath()).getName() + (video ? " video" : ""),
                        days.get(days.size() - 1));
            }
        }
        // The newer day comes first.
        assertEquals(Arrays.asList("2024-01-02", "2024-01-01"), days);
        assertEquals(Map.of(PHOTO1, "2024-01-02", PHOTO2, "2024-01-02", VIDEO + " video", "2024-01-01"), dayOf);
    }

    @Test
    public void opensAPhotoAndPagesThroughThem() {
        PhotoPagerActivity pager = openPager(items().get(0));
        // The title is the 1-based position out of all three files, so page index 2 reads "3/3".
        assertEquals("1/3", pager.getTitlebarText());
        ((ViewPager) pager.findViewById(R.id.pager_file_photo)).setCurrentItem(2);
        assertEquals("3/3", pager.getTitlebarText());
    }

    @Test
    public void playsALocalVideo() {
        PhotoPagerActivity pager = openPager(item(VIDEO));
        ViewGroup pages = pager.findViewById(R.id.pager_file_photo);
        View sign = null;
        // Finds the recording's page by its visible play sign among the pages the ViewPager has
        // laid out, instead of by index.
        for (int i = 0; i < pages.getChildCount(); i++) {
            View s = pages.getChildAt(i).findViewById(R.id.iv_file_video_sign);
            if (s.getVisibility() == View.VISIBLE) sign = s;
        }
        assertNotNull("the video's page shows the play sign", sign);
        click(sign);
        PlayLocalVideoActivity player = (PlayLocalVideoActivity) AppHost.open(shadowOf(pager).getNextStartedActivity());
        TextView total = player.findViewById(R.id.tv_file_play_video_total_time);
        TextView now = player.findViewById(R.id.tv_file_play_video_current_time);
        SeekBar bar = player.findViewById(R.id.sb_file_play_video_seekbar);
        // The bar's maximum is the length in seconds, so 8 matches "00:08".
        await("the length and progress", () -> "00:08".equals(total.getText().toString()) && bar.getProgress() > 0);
        assertEquals(8, bar.getMax());

        View pause = player.findViewById(R.id.iv_file_play_video_pause);
        View playSign = player.findViewById(R.id.iv_file_play_video_video_sign);
        // Pause toggles playback, and the play sign is visible only while paused.
        click(pause);
        assertEquals(View.VISIBLE, playSign.getVisibility());
        click(pause);
        assertEquals(View.GONE, playSign.getVisibility());

        ImageView sound = player.findViewById(R.id.iv_file_play_video_sound);
        click(sound);
        assertEquals(R.drawable.selector_playback_btn_sound_close, shadowOf(sound.getDrawable()).getCreatedFromResId());
        click(sound);
        assertEquals(R.drawable.selector_playback_btn_sound, shadowOf(sound.getDrawable()).getCreatedFromResId());

        SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
        // Acts as a user drag to second 6 followed by a release; the release is what seeks, after
        // which the current time reads "00:06".
        seek.onProgressChanged(bar, 6, true);
        seek.onStopTrackingTouch(bar);
        await("the seek", () -> "00:06".equals(now.getText().toString()));

        int before = images.list().length;
        // The toast appears at once, but the file is written later, so the count is awaited.
        click(player.findViewById(R.id.iv_file_play_video_capture));
        assertEquals(app.getString(R.string.pic_saved), ShadowToast.getTextOfLatestToast());
        await("the snapshot", () -> images.list().length == before + 1);
        // The player finishes itself when playback reaches the end of the recording.
        await("the end", player::isFinishing); // at the end of the recording
    }

    @Test
    public void selectsAndDeletesInTheGridAndInThePager() {
        PhotoPagerActivity pager = openPager(item(PHOTO2));
        click(pager.findViewById(R.id.iv_file_photo_pager_delete));
        // Deleting from the pager removes the file and finishes the pager; handing its result to
        // main by hand is what triggers the reload to two files.
        confirm();
        assertFalse(new File(images, PHOTO2).exists());
        assertTrue(pager.isFinishing());
        shadowOf(main).receiveResult(pager.getIntent(), shadowOf(pager).getResultCode(), shadowOf(pager).getResultIntent());
        await("the reload", () -> items().size() == 2);

        // The right titlebar button turns on selection mode, and the title then shows the count in
        // parentheses.
        click(page.mTitlebar.getRightImageButton());
        click(thumbnail(item(VIDEO)));
        assertEquals(app.getString(R.string.filemanager_menu) + "(1)", page.mTitlebar.getCenterTextView().getText());
        click(page.getView().findViewById(R.id.iv_file_delete));
        confirm();
        await("the reload", () -> items().size() == 1);
        assertFalse(new File(videos, VIDEO).exists());

        // Select-all then delete removes the remaining photo, leaving the image folder empty.
        click(page.getView().findViewById(R.id.iv_file_all_select));
        click(page.getView().findViewById(R.id.iv_file_delete));
        confirm();
        await("the reload", () -> items().isEmpty());
        assertEquals(0, images.list().length);
    }

    @Test
    public void deletingWithNothingSelectedAsksNothingAndKeepsTheFiles() {
        click(page.mTitlebar.getRightImageButton());
        click(page.getView().findViewById(R.id.iv_file_delete));
        // Only the latest dialog is checked: if it is not a MaterialDialog, the delete asked for
        // no confirmation.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog() instanceof MaterialDialog);
        assertEquals(app.getString(R.string.filemanager_menu) + "(0)", page.mTitlebar.getCenterTextView().getText());
        assertEquals(3, items().size());
        assertEquals(2, images.list().length);
    }

    @Test
    public void sharesTheSelectedPhotoThroughTheFileProvider() throws IOException {
        // Registers an activity that takes image/jpeg sends, so a share intent has somewhere to
        // resolve.
        ResolveInfo shareApp = new ResolveInfo();
        shareApp.activityInfo = new ActivityInfo();
        shareApp.activityInfo.packageName = "com.example.share";
        shareApp.activityInfo.name = "com.example.share.ShareActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("image/jpeg"), shareApp);
        PhotoPagerActivity pager = openPager(item(PHOTO2));
        click(pager.findViewById(R.id.iv_file_photo_pager_share));
        assertSharedThroughTheProvider(shadowOf(pager).getNextStartedActivity(), PHOTO2);
        click(page.mTitlebar.getRightImageButton());
        click(thumbnail(item(PHOTO1)));
        click(page.getView().findViewById(R.id.iv_file_share));
        assertSharedThroughTheProvider(shadowOf(main).getNextStartedActivity(), PHOTO1);
    }

    /**
     * Checks that the shared URI belongs to the app's FileProvider authority and that reading it
     * returns exactly the file's bytes.
     */
    private void assertSharedThroughTheProvider(Intent sent, String photo) throws IOException {
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/jpeg", sent.getType());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.ikam.eye.fileprovider", uri.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(new File(images, photo).toPath()), in.readAllBytes());
        }
    }

    @Test
    public void savesTheSelectedFilesToTheGallery() {
        PhotoPagerActivity pager = openPager(item(PHOTO2));
        // In the pager, the right titlebar button saves the shown photo. The toast is reset
        // afterwards, because the grid's save shows the same text and the await must see a new
        // one.
        click(pager.mTitlebar.getRightImageButton());
        await("the result", () -> app.getString(R.string.operation_success).equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        click(page.mTitlebar.getRightImageButton());
        click(thumbnail(item(PHOTO1)));
        click(thumbnail(item(VIDEO)));
        click(page.getView().findViewById(R.id.file_iv_save_local));
        await("the result", () -> app.getString(R.string.operation_success).equals(ShadowToast.getTextOfLatestToast()));
        List<String> saved = new ArrayList<>();
        // Collects each MediaStore insert that the resolver's shadow recorded, as URI, relative
        // path and display name.
        for (ShadowContentResolver.InsertStatement insert : shadowOf(app.getContentResolver()).getInsertStatements()) {
            saved.add(insert.getUri() + " " + insert.getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH)
                    + "/" + insert.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        }
        // Sorting makes the check independent of save order. Image URIs sort before video ones,
        // and PHOTO2 sorts before PHOTO1 because "0930" compares below "1015".
        saved.sort(null);
        String folder = "/" + app.getString(R.string.app_name) + "/";
        assertEquals(Arrays.asList(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + " Pictures" + folder + PHOTO2,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI + " Pictures" + folder + PHOTO1,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI + " Movies" + folder + VIDEO), saved);
    }

    private PhotoPagerActivity openPager(FileItem item) {
        // Clicks by cell position with no view, then opens whatever activity main started next.
        grid().performItemClick(null, cellOf(item), 0);
        return (PhotoPagerActivity) AppHost.open(shadowOf(main).getNextStartedActivity());
    }

    private View thumbnail(FileItem item) {
        // getChildAt counts only visible cells, so the first visible position is subtracted from
        // the adapter position.
        return grid().getChildAt(cellOf(item) - grid().getFirstVisiblePosition()).findViewById(R.id.grid_item);
    }

    private GridView grid() {
        return page.getView().findViewById(R.id.sgv_file_file_grid);
    }

    /** The files the grid shows, in its order (headers and gaps left out). */
    private List<FileItem> items() {
        List<FileItem> out = new ArrayList<>();
        ListAdapter a = grid().getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (a.getItem(i) != null) out.add((FileItem) a.getItem(i));
        }
        return out;
    }

    private FileItem item(String name) {
        // Matches on the end of the path and returns null when no listed file matches.
        for (FileItem f : items()) if (f.getPath().endsWith(name)) return f;
        return null;
    }

    private int cellOf(FileItem item) {
        ListAdapter a = grid().getAdapter();
        // Compares by identity, so the item must have come from the grid's current adapter;
        // otherwise the result is -1.
        for (int i = 0; i < a.getCount(); i++) if (a.getItem(i) == item) return i;
        return -1;
    }

    private static void confirm() {
        // Idles so the dialog is showing before its positive button is clicked.
        AppHost.idle(100);
        click(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }


}
