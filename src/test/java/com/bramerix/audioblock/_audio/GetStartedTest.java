/*
 * Robolectric tests of the start screen: the two-column grid of other apps filled from the API,
 * its empty and offline outcomes, the store page opened by an app tap, the rate-us dialog, the
 * share text and the arrow on to the category screen. Tests that need the list poll the main
 * looper, since the request answers off the main thread; the others act right after setup.
 */
package com.bramerix.audioblock._audio;

import static com.bramerix.audioblock.CatalogHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.bramerix.audioblock.CatalogHost;
import com.bramerix.audioblock.R;
import com.bramerix.audioblock._audio.api_work.AppListResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GetStartedTest {
    @Rule
    public CatalogHost catalog = new CatalogHost();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private GetStarted start() {
        return Robolectric.buildActivity(GetStarted.class).setup().get();
    }

    @Test
    public void listsOtherAndroidAppsInTwoColumns() throws Exception {
        GetStarted activity = start();
        // Once entries arrive, the loading dialog must already be closed.
        waitFor(() -> !activity.appList.isEmpty());
        assertFalse(activity.dialog.isShowing());
        List<String> names = new ArrayList<>();
        for (AppListResponse.Datum app : activity.appList) {
            names.add(app.name);
        }
        // Shown in a shuffled order.
        Collections.sort(names);
        assertEquals(Arrays.asList("Drum Pad Studio", "Piano Lessons", "Voice Recorder"), names);
        assertEquals(2, ((GridLayoutManager) activity.recyclerView.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, activity.tv_coming_soon.getVisibility());
    }

    @Test
    public void noMatchShowsComingSoonAndNoServerSaysFail() throws Exception {
        // With an empty served tree the screen shows the coming-soon text; with no server at all
        // it toasts Fail and keeps that text hidden.
        catalog.serve(folder.getRoot());
        GetStarted activity = start();
        waitFor(() -> activity.tv_coming_soon.getVisibility() == View.VISIBLE);
        assertFalse(activity.dialog.isShowing());

        catalog.stop();
        GetStarted offline = start();
        waitFor(() -> "Fail".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(offline.dialog.isShowing());
        assertEquals(View.GONE, offline.tv_coming_soon.getVisibility());
    }

    @Test
    public void tapOnAppOpensItsStorePage() throws Exception {
        GetStarted activity = start();
        // All three rows must be attached before a child can be clicked.
        waitFor(() -> activity.recyclerView.getChildCount() == 3);
        activity.recyclerView.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Compares with appList at the same index, since that list is the one shown, so the
        // shuffle does not matter.
        assertEquals("market://details?id=" + activity.appList.get(1).getPackageName(), intent.getDataString());
        assertTrue(intent.getDataString().startsWith("market://details?id=com.bramerix."));
    }

    @Test
    public void rateDialogOpensStoreOrCloses() throws Exception {
        GetStarted activity = start();
        activity.tv_rateUs.performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        // Rate opens the store listing and closes the dialog; each tap on rate us builds a new
        // dialog.
        rate.findViewById(R.id.tv_rate).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.bramerix.audioblock", intent.getDataString());
        assertFalse(rate.isShowing());

        activity.tv_rateUs.performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        again.findViewById(R.id.img_cancel).performClick();
        assertFalse(again.isShowing());
        // Cancel closes the dialog without starting any activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareSendsStoreLink() throws Exception {
        GetStarted activity = start();
        activity.tv_share.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // Only the ending is fixed: the message, a blank line, then the store link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n\nhttps://play.google.com/store/apps/details?id=com.bramerix.audioblock"));
    }

    @Test
    public void nextArrowOpensCategoriesAndFinishes() throws Exception {
        GetStarted activity = start();
        activity.findViewById(R.id.nextArrow).performClick();
        assertEquals(AudioMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Moving on finishes GetStarted, so back does not return to it.
        assertTrue(activity.isFinishing());
    }
}
