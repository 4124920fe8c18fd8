/*
 * Shows a welcome screen that loads a list of other apps from a web API into a two-column grid,
 * with buttons to share this app, rate it, or go on to AudioMainActivity. onCreate wires the
 * views, starts fetchData, then builds mAdapter around appList. Retrofit delivers the callback on
 * the main thread, so it runs only after onCreate returns, by which time mAdapter exists to be
 * notified. Tapping a grid item reaches categoryClick through
 * OurAppAdapter.CategoryClickInterface. The loader from createCustomLoader is shown for the
 * request and dismissed in the success, error and failure paths.
 */
package com.bramerix.audioblock._audio;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.InterstitialAd;
import com.bramerix.audioblock.R;
import com.bramerix.audioblock._audio.api_work.ApiClient;
import com.bramerix.audioblock._audio.api_work.Apiinterface;
import com.bramerix.audioblock._audio.api_work.AppListResponse;
import com.bramerix.audioblock._audio.api_work.OurAppAdapter;

import java.util.ArrayList;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetStarted extends AppCompatActivity implements OurAppAdapter.CategoryClickInterface {

    /**
     * Shared by reference with mAdapter and filled only by the fetchData callback, which leaves
     * out this app's own package.
     */
    ArrayList<AppListResponse.Datum> appList = new ArrayList<>();
    RecyclerView recyclerView;
    GridLayoutManager manager;
    OurAppAdapter mAdapter;
    private InterstitialAd mInterstitialAd;
    private static final String TAG = "GetStarted";
    ImageView img_helpBubble;
    /**
     * dialog holds the loader from createCustomLoader, made non-cancelable so Back cannot close it
     * while the request runs.
     */
    Dialog dialog, processdialog;
    TextView tv_share, tv_rateUs, tv_coming_soon;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_started);

        sharedPreferences = this.getSharedPreferences("MYPREF",
                Context.MODE_PRIVATE);

        editor = sharedPreferences.edit();

        // The loader has to exist before fetchData runs, since fetchData calls dialog.show() at
        // once.
        dialog = createCustomLoader(this, false);


        tv_rateUs = findViewById(R.id.tv_rate_us);
        img_helpBubble = findViewById(R.id.img_helpBubble);
        tv_share = findViewById(R.id.tv_share);
        tv_coming_soon = findViewById(R.id.tv_coming_soon);

        tv_rateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                RateDialog();

            }
        });

        // The shared text carries this app's store link, built from getPackageName at run time,
        // and is offered through the system chooser.
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Get Amazing songs from different category" +
                        "\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
                sendIntent.setType("text/plain");
                Intent shareIntent = Intent.createChooser(sendIntent, null);
                startActivity(shareIntent);

            }
        });


        ImageView btnNext = findViewById(R.id.nextArrow);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() drops this screen from the back stack, so Back from AudioMainActivity does
                // not return here.
                finish();
                startActivity(new Intent(getApplicationContext(), AudioMainActivity.class));
            }
        });


        // Only enqueues the request, so this returns at once with appList still empty.
        fetchData();

        recyclerView = findViewById(R.id.recycler_view);


        Collections.shuffle(appList);
        // The adapter gets the same appList instance that the callback appends to, so notifying
        // is enough to show new items. Assigning a new list to appList would break that link.
        mAdapter = new OurAppAdapter(this, appList, this);

        // Two columns, vertical scrolling, not reversed.
        manager = new GridLayoutManager(GetStarted.this, 2, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);


        // tv_rateUs pulses between half and full opacity: after a 400 ms offset, each 100 ms fade
        // plays forward, then backward, without end.
        Animation anim = new AlphaAnimation(0.50f, 1.0f);
        anim.setDuration(100); //You can manage the time of the blink with this parameter
        anim.setStartOffset(400);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        tv_rateUs.startAnimation(anim);


        // The help bubble instead restarts its 400 ms fade from half opacity each cycle, so it
        // brightens and then jumps back.
        Animation anim2 = new AlphaAnimation(0.50f, 1.0f);
        anim2.setDuration(400); //You can manage the time of the blink with this parameter
        anim2.setStartOffset(100);
        anim2.setRepeatMode(Animation.RESTART);
        anim2.setRepeatCount(Animation.INFINITE);

        img_helpBubble.setAnimation(anim2);

    }

    /**
     * Builds a new titleless dialog from dialog_rate_app on each call; cancel just closes it,
     * while rate opens this app's store page and closes the dialog even when no activity can open
     * the link, since that exception is swallowed.
     */
    public void RateDialog() {
        final Dialog d_rate = new Dialog(GetStarted.this);
        // requestWindowFeature has to come before setContentView, or Android throws.
        d_rate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d_rate.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        d_rate.setContentView(R.layout.dialog_rate_app);
        ImageView cancelButton = d_rate.findViewById(R.id.img_cancel);
        TextView rateButton = d_rate.findViewById(R.id.tv_rate);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d_rate.dismiss();
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                } catch (ActivityNotFoundException ignored) {
                }
                d_rate.dismiss();
            }
        });
        d_rate.show();
    }

    /**
     * Shows the loader, then asks the API asynchronously for entries of type "android" and
     * "application". A network or parsing failure shows a short "Fail" toast; a response that is
     * not successful or has a status other than 1 shows tv_coming_soon instead. Entries are
     * appended and appList is never cleared here, so a second call would list each app twice.
     */
    public void fetchData() {
        dialog.show();
        ApiClient.getClient().create(Apiinterface.class).getData("android", "application").enqueue(new Callback<AppListResponse>() {
            @Override
            public void onResponse(Call<AppListResponse> call, Response<AppListResponse> response) {
                // status is compared with equals against the boxed 1; a status of 1 with an empty
                // data list still hides tv_coming_soon and leaves the grid empty.
                if (response.isSuccessful() && response.body().status.equals(1)) {
                    tv_coming_soon.setVisibility(View.GONE);
                    dialog.dismiss();
                    for (int i = 0; i < response.body().data.size(); i++) {
                        // The fresh Datum copies only file, id, name and packageName from the
                        // response entry.
                        AppListResponse.Datum data = new AppListResponse.Datum();
                        // Skip this app itself in the list of other apps
                        if (!response.body().data.get(i).packageName.equals(getPackageName())) {
                            data.setFile(response.body().data.get(i).file);
                            data.setId(response.body().data.get(i).id);
                            data.setName(response.body().data.get(i).name);
                            data.setPackageName(response.body().data.get(i).packageName);

                            Log.e(TAG, "onResponse: id => " + data.id);
                            Log.e(TAG, "onResponse: file => " + data.file);
                            Log.e(TAG, "onResponse: name => " + data.name);
                            Log.e(TAG, "onResponse: pkg name => " + data.packageName);

                            appList.add(data);


                            // Notifies once per added entry; the notify after the shuffle below
                            // redraws the grid in its final order.
                            mAdapter.notifyDataSetChanged();
                        }


                    }

                    // Shuffled once the entries are in, so each opening shows them in a new order.
                    Collections.shuffle(appList);
                    mAdapter.notifyDataSetChanged();

                } else {
                    dialog.dismiss();
                    tv_coming_soon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<AppListResponse> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(GetStarted.this, "Fail", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Tries the market: scheme first, which a store app handles; if no activity accepts it, the
     * same package id is opened as an https store page instead.
     */
    @Override
    public void categoryClick(AppListResponse.Datum app) {
        try {

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName())));

        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName())));
        }
    }

    /**
     * Builds, without showing, a titleless dialog with a transparent window background and the
     * custom_loader layout. The window's current attributes are copied, then set to full width and
     * content height; isCancelable decides whether Back or an outside tap can dismiss it.
     */
    public static Dialog createCustomLoader(Context context, boolean isCancelable) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(isCancelable);
        dialog.setContentView(R.layout.custom_loader);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        return dialog;
    }


}
