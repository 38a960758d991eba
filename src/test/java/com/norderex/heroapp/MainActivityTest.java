/*
 * Drives MainActivity's start-up against a StubBackend. It checks the category grid and the
 * progress dialog, update prompts driven by the home document's version numbers, and offline and
 * failed-fetch dialogs whose retry checks again. It also checks the error for unreadable home
 * documents and that the Beta kit starts. Dialog buttons are pressed through AppJourney.click so
 * their effects run before the asserts.
 */
package com.norderex.heroapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppJourney {

    /**
     * A home document with no categories. The two %d slots take the minimum and latest versions,
     * so (10, 11) means a minimum of 10 and a latest of 11.
     */
    static final String HOME = "{\"version\": {\"minimum\": %d, \"latest\": %d}, \"categories\": []}";

    @Test
    public void homeShowsEachCategoryAsACardInTwoColumnsOnceThePleaseWaitDialogGoes() throws Exception {
        MainActivity activity = start(null);
        // The progress dialog is shown before the data arrives.
        assertTrue(ShadowDialog.getShownDialogs().contains(activity.progressDialog));

        RecyclerView grid = grid(activity, R.id.home_recycler_view);
        // By the time the cards exist, the progress dialog has been dismissed.
        assertFalse(activity.progressDialog.isShowing());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Reads the same home.json the StubBackend serves, so counts and names follow the data.
        JSONArray categories = new JSONObject(new String(Files.readAllBytes(
                new File(StubBackend.DATA, "home.json").toPath()))).getJSONArray("categories");
        assertEquals(categories.length(), grid.getAdapter().getItemCount());
        // Compares only the laid-out cards, in order, against the document's categories.
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertEquals(categories.getJSONObject(i).getString("name"),
                    ((TextView) grid.getChildAt(i).findViewById(R.id.home_name)).getText().toString());
        }
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void aMinimumAboveThisBuildRequiresTheUpdateAndQuitFinishes() throws Exception {
        // These tests expect a minimum of 11 to force the update and a minimum of 10 not to. So
        // they hold only while the version compared is 10.
        MainActivity activity = start(String.format(HOME, 11, 11));
        AlertDialog prompt = latestAlert();
        assertEquals(activity.getString(R.string.update_required_message), message(prompt));

        click(prompt, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertTrue(answers().contains("upgrade required {"));
        // Quitting logs the prompt with accepted=false.
        assertTrue(answers().contains("accepted=false"));
    }

    @Test
    public void aLatestAboveThisBuildRecommendsTheUpdateAndYesOpensTheStore() throws Exception {
        MainActivity activity = start(String.format(HOME, 10, 11));
        AlertDialog prompt = latestAlert();
        assertEquals(activity.getString(R.string.update_recommended_message), message(prompt));

        click(prompt, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Yes opens a market: URI for the store.
        assertEquals("market", store.getData().getScheme());
        assertTrue(answers().contains("upgrade available {"));
        assertTrue(answers().contains("accepted=true"));
    }

    @Test
    public void offlineShowsConnectionErrorWhoseRetryChecksAgainAndCancelFinishes() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app shows the connection error without fetching, so no
        // backend is needed.
        shadowOf(manager).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        AlertDialog error = latestAlert();
        assertEquals(activity.getString(R.string.error_internet_message), message(error));
        click(error, DialogInterface.BUTTON_POSITIVE);
        AlertDialog again = latestAlert();
        // Retry checks again and, still offline, shows a new dialog instead of reusing the old
        // one.
        assertNotSame(error, again);
        assertEquals(activity.getString(R.string.error_internet_message), message(again));

        click(again, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedFetchShowsTheGenericErrorWhoseRetryFetchesAgain() throws Exception {
        backend = new StubBackend(null);
        // Stopped at once so the home fetch fails with no server answering.
        backend.stop();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppLauncher.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog error = latestAlert();
        assertEquals(activity.getString(R.string.error_generic_message), message(error));
        // A failed fetch is logged as a "no connection" event even though a network is active.
        assertTrue(answers().contains("no connection {"));

        // A fresh backend must be up before retry so the second fetch succeeds and loads
        // home.json's two categories.
        backend = new StubBackend(null);
        click(error, DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppLauncher.runUntil(() -> activity.categories.size() == 2));
    }

    @Test
    public void anEmptyOrUnreadableHomeDocumentDismissesThePleaseWaitDialogAndShowsTheGenericError() throws Exception {
        // Covers an empty body and a document without the version key. Each pass starts its own
        // backend and stops it, because start replaces the field.
        for (String document : new String[]{"", "{\"categories\": []}"}) {
            MainActivity activity = start(document);
            // Waits for the progress dialog to close before reading the error.
            assertTrue(AppLauncher.runUntil(() -> !activity.progressDialog.isShowing()));
            assertEquals(activity.getString(R.string.error_generic_message), message(latestAlert()));
            backend.stop();
        }
    }

    @Test
    public void startingTheAppStartsTheBetaKitWithCrashlytics() throws Exception {
        start(null);
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Beta")) {
            // Scans every "Beta" entry, so any matching debug line counts.
            logged |= item.type == Log.DEBUG && item.msg.equals("Beta kit initializing...");
        }
        assertTrue(logged);
    }
}
