package com.norderex.heroapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    StubBackend backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    /** Starts the app on the stand-in backend, answering the home address with homeDocument (null: home.json). */
    MainActivity start(String homeDocument) throws Exception {
        backend = new StubBackend(homeDocument);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static RecyclerView grid(android.app.Activity activity, int id) throws InterruptedException {
        AppLauncher.runUntil(() -> activity.findViewById(id) != null
                && ((RecyclerView) activity.findViewById(id)).getChildCount() > 0);
        return activity.findViewById(id);
    }

    static AlertDialog latestAlert() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void offlineShowsConnectionErrorWhoseRetryChecksAgainAndCancelFinishes() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        AlertDialog error = latestAlert();
        assertEquals(activity.getString(R.string.error_internet_message), message(error));
        click(error, DialogInterface.BUTTON_POSITIVE);
        AlertDialog again = latestAlert();
        assertNotSame(error, again);
        assertEquals(activity.getString(R.string.error_internet_message), message(again));

        click(again, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeShowsEachCategoryAsACardInTwoColumnsOnceThePleaseWaitDialogGoes() throws Exception {
        MainActivity activity = start(null);
        assertTrue(ShadowDialog.getShownDialogs().contains(activity.progressDialog));

        RecyclerView grid = grid(activity, R.id.home_recycler_view);
        assertTrue(!activity.progressDialog.isShowing());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        JSONArray categories = new JSONObject(new String(Files.readAllBytes(
                new java.io.File(StubBackend.DATA, "home.json").toPath()))).getJSONArray("categories");
        assertEquals(categories.length(), grid.getAdapter().getItemCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertEquals(categories.getJSONObject(i).getString("name"),
                    ((TextView) grid.getChildAt(i).findViewById(R.id.home_name)).getText().toString());
        }
    }

    @Test
    public void startingTheAppStartsTheBetaKitWithCrashlytics() {
        Robolectric.buildActivity(MainActivity.class).setup();
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Beta")) {
            logged |= item.type == Log.DEBUG && item.msg.equals("Beta kit initializing...");
        }
        assertTrue(logged);
    }
}
