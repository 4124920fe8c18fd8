/*
 * Lists the audio files of one remote directory and lets the user play, share, download or set one
 * as ringtone. LoadMusicListAsync fetches the HTML page at pageurl with Jsoup on a background
 * thread, and LoadMusicList turns each table row's link text into an AudioModal in music_list,
 * which the RecyclerView adapter shows. Row taps arrive through the ClickInterface methods and the
 * Click* methods; share, download and ringtone record clickEvent (plus ringtoneModel or
 * d_url/d_name) before an ad step, and the chosen action runs afterwards, either from the ad
 * listener or directly. Downloads are written to "/Trending Music/" on external storage, where
 * setTone later reads them back to register the default ringtone.
 */
package com.bramerix.audioblock._audio;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.bramerix.audioblock.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class MusicList extends AppCompatActivity implements AudioListAdapter.ClickInterface {

    RecyclerView recyclerView;
    /**
     * url and name come from the launching intent and make up pageurl; d_url and d_name hold the
     * pending download for the storage permission callback.
     */
    String url,name,d_url,d_name;
    ProgressBar pbar,bottomPbar;
    LinearLayout retryLL;
    LinearLayoutManager manager;
    AudioItemAdapter mAdapterNew;

    private static final String TAG = "MusicList";

    /**
     * Position of the row last tapped for playback.
     */
    int currentPos = -1;
    /**
     * The activity holds at most one player here: stopPlaying releases it and sets it to null, and
     * playClick builds a fresh one for each start.
     */
    MediaPlayer mediaPlayer;
    /**
     * Button of the row last tapped for playback; stopPlaying and the player listeners reset its
     * icon.
     */
    ImageView playBtn;
    TextView title;
    ImageView backArrow;

    int page = 1;
    String json1, pageurl, totalResults,downloadPath;

    boolean hasMore;
    /**
     * Filled on the background thread by LoadMusicList and shown by the adapter; positions given
     * to the Click* methods index into it.
     */
    List<AudioModal> music_list = new ArrayList<>();

    JSONParser jsonParser = new JSONParser();
    boolean flag = false;

    Boolean loadingMore = true;
    /**
     * Track the ringtone actions act on, including the permission callback, which has no model of
     * its own.
     */
    AudioModal ringtoneModel;
    ArrayList<MusicModel> arrayList;
    /**
     * Points at the same adapter as mAdapterNew; playClick refreshes the rows through this field.
     */
    AudioListAdapter mAdapter;
    /**
     * processdialog is the loading dialog built by ShowLoadingDialg and closed by the ad listener
     * or the download task; progressdialog is only dismissed in playClick.
     */
    Dialog processdialog, progressdialog;

    /**
     * Stores one flag, keyed by the permission name, marking that storage permission has been
     * asked for once.
     */
    private SharedPreferences permissionStatus;
    private static final int PERMISSION_CALLBACK_CONSTANT = 101;
    private static final int REQUEST_PERMISSION_SETTING = 102;

    private AdView mAdView;
    private LinearLayout mFbBannerAdContainer;

    /**
     * Preferences file holding the counter that showInterstitialAd uses to space out ads.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;


    //New Ads
    private InterstitialAd mInterstitialAd;
    /**
     * Text view inside the most recent loading dialog, so callers can change its message.
     */
    TextView tv_text;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback started by the adapter is stopped when the screen leaves the foreground; the
        // activity's own mediaPlayer is released in onDestroy, by the back arrow or by the next
        // playClick.
        mAdapterNew.stopPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the activity's own player however the screen is left.
        stopPlaying(playBtn);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_list);

        // The banner is requested only when a network is reported at creation; otherwise it keeps
        // its layout state and gets no listener.
        if (isNetworkConnected()) {

            mAdView = findViewById(R.id.adView);
            mFbBannerAdContainer = findViewById(R.id.fb_banner_container);


            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.e(TAG, "onAdLoaded: google banner ad loaded");
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Log.e(TAG, "onAdClosed: google banner ad closed");
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Log.e(TAG, "onAdFailedToLoad: google banner ad failed");
                    // A failed banner is hidden so it takes no room in the layout.
                    mAdView.setVisibility(View.GONE);
                }
            });
        }

        permissionStatus = getSharedPreferences("permissionStatus", MODE_PRIVATE);
        // Image Category data receive
        Intent intent = getIntent();
        url = intent.getStringExtra("URL");
        name = intent.getStringExtra("NAME");

        // The listing address is the base plus the category and a slash, e.g. url "base/" and name
        // "Pop" give "base/Pop/"; each track URL later appends its title to this.
        pageurl = url + name + "/";
        Log.e("pageurl", "" + pageurl);


        arrayList = new ArrayList<>();


        // Placeholder player; the first playClick or stopPlaying releases it.
        mediaPlayer = new MediaPlayer();

        title = findViewById(R.id.title);
        Typeface typ = Typeface.createFromAsset(getAssets(), "fonts/GT-Walsheim-Bold.ttf");
        title.setTypeface(typ);
        title.setText(name);


        backArrow = findViewById(R.id.backArrow);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the activity's player before leaving so the track does not keep playing.
                stopPlaying(playBtn);
                finish();
            }
        });

        pbar = findViewById(R.id.pbar);
        bottomPbar = findViewById(R.id.progress_bar);

        retryLL = findViewById(R.id.retryLL);
        retryLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retryLL.setVisibility(View.INVISIBLE);
                // An AsyncTask runs only once, so each retry needs a new task; music_list is not
                // cleared, so a retry appends to any rows parsed before.
                new LoadMusicListAsync().execute();
            }
        });

        recyclerView = findViewById(R.id.list);
        retryLL.setVisibility(View.INVISIBLE);
        // Starting state: only the centre spinner shows until the first fetch reports back.
        recyclerView.setVisibility(View.INVISIBLE);
        bottomPbar.setVisibility(View.INVISIBLE);
        pbar.setVisibility(View.VISIBLE);

        mAdapterNew = new AudioItemAdapter(MusicList.this, music_list);
        // Both fields hold one adapter, so notifying through either refreshes the same list.
        mAdapter = mAdapterNew;
        manager = new LinearLayoutManager(MusicList.this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mAdapterNew);

        if (isNetworkConnected()) {
            // When offline at start, the spinner stays visible and no retry row appears, because
            // only onPostExecute swaps them.
            new LoadMusicListAsync().execute();
        } else {
            Toast.makeText(this, "Please turn on internet first", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Runs on the background thread and appends to music_list; the main thread reads the list only
     * after onPostExecute.
     */
    public void LoadMusicList() {

        try {
            Document doc = Jsoup.connect(pageurl).get();

            // Only the first tbody is read; when the page has none, table is null, the loop
            // throws, and the catch below leaves the list unchanged.
            Element table = doc.select("tbody").first();
            Elements rows = null;
            // Starts at index 3, so the first three rows of the table never become entries.
            for (int i = 3; i < table.children().size(); i++) {
                // getAllElements returns the row itself together with all its descendants, so the
                // td select below finds the row's cells.
                rows = table.select("tr").get(i).getAllElements();
                if (!rows.isEmpty()) {

                    Elements data = rows.select("td");

                    if (!data.isEmpty()) {
                        // Joins the text of every link in the row into one string.
                        String musicTitle = data.select("a").text();
                        // A slash becomes a space and the ends are trimmed, so a folder entry
                        // "Pop/" turns into "Pop" while "Song.mp3" stays as it is.
                        String newTitle = musicTitle.replace("/", " ").trim();
                        AudioModal musicModel = new AudioModal();
                        // The track URL is the listing address plus the raw title; spaces stay
                        // unencoded here, and only the share text replaces them with %20.
                        musicModel.setMusicUrl(pageurl + newTitle);
                        musicModel.setPlaying(false);
                        musicModel.setTitle(newTitle);
                        music_list.add(musicModel);
                        Log.e("categories", "" + musicModel.getTitle());
                    }
                }
            }

        } catch (Exception e) {
            // Any failure is logged and stops parsing, keeping the entries added before it.
            Log.e("exceptiomn", "'+" + e.toString());
        }

    }


    /**
     * doInBackground calls LoadMusicList off the main thread; onPreExecute and onPostExecute run
     * on the main thread and switch the spinner, list and retry row.
     */
    public class LoadMusicListAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbar.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... voids) {

            LoadMusicList();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The list is revealed when at least one entry was parsed. With an empty result the
            // spinner gives way to retryLL, whose tap fetches the page again.
            if (music_list != null && music_list.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);

                pbar.setVisibility(View.GONE);
                mAdapterNew.notifyDataSetChanged();

            } else {
                pbar.setVisibility(View.GONE);
                retryLL.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Online, the click goes through loadInterstitialAd, whose listener runs the action; offline,
     * the action chosen by clickEvent runs at once with no ad.
     */
    public void showInterstitialAdEveryClick(AudioModal musicModel) {
        if (isNetworkConnected()) {
            loadInterstitialAd(musicModel);

        } else {

            if (clickEvent == 3) {
                // Spaces become %20 so the shared link stays one token, e.g. "base/Pop/My
                // Song.mp3" becomes "base/Pop/My%20Song.mp3".
                String encoded_url = musicModel.getMusicUrl().replaceAll(" ", "%20");
                String app_url = getPackageName();
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Enjoy this music " + "\n" + encoded_url + "\n" + " To enjoy diffrent types of music download this amazing app." + "\nhttps://play.google.com/store/apps/details?id=" + app_url);
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
            } else if (clickEvent == 2) {

                downloadMusic(musicModel);
            } else if (clickEvent == 1) {

                // Uses ringtoneModel, which ClickOnRingtone stored before calling here.
                setToneOrAskPermission(MusicList.this, ringtoneModel);
            }

        }
    }

    /**
     * Selects the action performed after the ad step: 1 sets the ringtone, 2 downloads, 3 shares.
     * It must be assigned before showInterstitialAd, showInterstitialAdEveryClick or
     * loadInterstitialAd is called, because the choice is read later from onAdClosed, and a newer
     * click overwrites it.
     */
    int clickEvent = 0;

    /**
     * pos must be a valid index into music_list, else get throws.
     */
    public void ClickOnRingtone(int pos) {

        clickEvent = 1;
        // The ringtone branches read ringtoneModel rather than the model passed along, so it has
        // to be stored here before the ad step starts.
        ringtoneModel = music_list.get(pos);
        // Every ringtone click goes through the ad step when online.
        showInterstitialAdEveryClick(music_list.get(pos));

    }

    public void ClickOnDownload(int pos) {
        clickEvent = 2;
        // The storage permission callback downloads d_url as d_name.
        d_url = music_list.get(pos).getMusicUrl();
        d_name = music_list.get(pos).getTitle();
        // The model passed on is the one whose URL and title were just stored in d_url and d_name.
        showInterstitialAdEveryClick(music_list.get(pos));

    }

    public void ClickOnShare(int pos) {
        clickEvent = 3;
        // Sharing needs no stored state beyond clickEvent, since the model itself is passed on.
        showInterstitialAdEveryClick(music_list.get(pos));
    }

    /**
     * Shows an ad only on every third call, counted across launches in the "AD_VIEW_COUNT_IMAGE"
     * preference; other calls run the clickEvent action straight away.
     */
    public void showInterstitialAd(AudioModal musicModel) {
        Log.e("inter", "");
        sharedPreferences = getSharedPreferences("MYPREF", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Trace from 0: the first call stores 1 and goes to the ad step; the second stores 2 and
        // acts directly; the third reaches 3, stores 0 and acts directly; the fourth sees 0 and
        // shows an ad again.
        int count = sharedPreferences.getInt("AD_VIEW_COUNT_IMAGE", 0);

        Log.d(TAG, "onClick  1 = : " + count);

        if (count == 0) {
            Log.d(TAG, "onClick  2 = : " + count);
            count++;
            editor.putInt("AD_VIEW_COUNT_IMAGE", count).apply();
            // When offline even the ad turn runs the action directly, and the counter has still
            // moved on.
            if (isNetworkConnected()) {

                loadInterstitialAd(musicModel);

            } else {

                if (clickEvent == 3) {
                    String encoded_url = musicModel.getMusicUrl().replaceAll(" ", "%20");
                    String app_url = getPackageName();
                    Intent sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "Enjoy this music " + "\n" + encoded_url + "\n" + " To enjoy diffrent types of music download this amazing app." + "\nhttps://play.google.com/store/apps/details?id=" + app_url);
                    sharingIntent.setType("text/plain");
                    startActivity(sharingIntent);
                } else if (clickEvent == 2) {

                    downloadMusic(musicModel);
                } else if (clickEvent == 1) {

                    setToneOrAskPermission(MusicList.this, ringtoneModel);
                }

            }

        } else {
            Log.d(TAG, "onClick  3 = : " + count);
            count++;
            // Wrapping at 3 returns the counter to 0 so the next call is an ad turn.
            if (count == 3) {
                Log.d(TAG, "onClick  4 = : " + count);
                count = 0;
                editor.putInt("AD_VIEW_COUNT_IMAGE", count).apply();
                Log.d(TAG, "onClick  5: " + sharedPreferences.getInt("AD_VIEW_COUNT_IMAGE", 0));
            }

            // Stores the incremented value, or 0 after the wrap, which repeats the write above.
            editor.putInt("AD_VIEW_COUNT_IMAGE", count).apply();

            // Non-ad turn: the action for clickEvent runs immediately without the loading dialog.
            if (clickEvent == 3) {
                String encoded_url = musicModel.getMusicUrl().replaceAll(" ", "%20");
                String app_url = getPackageName();
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Enjoy this music " + "\n" + encoded_url + "\n" + " To enjoy diffrent types of music download this amazing app." + "\nhttps://play.google.com/store/apps/details?id=" + app_url);
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
            } else if (clickEvent == 2) {

                downloadMusic(musicModel);
            } else if (clickEvent == 1) {

                setToneOrAskPermission(MusicList.this, ringtoneModel);
            }

            Log.e(TAG, "onAdClosed: google interstitial ad failed");

        }
    }


    @Override
    public void playClick(int position, final AudioModal feedModel, LinearLayout layPlayer, final ImageView playB, ImageView smallImg, ProgressBar pbar_loading) {
        currentPos = position;

        if (progressdialog != null) {
            if (progressdialog.isShowing()) {
                progressdialog.dismiss();
            }
        }

        // The new row's button becomes the one stopPlaying and the listeners update.
        this.playBtn = playB;
        Uri musicUri = Uri.parse(feedModel.getMusicUrl());
        // Read before the old player goes: a tap on the track that is playing only stops it.
        boolean wasPlaying = feedModel.isPlaying();
        try {


            // Releases the previous player, whichever row started it.
            stopPlaying(playBtn);

            playBtn.setImageResource(R.drawable.playback);

            feedModel.setPlaying(false);

            // Refreshes the rows so the tapped row shows as stopped before a new track is
            // prepared.
            mAdapter.notifyDataSetChanged();

            if (wasPlaying) {
                return;
            }

            // A released player cannot be reused, so each start builds a new one.
            mediaPlayer = new MediaPlayer();
            // Streams straight from the track URL; nothing is saved for playback.
            mediaPlayer.setDataSource(MusicList.this, musicUri);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepareAsync() returns at once, so the main thread never waits on the network; the
            // prepared listener below starts the track.
            mediaPlayer.prepareAsync();


            // At track end the row returns to its stopped state and icon; the player stays
            // allocated until the next stopPlaying.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    feedModel.setPlaying(false);
                    mediaPlayer.stop();

                    playBtn.setImageResource(R.drawable.playback);
                    mAdapter.notifyDataSetChanged();
                }
            });


            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    // On the usual path the player is not yet playing here, so the track starts
                    // and the row is marked playing.
                    if (!mediaPlayer.isPlaying()) {
                        playBtn.setImageResource(R.drawable.pause);
                        mediaPlayer.start();
                        feedModel.setPlaying(true);
                        mAdapter.notifyDataSetChanged();

                    } else {
                        mediaPlayer.stop();
                        feedModel.setPlaying(false);
                        mAdapter.notifyDataSetChanged();

                        playBtn.setImageResource(R.drawable.playback);
                    }
                }
            });


        } catch (IOException e) {
            e.printStackTrace();

        }

    }

    /**
     * Share from the adapter goes through the every-third-call ad counter; when offline the tap
     * does nothing.
     */
    @Override
    public void shareClick(AudioModal musicModel) {
        clickEvent = 3;
        if (isNetworkConnected()) {
            showInterstitialAd(musicModel);
        }

    }

    @Override
    public void downloadClick(AudioModal musicModel) {

        clickEvent = 2;
        // Kept for onRequestPermissionsResult, which downloads d_url as d_name once storage access
        // is granted.
        d_url = musicModel.getMusicUrl();
        d_name = musicModel.getTitle();
        if (isNetworkConnected()) {
            // As with share, an offline tap does nothing.
            showInterstitialAd(musicModel);
        }
    }

    /**
     * Ringtone from the adapter skips the ad step and goes straight to the permission check.
     */
    @Override
    public void ringtoneSetClick(AudioModal musicModel) {

        clickEvent = 1;
        ringtoneModel = musicModel;
        setToneOrAskPermission(MusicList.this, ringtoneModel);
    }

    /**
     * Expects the track to have been downloaded under its title into "/Trending Music/"; when the
     * file is missing it only shows a toast.
     */
    public void setTone(AudioModal musicModel) {

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Trending Music/" + musicModel.title; //your .mp3 file path
        Log.e("ringtonepath", "" + path);
        File newSoundFile = new File(path);
        if (newSoundFile.exists()) {

            ContentValues content = new ContentValues();
            // Registers the file by path with the media store so RingtoneManager can point to its
            // content URI.
            content.put(MediaStore.MediaColumns.DATA, newSoundFile.getAbsolutePath());
            content.put(MediaStore.MediaColumns.TITLE, newSoundFile.getName());
            content.put(MediaStore.MediaColumns.SIZE, newSoundFile.length());
            content.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");

            content.put(MediaStore.Audio.Media.ARTIST, "artist");
            content.put(MediaStore.Audio.Media.DURATION, 500);
            content.put(MediaStore.Audio.Media.IS_ALARM, false);
            content.put(MediaStore.Audio.Media.IS_MUSIC, false);
            content.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
            content.put(MediaStore.Audio.Media.IS_RINGTONE, true);


            // Picks the media store table that matches where the file lives.
            Uri newUri = MediaStore.Audio.Media.getContentUriForPath(newSoundFile.getAbsolutePath());
            // Removes any earlier row for the same path, so setting the same file twice does not
            // leave duplicate entries.
            getContentResolver().delete(newUri, MediaStore.MediaColumns.DATA + "=?", new String[]{newSoundFile.getAbsolutePath()});
            // Inserts the new row and makes its URI the default phone ringtone; this needs the
            // write-settings access checked in setToneOrAskPermission.
            RingtoneManager.setActualDefaultRingtoneUri(MusicList.this, RingtoneManager.TYPE_RINGTONE, getContentResolver().insert(newUri, content));



            Toast.makeText(this, "Ringtone set successfully.", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Please download this ringtone first", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With storage permission granted and a network present, the download starts at once;
     * otherwise the user is asked for permission, and the download resumes in
     * onRequestPermissionsResult from d_url and d_name.
     */
    private void downloadMusic(final AudioModal musicModel) {


        int getPermissionStatus = ActivityCompat.checkSelfPermission(this,
                WRITE_EXTERNAL_STORAGE);

        if (getPermissionStatus == PackageManager.PERMISSION_GRANTED) {

            if (isNetworkConnected()) {
                MyTaskParams params = new MyTaskParams(musicModel.getMusicUrl(), musicModel.getTitle());

                DownloadFileFromURL downloadFileFromURL = new DownloadFileFromURL();
                downloadFileFromURL.execute(params);
            } else {
                Toast.makeText(MusicList.this, "No internet connection", Toast.LENGTH_SHORT).show();

            }
        } else {

            // The platform asks for an explanation when the user denied once before; the dialog
            // then requests the permission again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(MusicList.this, WRITE_EXTERNAL_STORAGE)) {

                AlertDialog.Builder builder = new AlertDialog.Builder(MusicList.this);
                builder.setTitle("Need Storage Permission");
                builder.setMessage("This app needs phone permission.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();


                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE},
                                    PERMISSION_CALLBACK_CONSTANT);
                        }
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();


            } else if (permissionStatus.getBoolean(WRITE_EXTERNAL_STORAGE, false)) {

                //Previously Permission Request was cancelled with 'Dont Ask Again',
                // Redirect to Settings after showing Information about why you need the permission
                AlertDialog.Builder builder = new AlertDialog.Builder(MusicList.this);
                builder.setTitle("Need Storage Permission");
                builder.setMessage("This app needs storage permission.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                        Toast.makeText(MusicList.this, "Go to Permissions to Grant Phone", Toast.LENGTH_LONG).show();

                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();


            } else {
                //just request the permission
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // First request: the answer arrives in onRequestPermissionsResult under
                    // PERMISSION_CALLBACK_CONSTANT.
                    requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE},
                            PERMISSION_CALLBACK_CONSTANT);
                }

            }
            // Marks that a request was made, whichever branch ran, so the next denial can take the
            // settings route.
            SharedPreferences.Editor editor = permissionStatus.edit();
            editor.putBoolean(WRITE_EXTERNAL_STORAGE, true);
            editor.apply();

        }
    }

    /**
     * Returns true below Android M, where no runtime check is made; from M on it reports canWrite
     * and shows a toast with the result.
     */
    private boolean checkSystemWritePermission() {
        boolean retVal = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            retVal = Settings.System.canWrite(this);
            Log.d(TAG, "Can Write Settings: " + retVal);
            if (retVal) {
                Toast.makeText(this, "Write allowed :-)", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Write not allowed :-(", Toast.LENGTH_LONG).show();
            }
        }
        return retVal;
    }

    /**
     * From Android M, writing system settings is a special access granted on a settings screen;
     * below M, it is checked and requested as a normal permission.
     */
    public void setToneOrAskPermission(Activity context, AudioModal musicModel) {
        boolean permission = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permission = Settings.System.canWrite(context);
        } else {
            permission = (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED);
        }
        if (permission) {
            setTone(musicModel);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                // Opens the system screen for this package; the tone is not set during this call.
                context.startActivityForResult(intent, CODE_WRITE_SETTINGS_PERMISSION);
            } else {
                // The answer reaches onRequestPermissionsResult under
                // CODE_WRITE_SETTINGS_PERMISSION, which then calls setTone with ringtoneModel.
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_SETTINGS}, CODE_WRITE_SETTINGS_PERMISSION);
            }
        }
    }

    /**
     * Request code shared by the settings screen and the permission request so results can be told
     * apart from the storage request.
     */
    private static final int CODE_WRITE_SETTINGS_PERMISSION = 787;

    private void openAndroidPermissionsMenu() {

        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + this.getPackageName()));
        startActivity(intent);
    }

    /**
     * Counts any active network as connected; it does not check that the network reaches the
     * internet.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Storage permission answer: on grant, the pending download stored by a download click
            // starts.
            case PERMISSION_CALLBACK_CONSTANT:
                //check if the permission is granted
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // d_url and d_name are filled by downloadClick and ClickOnDownload; the file is saved
                    // under the bare title, as downloadMusic does, so setTone finds it.
                    MyTaskParams params = new MyTaskParams(d_url, d_name);

                    DownloadFileFromURL downloadFileFromURL = new DownloadFileFromURL();
                    downloadFileFromURL.execute(params);


                } else {
                    Toast.makeText(getApplicationContext(), "Storage Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;

            // Write-settings answer from below Android M: on grant, the ringtone stored in
            // ringtoneModel is set.
            case CODE_WRITE_SETTINGS_PERMISSION:
                if (requestCode == CODE_WRITE_SETTINGS_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    setTone(ringtoneModel);
                }

        }
    }

    /**
     * Carries the source URL and the target file name into DownloadFileFromURL.
     */
    private static class MyTaskParams {
        String link;
        String name;

        MyTaskParams(String link, String name) {
            this.link = link;
            this.name = name;
        }
    }


    /**
     * After release the player is set to null, so a second call finds null and does nothing.
     */
    private void stopPlaying(ImageView playBtn) {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();

            if (playBtn != null) {
                playBtn.setImageResource(R.drawable.playback);
            }

            mediaPlayer = null;
        }
    }


    /**
     * Downloads one file to external storage while the loading dialog is shown. It returns null
     * when the file is saved, else the error, which onPostExecute reports.
     */
    class DownloadFileFromURL extends AsyncTask<MyTaskParams, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ShowLoadingDialg();
            if(tv_text!= null)
            {
                tv_text.setText("Download Music...");
            }

        }

        @Override
        protected String doInBackground(MyTaskParams... myTaskParams) {

            InputStream input = null;
            OutputStream output = null;
            try {

                URL url = new URL(myTaskParams[0].link);
                // The first connection only supplies the content length; the data itself is read
                // through a second stream from url.openStream.
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = connection.getContentLength();

                // download the file
                input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream
                String outputPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Trending Music/";
                // Kept for the completion toast in onPostExecute.
                downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Trending Music/";
                File outputDirectory = new File(outputPath);
                if (!outputDirectory.exists()) {
                    // Creates "/Trending Music/" on first use so the FileOutputStream below can
                    // open.
                    outputDirectory.mkdirs();
                }
                // Files land in "/Trending Music/" under the name passed in: the bare title, both
                // from downloadMusic and from the permission callback.
                output = new FileOutputStream(outputPath + myTaskParams[0].name);


                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                byte data[] = new byte[1024];

                long total = 0;

                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                Log.e("Error: ", "" + e);
                // The error text goes to onPostExecute, where any non-null result means failure.
                return "" + e;
            } finally {
                // Closes what the copy opened, also when it stopped on an error.
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }
            }
            return null;
        }

        protected void onProgressUpdate(String... progress) {
            // Progress is only logged; no bar is updated.
            Log.e("progress", "" + Integer.parseInt(progress[0]));

        }

        @Override
        protected void onPostExecute(String s) {
            // Closes the dialog from onPreExecute before reporting the outcome.
            if (processdialog != null && processdialog.isShowing()) {
                processdialog.dismiss();
            }
            if (s != null) {
                Toast.makeText(MusicList.this, "Download failed", Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(MusicList.this, "Download Complete, File saved at : " + downloadPath, Toast.LENGTH_LONG).show();
        }
    }



    /**
     * Each call builds a new dialog and replaces processdialog and tv_text, so later dismiss calls
     * reach only the newest one.
     */
    public void ShowLoadingDialg() {
        processdialog = new Dialog(this);
        processdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        processdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so only code in the ad listener or the download task closes it.
        processdialog.setCancelable(false);
        processdialog.setContentView(R.layout.dialog_advertisement);
        tv_text = processdialog.findViewById(R.id.tv_text);
        processdialog.show();
    }


    /**
     * The pending action runs from onAdClosed, which a failed load calls too, so the click's
     * action runs whether or not an ad plays.
     */
    public void loadInterstitialAd(AudioModal musicModel) {
        ShowLoadingDialg();
        if(tv_text != null)
        {
            tv_text.setText("Loading Advertisement");
        }


        // A new ad object each time, so a listener attached earlier belongs to an older instance.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.show();

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Once the ad shows, the loading dialog is closed; the action waits for
                // onAdClosed.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();

                    if (processdialog != null && processdialog.isShowing()) {
                        processdialog.dismiss();
                    }
                }
                Log.e(TAG, "onAdLoaded: google interstital ad loaded");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

                if (processdialog != null && processdialog.isShowing()) {
                    processdialog.dismiss();
                }
                Log.e(TAG, "onAdClosed: google interstitial ad failed");
                onAdClosed();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (processdialog != null && processdialog.isShowing()) {
                    processdialog.dismiss();
                }

                // clickEvent is read when the ad closes, so the action is the one from the latest
                // click.
                if (clickEvent == 3) {
                    String encoded_url = musicModel.getMusicUrl().replaceAll(" ", "%20");
                    String app_url = getPackageName();
                    Intent sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "Enjoy this music " + "\n" + encoded_url + "\n" + " To enjoy diffrent types of music download this amazing app." + "\nhttps://play.google.com/store/apps/details?id=" + app_url);
                    sharingIntent.setType("text/plain");
                    startActivity(sharingIntent);
                } else if (clickEvent == 2) {

                    downloadMusic(musicModel);
                } else if (clickEvent == 1) {

                    setToneOrAskPermission(MusicList.this, ringtoneModel);
                }
                Log.e(TAG, "onAdClosed: google interstitial ad closed");
            }
        });

    }


}
