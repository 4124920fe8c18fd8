package com.bramerix.audioblock._audio;

import static com.bramerix.audioblock.CatalogHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerix.audioblock.CatalogHost;
import com.bramerix.audioblock.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioMainActivityTest {
    private static final String CATEGORIES = "https://audio-catalog.example/APPS-API/Music-Sound/";

    @Rule
    public CatalogHost catalog = new CatalogHost();

    private AudioMainActivity start() {
        return Robolectric.buildActivity(AudioMainActivity.class).setup().get();
    }

    /** The rows that the tab's fragment shows, once laid out. */
    private RecyclerView rows(AudioMainActivity activity, int tab, int count) throws InterruptedException {
        activity.tabLayout.getTabAt(tab).select();
        AudioMainActivity.ViewPagerAdapter adapter = (AudioMainActivity.ViewPagerAdapter) ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.viewpager)).getAdapter();
        waitFor(() -> adapter.getItem(tab).getView() != null
                && ((RecyclerView) adapter.getItem(tab).getView()).getChildCount() == count);
        return (RecyclerView) adapter.getItem(tab).getView();
    }

    @Test
    public void tabsCarryTheCatalogCategories() {
        AudioMainActivity activity = start();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < activity.tabLayout.getTabCount(); i++) {
            titles.add(((TextView) activity.tabLayout.getTabAt(i).getCustomView()).getText().toString());
        }
        assertEquals(Arrays.asList("Genres", "Instruments", "Mood", "SoundEffects"), titles);

        catalog.stop();
        assertEquals(0, start().tabLayout.getTabCount());
    }

    @Test
    public void eachTabListsItsSubFoldersInColour() throws Exception {
        AudioMainActivity activity = start();
        List<List<String>> expected = Arrays.asList(Arrays.asList("Classical", "Jazz", "Rock"),
                Arrays.asList("Drums", "Guitar", "Piano"), Arrays.asList("Calm", "Happy"),
                Arrays.asList("Alarms", "Bells", "Clicks"));
        int[] colours = {R.color.c1, R.color.c2, R.color.c3};
        for (int tab = 0; tab < 4; tab++) {
            RecyclerView rows = rows(activity, tab, expected.get(tab).size());
            for (int i = 0; i < rows.getChildCount(); i++) {
                CatAdapter.MyViewHolder row = (CatAdapter.MyViewHolder) rows.getChildViewHolder(rows.getChildAt(i));
                assertEquals(expected.get(tab).get(i), row.catTitle.getText().toString());
                assertEquals(activity.getColor(colours[i]), ((ColorDrawable) row.overlay.getBackground()).getColor());
            }
        }
    }

    @Test
    public void tapOpensMusicListThroughTheAdEveryThirdTime() throws Exception {
        AudioMainActivity activity = start();
        RecyclerView rows = rows(activity, 2, 2);
        int[] counts = {1, 2, 0};
        for (int count : counts) {
            rows.getChildAt(1).performClick();
            if (count == 1) {
                assertNull(shadowOf(activity).peekNextStartedActivity());
                waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            }
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(MusicList.class.getName(), intent.getComponent().getClassName());
            assertEquals(CATEGORIES + "Mood/", intent.getStringExtra("URL"));
            assertEquals("Happy", intent.getStringExtra("NAME"));
            assertEquals(count, activity.getSharedPreferences("MYPREF", Context.MODE_PRIVATE).getInt("AD_VIEW_COUNT_IMAGE", -1));
        }

        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        rows.getChildAt(0).performClick();
        assertEquals("Calm", shadowOf(activity).getNextStartedActivity().getStringExtra("NAME"));
        assertEquals(1, activity.getSharedPreferences("MYPREF", Context.MODE_PRIVATE).getInt("AD_VIEW_COUNT_IMAGE", -1));
    }
}
