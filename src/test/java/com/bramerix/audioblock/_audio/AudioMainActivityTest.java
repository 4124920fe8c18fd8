/*
 * Robolectric tests of the category screen: tab titles come from the catalog's category folders,
 * each tab lists its sub-folders in coloured rows, and a row tap opens MusicList through an ad
 * step that keeps a tap count in shared preferences. Each test starts the activity and polls the
 * main looper until tabs appear or a toast reports failure, since the listing is fetched off the
 * main thread. The CatalogHost rule serves a folder tree per test, and a test can serve a
 * temporary tree instead or stop the server.
 */
package com.bramerix.audioblock._audio;

import static com.bramerix.audioblock.CatalogHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioMainActivityTest {
    /**
     * The base that the URL extra of MusicList intents starts with, followed by the category name
     * and a slash.
     */
    private static final String CATEGORIES = "https://audio-catalog.example/APPS-API/Music-Sound/";

    @Rule
    public CatalogHost catalog = new CatalogHost();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AudioMainActivity start() throws InterruptedException {
        AudioMainActivity activity = Robolectric.buildActivity(AudioMainActivity.class).setup().get();
        // Either outcome ends the wait: tabs after a good listing, a toast after a failed one.
        waitFor(() -> activity.tabLayout.getTabCount() > 0 || ShadowToast.getTextOfLatestToast() != null);
        return activity;
    }

    private List<String> tabTitles(AudioMainActivity activity) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < activity.tabLayout.getTabCount(); i++) {
            // Titles are read from each tab's custom view, not from the tab's own text.
            titles.add(((TextView) activity.tabLayout.getTabAt(i).getCustomView()).getText().toString());
        }
        return titles;
    }

    /** The rows that the tab's fragment shows, once laid out. */
    private RecyclerView rows(AudioMainActivity activity, int tab, int count) throws InterruptedException {
        activity.tabLayout.getTabAt(tab).select();
        AudioMainActivity.ViewPagerAdapter adapter = (AudioMainActivity.ViewPagerAdapter) ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.viewpager)).getAdapter();
        // Both checks are needed: the fragment's view exists only once the pager creates it, and
        // its rows arrive later from the fragment's own fetch.
        waitFor(() -> adapter.getItem(tab).getView() != null
                && ((RecyclerView) adapter.getItem(tab).getView()).getChildCount() == count);
        return (RecyclerView) adapter.getItem(tab).getView();
    }

    @Test
    public void tabsCarryTheCatalogCategories() throws Exception {
        assertEquals(Arrays.asList("Genres", "Instruments", "Mood", "SoundEffects"), tabTitles(start()));

        // A server that never answers: the screen is up at once and says so when the fetch fails.
        catalog.stop();
        AudioMainActivity stalled;
        // The socket listens but never replies, so setup must return while the fetch still waits,
        // and no toast may show yet.
        try (ServerSocket silent = new ServerSocket(443)) {
            stalled = Robolectric.buildActivity(AudioMainActivity.class).setup().get();
            assertNull(ShadowToast.getTextOfLatestToast());
        }
        // Closing the socket ends the stalled fetch, which then reports failure with a toast and
        // adds no tabs.
        waitFor(() -> "Could not load the categories".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, stalled.tabLayout.getTabCount());
    }

    @Test
    public void fourTabsFromThreeCategoriesOrMore() throws Exception {
        // Three category folders are fewer than the four tabs need, so the screen treats the
        // listing as failed.
        for (String name : Arrays.asList("A", "B", "C")) {
            assertTrue(folder.newFolder("Music-Sound", name).isDirectory());
        }
        catalog.serve(folder.getRoot());
        assertEquals(0, start().tabLayout.getTabCount());
        assertEquals("Could not load the categories", ShadowToast.getTextOfLatestToast());

        // Without the reset, start would return at once on the previous toast instead of waiting
        // for tabs.
        ShadowToast.reset();
        folder.newFolder("Music-Sound", "D");
        folder.newFolder("Music-Sound", "E");
        // With five folders, only the first four become tabs.
        assertEquals(Arrays.asList("A", "B", "C", "D"), tabTitles(start()));
    }

    @Test
    public void eachTabListsItsSubFoldersInColour() throws Exception {
        AudioMainActivity activity = start();
        List<List<String>> expected = Arrays.asList(Arrays.asList("Classical", "Jazz", "Rock"),
                Arrays.asList("Drums", "Guitar", "Piano"), Arrays.asList("Calm", "Happy"),
                Arrays.asList("Alarms", "Bells", "Clicks"));
        // Rows take these colours in order; no tab has more than three rows, so every checked row
        // has a colour.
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
        // The stored count after each of three taps: the first tap, starting from a fresh count,
        // takes the ad step and opens MusicList only later; the second and third open it at once,
        // and the third wraps the count to 0.
        int[] counts = {1, 2, 0};
        for (int count : counts) {
            // Child 1 of the Mood tab is the Happy row.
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

        // With no active network the tap skips the ad and opens MusicList at once, yet the count
        // still goes from 0 to 1.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        rows.getChildAt(0).performClick();
        assertEquals("Calm", shadowOf(activity).getNextStartedActivity().getStringExtra("NAME"));
        assertEquals(1, activity.getSharedPreferences("MYPREF", Context.MODE_PRIVATE).getInt("AD_VIEW_COUNT_IMAGE", -1));
    }
}
