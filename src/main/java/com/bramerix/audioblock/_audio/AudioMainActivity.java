/*
 * Builds a four-tab category pager whose titles come from a remote HTML listing page, and opens
 * category track lists behind an occasional interstitial ad. onCreate runs LoadCategories on a
 * background AsyncTask, which fills listCategory. Back on the main thread, setupViewPager and then
 * setUpTabTitle use its first four entries. showInterstitialAd keeps an open counter in
 * SharedPreferences and sends one open in three through loadInterstitialAd. Every path ends by
 * starting MusicList with URL and NAME extras: at once, or after the ad closes or fails to load.
 */
package com.bramerix.audioblock._audio;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;
import com.bramerix.audioblock.R;
import com.bramerix.audioblock._audio._fragments.GenresFragment;
import com.bramerix.audioblock._audio._fragments.InstrumentsFragment;
import com.bramerix.audioblock._audio._fragments.MoodFragment;
import com.bramerix.audioblock._audio._fragments.SoundEffectFragment;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Hosts the tabbed category pager, with titles read from a remote listing page. Category screens
 * open through showInterstitialAd.
 */
public class AudioMainActivity extends AppCompatActivity implements
        GenresFragment.OnFragmentInteractionListener,
        InstrumentsFragment.OnFragmentInteractionListener,
        SoundEffectFragment.OnFragmentInteractionListener,
        MoodFragment.OnFragmentInteractionListener {

    private static final String TAG = "AudioMainActivity";
    /**
     * Assigned in onCreate to the most recently created instance, which gives other classes a
     * static handle to this activity; this class never clears it.
     */
    public static AudioMainActivity audioMainActivity;
    /**
     * Holds the dialog from the latest ShowLoadingDialg call; the listener in loadInterstitialAd
     * dismisses it.
     */
    Dialog processdialog;

    private ViewPager viewPager;
    private InterstitialAd mInterstitialAd;
    /**
     * Both preference fields are fetched again on every showInterstitialAd call, so they only
     * carry state within that call.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    /**
     * Shows an untitled dialog with a transparent window over the dialog_advertisement layout;
     * setCancelable(false) stops back presses from closing it, so only the ad listener dismisses
     * it.
     */
    public void ShowLoadingDialg() {
        processdialog = new Dialog(AudioMainActivity.this);
        processdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        processdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        processdialog.setCancelable(false);
        processdialog.setContentView(R.layout.dialog_advertisement);
        processdialog.show();
    }

    TabLayout tabLayout;
    /**
     * Page whose table rows LoadCategories reads category names from.
     */
    public String mainUrl = "https://audio-catalog.example/APPS-API/Music-Sound/";

    /**
     * Filled on the worker thread by LoadCategories and read on the main thread only in
     * onPostExecute, after the fetch has finished; index order decides which fragment each title
     * goes to.
     */
    public List<String> listCategory = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_main);
        // Set before the fetch starts, so the static handle exists even when loading the
        // categories fails.
        audioMainActivity = this;
        // Permits all thread-policy actions on the main thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);

        // The adapter does not exist yet; TabLayout rebuilds its tabs when setupViewPager later
        // sets one, which is why setUpTabTitle has to run after setupViewPager.
        tabLayout.setupWithViewPager(viewPager);

        // The page is fetched and parsed off the main thread, so onCreate returns at once; the
        // pager and tabs are set up back on the main thread.
        new AsyncTask<Void, Void, Void>() {
            // Runs on a worker thread and only adds to listCategory, touching no views.
            @Override
            protected Void doInBackground(Void... voids) {
                LoadCategories();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // An activity left while the page loaded has no pager to set up.
                if (isDestroyed()) {
                    return;
                }
                // setupViewPager reads entries 0 to 3, so it needs at least four categories. After
                // a failed fetch the list has fewer: no pager or tabs are set up, and a toast says
                // so.
                if (listCategory != null && listCategory.size() > 3) {
                    setupViewPager(viewPager);
                    setUpTabTitle();
                } else {
                    Toast.makeText(AudioMainActivity.this, "Could not load the categories", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * Blocking network fetch, so it is called from doInBackground. Any exception is logged and
     * stops the loop, such as a page with no tbody (first returns null) or a row with fewer than
     * two cells. Names added before the failure stay in listCategory.
     */
    public void LoadCategories() {
        try {
            Document document = Jsoup.connect(mainUrl).get();
            Element table = document.select("tbody").first();
            Elements elements = table.children();
            // The first rows of the listing table are skipped.
            for (int i = 3; i < elements.size(); i++) {
                // The loop bound counts the tbody's direct children, while row i is the i-th tr
                // anywhere beneath it.
                Element row = table.select("tr").get(i);
                // get(1) is the row's second cell; text() joins the text of every link in it.
                String cat = row.getAllElements().select("td").get(1).getAllElements().select("a").text();
                // Slashes become spaces and trim drops the trailing one, e.g. "Genres/" becomes
                // "Genres".
                cat = cat.replace("/", " ").trim();
                listCategory.add(cat);
                Log.e("categories",""+cat);
            }

        }
        catch (Exception e)
        {
            Log.e("exceptiomn","'+"+e.toString());
        }
    }

    /**
     * Titles the tabs that exist: the pager holds four pages, so categories past the fourth have
     * no tab.
     */
    public void setUpTabTitle() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            Typeface face = Typeface.createFromAsset(getAssets(),"fonts/GT-Walsheim-Medium.ttf");
            TextView tv = (TextView) LayoutInflater.from(AudioMainActivity.this).inflate(R.layout.custom_tab, null);
            tv.setTypeface(face);
            // Tab i gets the same listCategory entry that setupViewPager gave page i.
            tv.setText(listCategory.get(i));
            tv.setTextColor(Color.WHITE);
            tabLayout.getTabAt(i).setCustomView(tv);
        }
    }

    /**
     * Puts fixed labels with no compound drawables on tabs 0 to 2. It needs at least three tabs,
     * since getTabAt returns null for a missing index.
     */
    private void setupTabIcons() {
        Typeface face = Typeface.createFromAsset(getAssets(),"fonts/GT-Walsheim-Medium.ttf");

        TextView tabOne = (TextView) LayoutInflater.from(AudioMainActivity.this).inflate(R.layout.custom_tab, null);
        tabOne.setTypeface(face);
        tabOne.setText("MUSIC");
        tabOne.setTextColor(Color.WHITE);
        tabOne.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        tabLayout.getTabAt(0).setCustomView(tabOne);

        TextView tabTwo = (TextView) LayoutInflater.from(AudioMainActivity.this).inflate(R.layout.custom_tab, null);
        tabTwo.setTypeface(face);
        tabTwo.setText("SOUND EFFECTS");
        tabTwo.setTextColor(Color.WHITE);
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        tabLayout.getTabAt(1).setCustomView(tabTwo);

        TextView tab3 = (TextView) LayoutInflater.from(AudioMainActivity.this).inflate(R.layout.custom_tab, null);
        tab3.setTypeface(face);
        tab3.setText("LOOPS");
        tab3.setTextColor(Color.WHITE);
        tab3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        tabLayout.getTabAt(2).setCustomView(tab3);

    }

    /**
     * Page order fixes which title goes over which fragment: entries 0 to 3 title the Genres,
     * Instruments, Mood and SoundEffect fragments in turn, so rows that move on the listing page
     * move the titles with them.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new GenresFragment(), listCategory.get(0));
        adapter.addFrag(new InstrumentsFragment(), listCategory.get(1));
        adapter.addFrag(new MoodFragment(), listCategory.get(2));
        adapter.addFrag(new SoundEffectFragment(), listCategory.get(3));
        viewPager.setAdapter(adapter);
    }

    /**
     * Two parallel lists that addFrag always grows together, so index i of the fragment list pairs
     * with index i of the title list; getCount follows the fragment list.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }


    /**
     * Shared by all four fragment listener interfaces and does nothing.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * True only when an active network exists and reports itself connected; with no active network
     * the info is null and the result is false.
     */
    public boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Cycles the AD_VIEW_COUNT_IMAGE preference through 0, 1 and 2. A stored 0 becomes 1 and takes
     * the ad path; 1 becomes 2, and 2 becomes 3, which wraps to 0. Both of those open MusicList
     * directly. So the 1st, 4th, 7th and later opens in that pattern try an ad.
     */
    public void showInterstitialAd(Context context, String catName, String url) {

        sharedPreferences = getSharedPreferences("MYPREF", MODE_PRIVATE);
        editor = sharedPreferences.edit();

        int count = sharedPreferences.getInt("AD_VIEW_COUNT_IMAGE", 0);
        Log.d(TAG, "onClick  1 = : " + count);

        if (count == 0) {

            // NOT VIEW YET
            Log.d(TAG, "onClick  2 = : " + count);
            count = count + 1;
            editor.putInt("AD_VIEW_COUNT_IMAGE", count).apply();

            // The counter was already advanced, so an offline open still uses up this cycle's ad
            // turn.
            if (isOnline()) {
                loadInterstitialAd(context, catName, url);
            } else {
                // MusicList gets the category link as URL and the display name as NAME, the same
                // extras every other branch and ad callback sends.
                Intent intent = new Intent(context, MusicList.class);
                intent.putExtra("URL", url);
                intent.putExtra("NAME", catName);
                startActivity(intent);
                Log.e(TAG, "onAdClosed: google interstitial ad failed");

            }


        } else {
            Log.d(TAG, "onClick  3 = : " + count);
            // AD PREVIOUSLY VIEWED
            count = count + 1;

            // Reaching 3 wraps the counter to 0, so the next open goes down the ad path again.
            if (count == 3) {

                Log.d(TAG, "onClick  4 = : " + count);

                //  VIEWED THREE TIME
                count = 0;
                editor.putInt("AD_VIEW_COUNT_IMAGE", count).apply();
                Log.d(TAG, "onClick  5: " + sharedPreferences.getInt("AD_VIEW_COUNT_IMAGE", count));
            }

            // Stores 2 after a stored 1, or 0 after the wrap.
            editor.putInt("AD_VIEW_COUNT_IMAGE", count).apply();

            Intent intent = new Intent(context, MusicList.class);
            intent.putExtra("URL", url);
            intent.putExtra("NAME", catName);
            startActivity(intent);

            Log.e(TAG, "onAdClosed: google interstitial ad failed");
        }
    }


    /**
     * Shows the loading dialog, creates a new InterstitialAd for the interstitial_ad_id unit and
     * requests an ad. The listener decides what follows: on load it shows the ad and drops the
     * dialog, and on close or load failure it drops the dialog and starts MusicList. The list
     * therefore opens only once the ad is gone or could not load.
     */
    public void loadInterstitialAd(Context context, String catName, String url) {
        ShowLoadingDialg();
        // Create the InterstitialAd and set the adUnitId.
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_id));

        AdRequest request = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(request);
        mInterstitialAd.show();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // The dialog may already be dismissed, so it is only closed while still showing.
                if (processdialog != null && processdialog.isShowing()) {
                    processdialog.dismiss();
                }

                Intent intent = new Intent(context, MusicList.class);
                intent.putExtra("URL", url);
                intent.putExtra("NAME", catName);
                startActivity(intent);

                Log.e(TAG, "onAdClosed: google interstitial ad failed");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (processdialog != null && processdialog.isShowing()) {
                    processdialog.dismiss();
                }
                Intent intent = new Intent(context, MusicList.class);
                intent.putExtra("URL", url);
                intent.putExtra("NAME", catName);
                startActivity(intent);

                Log.e(TAG, "onAdClosed: google interstitial ad closed");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // If isLoaded is false here, neither show nor dismiss runs and the dialog stays
                // up.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    if (processdialog != null && processdialog.isShowing()) {
                        processdialog.dismiss();
                    }
                }

                Log.e(TAG, "onAdLoaded: google interstital ad loaded");
            }


        });



    }

}
