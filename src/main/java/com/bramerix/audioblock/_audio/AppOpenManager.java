package com.bramerix.audioblock._audio;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.bramerix.audioblock.App;
import com.bramerix.audioblock.R;

import java.util.Date;

/**
 * Shows an app-open ad each time the whole process comes back to the foreground. It watches the
 * process lifecycle for ON_START and every activity, so it knows which activity to show the ad
 * over.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private static final String LOG_TAG = "AppOpenManager";
    /**
     * Static, and set from R.string.app_open_ad_id only when an activity starts or resumes.
     * fetchAd reads whatever value it holds at the moment of the call.
     */
    private static String AD_UNIT_ID;

    private AppOpenAd appOpenAd = null;

    private AppOpenAd.AppOpenAdLoadCallback loadCallback;

    private final App myApplication;

    private Activity currentActivity;

    /**
     * Static, so every instance shares one showing state. It is raised only once the ad is on
     * screen and cleared on dismissal; a failed show leaves it false.
     */
    private static boolean isShowingAd = false;

    /**
     * Wall-clock milliseconds of the last successful load, or 0 until one succeeds.
     */
    private long loadTime = 0;


    public AppOpenManager(App myApplication) {
        this.myApplication = myApplication;
        // Both registrations happen here, so this instance gets callbacks for as long as the
        // application lives.
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /** Tampilkan iklan pembukaan aplikasi jika tersedia. */
    public void showAdIfAvailable() {
        // Hanya tampilkan iklan jika belum muncul dan tersedia.
        if (isShowingAd || !isAdAvailable()) {
            Log.d(LOG_TAG, "Can not show ad.");
            // Called even while an ad is showing. fetchAd returns at once if a fresh ad is held,
            // so a load only starts when none is held or it has expired.
            fetchAd();
            return;
        }
        Log.d(LOG_TAG, "Will show ad.");

        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Setel referensi objek iklan pembukaan aplikasi ke null sehingga fetchAd() dapat terus berjalan.
                        appOpenAd = null;
                        // Cleared before fetchAd so that isAdAvailable() is false and the new load
                        // actually runs.
                        isShowingAd = false;
                        // Jika hanya menggunakan objek iklan untuk menampilkan iklan sekali, buat objek iklan baru untuk memuat iklan lain.
                        fetchAd();
                    }


                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // An ad that could not be shown is dropped, so a fresh one loads.
                        appOpenAd = null;
                        fetchAd();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        isShowingAd = true;
                    }
                };
        // currentActivity is the most recently started or resumed activity, or null once an
        // activity is destroyed.
        appOpenAd.show(currentActivity, fullScreenContentCallback);

    }

    /** Memuat iklan. */
    public void fetchAd() {
        // Memeriksa apakah iklan tersedia. Kita tidak harus memeriksa fitur tambahan
        // waktu yang kedaluwarsa karena kami memuat ulang iklan pada
        // OnAdDismissedFullScreenContent().
        if (isAdAvailable()) {
            return;

        }

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    /**
                     * Metode ini akan dipanggil ketika iklan dimuat.
                     * @param ad {@link AppOpenAd} yang dimuat
                     */
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;

                        // Restarts the four-hour freshness window checked by isAdAvailable.
                        loadTime = (new Date()).getTime();
                    }

                    /**
                     * Metode ini akan dipanggil jika iklan gagal dimuat.
                     */
                    @Override
                    public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {}
                };
        AdRequest request = getAdRequest();
        // Loads with the application context and a fixed portrait orientation, so no activity has
        // to stay alive while it loads.
        AppOpenAd.load(myApplication, AD_UNIT_ID, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Runs once per return of the whole process to the foreground, not once per activity.
        showAdIfAvailable();
        Log.d(LOG_TAG, "onStart");
    }

    /** Periksa apakah iklan dimuat kurang dari numHours jam yang lalu. **/
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // Example: loaded 3 h 59 min ago gives 14,340,000 < 4 × 3,600,000 = 14,400,000, so the ad
        // is still fresh. At exactly 4 h it is not, because the test is strictly less-than.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /** Periksa apakah iklan tersedia sebelum disajikan. */
    public boolean isAdAvailable() {
        // Iklan kedaluwarsa setelah empat jam.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    /** Buat permintaan iklan. **/
    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * ActivityLifecycleCallback.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
        AD_UNIT_ID = currentActivity.getResources().getString(R.string.app_open_ad_id);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
        AD_UNIT_ID = currentActivity.getResources().getString(R.string.app_open_ad_id);
    }

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        currentActivity = null;
    }
}
