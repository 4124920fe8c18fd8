/*
 * Robolectric tests that start the MusicList activity against the catalog served by the
 * CatalogHost rule and check what the user sees: the listed tracks, retry after a failed load, the
 * no-internet toast, playback through the adapter's MediaPlayer, sharing, downloading with the
 * storage permission, setting a ringtone through a local media-store provider, the banner, and
 * MusicAdapter's binding. Every test builds the activity through controller(), which passes the
 * Genres URL and the folder name "Jazz" as extras. listed() waits until three rows are laid out so
 * that row() can fetch view holders by adapter position. Some tests call stop() and serve() on the
 * shared catalog rule partway through to switch between failing and working requests.
 */
package com.bramerix.audioblock._audio;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.bramerix.audioblock.CatalogHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;

import com.bramerix.audioblock.CatalogHost;
import com.bramerix.audioblock.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicListTest {
    /**
     * The parent URL from controller() joined with the NAME extra and a trailing slash; each
     * listed track's music URL must be this prefix plus its title, e.g. JAZZ + "Bebop.wav".
     */
    private static final String JAZZ = "https://audio-catalog.example/APPS-API/Music-Sound/Genres/Jazz/";
    /**
     * Local copy of the first track, against which every downloaded file is compared byte for
     * byte.
     */
    private static final File BEBOP = new File("stubs/catalog/Music-Sound/Genres/Jazz/Bebop.wav");

    /**
     * JUnit makes a new rule for each test; tests stop and restart it to make catalog requests
     * fail and then succeed again.
     */
    @Rule
    public CatalogHost catalog = new CatalogHost();

    /** MusicList as the category screen starts it, for Genres/Jazz. */
    private ActivityController<MusicList> controller() {
        // The extras are the parent folder URL and the folder name; the activity is expected to
        // join them into JAZZ and to show the name as its title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicList.class)
                .putExtra("URL", "https://audio-catalog.example/APPS-API/Music-Sound/Genres/")
                .putExtra("NAME", "Jazz");
        // The controller is returned unstarted so callers choose the lifecycle: setup() runs
        // create through resume and makes it visible, and the playback test later drives pause,
        // stop and destroy by hand.
        return Robolectric.buildActivity(MusicList.class, intent);
    }

    /**
     * Starts the activity and returns only once the three Jazz tracks are laid out, so positions 0
     * to 2 have view holders.
     */
    private MusicList listed() throws InterruptedException {
        MusicList activity = controller().setup().get();
        waitFor(() -> activity.recyclerView.getChildCount() == 3);
        return activity;
    }

    private AudioItemAdapter.MyViewHolder row(MusicList activity, int position) {
        // RecyclerView gives null for a position that has not been laid out, so this is called
        // only after the rows are shown.
        return (AudioItemAdapter.MyViewHolder) activity.recyclerView.findViewHolderForAdapterPosition(position);
    }

    private int icon(MusicList activity) throws InterruptedException {
        // Waits until no layout is pending so row 0 shows the latest play state before its icon is
        // read; the shadow reports the resource id the drawable was made from, e.g.
        // R.drawable.pause.
        waitFor(() -> !activity.recyclerView.isLayoutRequested());
        return shadowOf(row(activity, 0).img_play.getDrawable()).getCreatedFromResId();
    }

    private File downloaded(String title) {
        // The folder "Trending Music" under external storage, the same path the download-complete
        // toast names.
        return new File(Environment.getExternalStorageDirectory(), "Trending Music/" + title);
    }

    @Test
    public void listsTheTracksOfTheSubFolder() throws Exception {
        MusicList activity = listed();
        List<String> tracks = new ArrayList<>();
        for (AudioModal track : activity.music_list) {
            tracks.add(track.getTitle());
            // Each URL must be JAZZ plus the title, so the activity has to append the NAME and a
            // slash to the parent URL itself.
            assertEquals(JAZZ + track.getTitle(), track.getMusicUrl());
        }
        assertEquals(Arrays.asList("Bebop.wav", "Blues.wav", "Swing.wav"), tracks);
        assertEquals("Jazz", activity.title.getText().toString());
        assertEquals(View.GONE, activity.pbar.getVisibility());

        // With the catalog down, a fresh activity must show the retry row and hide the progress
        // bar instead of listing.
        catalog.stop();
        MusicList failed = controller().setup().get();
        waitFor(() -> failed.retryLL.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, failed.pbar.getVisibility());
        // Serving again before the click lets the retry load all three tracks in the same
        // activity.
        catalog.serve(new File("stubs/catalog"));
        failed.retryLL.performClick();
        waitFor(() -> failed.recyclerView.getChildCount() == 3);

        // Clearing the active network comes last so the earlier loads still had one; the next
        // start must show only the toast.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        controller().setup();
        assertEquals("Please turn on internet first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playStartsAndStopsTheTrack() throws Exception {
        // Registers 1000 ms of duration and a 500 ms preparation delay for the Bebop URL; the
        // delay is why the player is not yet playing right after the tap.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(JAZZ + "Bebop.wav"), new ShadowMediaPlayer.MediaInfo(1000, 500));
        ActivityController<MusicList> controller = controller();
        MusicList activity = controller.setup().get();
        waitFor(() -> activity.recyclerView.getChildCount() == 3);
        AudioItemAdapter adapter = activity.mAdapterNew;

        // The first tap on row 0 points the adapter's player at the Bebop URL and prepares it.
        row(activity, 0).img_play.performClick();
        assertEquals(DataSource.toDataSource(JAZZ + "Bebop.wav"), shadowOf(adapter.mediaPlayer).getDataSource());
        // The tap returns while the track is still being prepared; it plays once ready.
        assertFalse(adapter.mediaPlayer.isPlaying());
        waitFor(() -> adapter.mediaPlayer.isPlaying());
        assertEquals(R.drawable.pause, icon(activity));

        // A second tap on the playing row stops it, leaves the adapter's player null and puts the
        // play icon back.
        row(activity, 0).img_play.performClick();
        assertNull(adapter.mediaPlayer);
        assertEquals(R.drawable.playback, icon(activity));

        // Playing again and then pausing the activity must also drop the player and clear the
        // track's playing flag.
        row(activity, 0).img_play.performClick();
        controller.pause();
        assertNull(adapter.mediaPlayer);
        assertFalse(activity.music_list.get(0).isPlaying());

        activity.backArrow.performClick();
        assertTrue(activity.isFinishing());

        // A separate activity's own player must be released by destroy(); END is the state a
        // MediaPlayer enters after release().
        ActivityController<MusicList> left = controller().setup();
        MediaPlayer own = left.get().mediaPlayer;
        left.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(own).getState());
    }

    @Test
    public void shareSendsTheTrackUrlAfterTheAd() throws Exception {
        MusicList activity = listed();
        row(activity, 0).tv_share.performClick();
        // The send intent starts after the ad rather than during the click, so the test waits for
        // it before reading it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        // The text must match character for character, including the line breaks and the store
        // link built from the package name.
        assertEquals("Enjoy this music \n" + JAZZ + "Bebop.wav\n To enjoy diffrent types of music download this amazing app."
                + "\nhttps://play.google.com/store/apps/details?id=com.bramerix.audioblock", intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void downloadSavesTheTrackOrAsksForStorage() throws Exception {
        MusicList activity = listed();
        // Without the storage permission the button must request WRITE_EXTERNAL_STORAGE and save
        // nothing yet.
        row(activity, 0).tv_download.performClick();
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertFalse(downloaded("Bebop.wav").exists());
        // Answers the request with code 101, the code the activity is expected to use; the grant
        // must start the download.
        activity.onRequestPermissionsResult(101, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertArrayEquals(Files.readAllBytes(BEBOP.toPath()), Files.readAllBytes(downloaded("Bebop.wav").toPath()));

        assertTrue(downloaded("Bebop.wav").delete());
        // With the file removed and the permission already granted, the next click downloads
        // directly, with no request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        row(activity, 0).tv_download.performClick();
        // Waits for the file to exist and the progress dialog to close, so the toast read next is
        // the completion one.
        waitFor(() -> downloaded("Bebop.wav").exists() && !activity.processdialog.isShowing());
        assertArrayEquals(Files.readAllBytes(BEBOP.toPath()), Files.readAllBytes(downloaded("Bebop.wav").toPath()));
        assertEquals("Download Complete, File saved at : " + Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/Trending Music/", ShadowToast.getTextOfLatestToast());

        // With the catalog stopped, a download must end in the failure toast.
        catalog.stop();
        row(activity, 0).tv_download.performClick();
        waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The host's media store: keeps the rows inserted, each an item of its own MIME type. */
    public static class MediaStoreHost extends ContentProvider {
        /**
         * Inserted rows in order; the row at index n - 1 backs the URI with id n.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // Ids start at 1, so the first insert gives id 1, which the ringtone test expects at
            // the end of the default ringtone URI.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public String getType(Uri uri) {
            // Maps an id back to its row (id 1 gives index 0) and answers that row's MIME type.
            return rows.get((int) ContentUris.parseId(uri) - 1).getAsString(MediaStore.MediaColumns.MIME_TYPE);
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void ringtoneIsSetFromTheDownloadedTrack() throws Exception {
        // Registers the provider under the media store authority, so the activity's inserts land
        // in media.rows.
        MediaStoreHost media = Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
        MusicList activity = listed();
        AppOpsManager appOps = activity.getSystemService(AppOpsManager.class);
        // MODE_ERRORED for WRITE_SETTINGS denies the app the right to change system settings, so a
        // ringtone tap must open the screen that grants it for this package.
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        row(activity, 0).tv_ringtone.performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
        assertEquals("package:com.bramerix.audioblock", intent.getDataString());

        // Once writing settings is allowed, a ringtone tap before any download must only ask for
        // the download.
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        row(activity, 0).tv_ringtone.performClick();
        waitFor(() -> "Please download this ringtone first".equals(ShadowToast.getTextOfLatestToast()));

        row(activity, 0).tv_download.performClick();
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        activity.onRequestPermissionsResult(101, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> downloaded("Bebop.wav").exists() && !activity.processdialog.isShowing());
        // After the download, a tap must insert one row for the saved file, flagged as a ringtone,
        // and make that row's URI (the audio content URI for the file's path with id 1) the
        // default ringtone.
        row(activity, 0).tv_ringtone.performClick();
        waitFor(() -> "Ringtone set successfully.".equals(ShadowToast.getTextOfLatestToast()));
        ContentValues row = media.rows.get(0);
        assertEquals(downloaded("Bebop.wav").getAbsolutePath(), row.getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(row.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUriForPath(row.getAsString(MediaStore.MediaColumns.DATA)), 1),
                RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void bannerIsShownAndLoads() throws Exception {
        MusicList activity = listed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        // The AdView class here reports each load through a posted callback, so the log line
        // appears only after the main looper has run it.
        waitFor(() -> ShadowLog.getLogsForTag("MusicList").stream().anyMatch(l -> l.msg.equals("onAdLoaded: google banner ad loaded")));
    }

    @Test
    public void musicAdapterBindsTenStringsWithALeadingSpace() {
        // Twelve titles go in, but getItemCount must give 10, and each bound title gains one
        // leading space: "Track 9" at position 9 shows " Track 9".
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            titles.add("Track " + i);
        }
        Context context = RuntimeEnvironment.getApplication();
        MusicAdapter adapter = new MusicAdapter(context, titles);
        assertEquals(10, adapter.getItemCount());
        // A plain FrameLayout is enough as the parent for inflating the row.
        MusicAdapter.MyViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 9);
        assertEquals(" Track 9", holder.tv_title.getText().toString());
    }
}
