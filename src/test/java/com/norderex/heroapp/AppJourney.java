/*
 * Base class for journey tests. It starts a StubBackend before building MainActivity. It follows
 * the intents that taps start, building each target activity from that intent so its extras carry
 * over. Grid helpers poll the looper with AppLauncher.runUntil until the cells exist. Dialog
 * helpers idle the main looper so posted work runs before each assertion.
 */
package com.norderex.heroapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Starts the app on the stand-in backend and follows it from screen to screen, as a person would. */
public abstract class AppJourney {
    /**
     * Set by start or directly by a test, and stopped after every test. It stays null when a test
     * never makes one.
     */
    StubBackend backend;

    @After
    public void stopBackend() {
        // Lets tests without a backend, such as the offline one, finish teardown.
        if (backend != null) {
            backend.stop();
        }
    }

    /**
     * Key-value text without braces, so hero() can append more keys after it.
     */
    static final String REQUIRED = "\"name\": \"Gull\", \"powers\": \"Flight\", \"affiliations\": \"a\", \"location\": \"l\", "
            + "\"enemies\": \"e\", \"allies\": \"b\"";

    /** A hero named Gull with the keys that Hero requires, followed by more (",\"key\": value..."). */
    static Hero hero(String more) throws Exception {
        // The `more` argument must start with a comma, for example ", \"images\": []". Passing ""
        // gives a hero with only the required keys.
        return new Hero(new JSONObject("{" + REQUIRED + more + "}"));
    }

    /** Starts the app, the home address answered with homeDocument (null: the data's home.json). */
    MainActivity start(String homeDocument) throws Exception {
        // Created before the activity is built, so the fetch made during setup reaches it.
        backend = new StubBackend(homeDocument);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps cell `position` of the grid `gridId` and opens the screen that the tap started. */
    static <T extends Activity> T tap(Activity activity, int gridId, int position, Class<T> screen) throws Exception {
        // Waits for the grid to fill. Position indexes the laid-out child views.
        grid(activity, gridId).getChildAt(position).performClick();
        return follow(activity, screen);
    }

    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // Takes the next started intent, removing it from the queue. It checks that the intent
        // targets the expected screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The hero at `position` of the first category, opened by taps from the start. */
    HeroActivity openHero(int position) throws Exception {
        HeroListActivity list = tap(start(null), R.id.home_recycler_view, 0, HeroListActivity.class);
        return tap(list, R.id.my_recycler_view, position, HeroActivity.class);
    }

    /** The full hero's gallery, opened from its menu. */
    HeroImageGallery openGallery() throws Exception {
        // Hero 0 is the full hero, whose menu shows the gallery item.
        HeroActivity hero = openHero(0);
        shadowOf(hero).clickMenuItem(R.id.action_show_gallery);
        return follow(hero, HeroImageGallery.class);
    }

    /** Waits until the cell at position has loaded its image, then taps it. */
    static void tapLoaded(HeroImageGallery gallery, int position) throws Exception {
        RecyclerView grid = grid(gallery, R.id.gallery_recycler_view);
        // The spinner also goes away when a load fails, so "loaded" here includes a failed load.
        AppLauncher.runUntil(() -> grid.getChildAt(position).findViewById(R.id.gallery_spinner).getVisibility() == View.GONE);
        grid.getChildAt(position).performClick();
    }

    static RecyclerView grid(Activity activity, int id) throws InterruptedException {
        // Polls until the view exists and has at least one child.
        AppLauncher.runUntil(() -> activity.findViewById(id) != null
                && ((RecyclerView) activity.findViewById(id)).getChildCount() > 0);
        return activity.findViewById(id);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static AlertDialog latestAlert() {
        // Runs posted work so that a dialog shown asynchronously counts as the latest.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Lets the button's effects, such as finishing or showing a new dialog, happen before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Every event that reached the Answers stand-in, one a line. */
    static String answers() {
        StringBuilder events = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Answers")) {
            // The newline after each message keeps events apart for contains checks.
            events.append(item.msg).append('\n');
        }
        return events.toString();
    }
}
