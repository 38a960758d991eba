/*
 * Covers HeroListActivity. Tapping the first home category must list its heroes under the
 * category's name and colour, and log the view. Categories built from JSON check failure handling.
 * A fetch that fails finishes the activity on cancel. A body that is not JSON, or is empty, shows
 * the generic error, hides the progress dialog, and does not finish on cancel.
 */
package com.norderex.heroapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HeroListActivityTest extends AppJourney {

    @Test
    public void tappingACategoryListsItsHeroesUnderItsNameAndColour() throws Exception {
        HeroListActivity list = tap(start(null), R.id.home_recycler_view, 0, HeroListActivity.class);
        RecyclerView grid = grid(list, R.id.my_recycler_view);

        assertEquals("Harbour Watch", list.getTitle().toString());
        // The first home category is Harbour Watch, whose colour is #1565C0.
        assertEquals(Color.parseColor("#1565C0"), ((ColorDrawable) list.toolbar.getBackground()).getColor());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("Tidewarden", ((TextView) grid.getChildAt(0).findViewById(R.id.hero_name)).getText().toString());
        // Heroes appear in the order of the category's data.
        assertEquals("Gull", ((TextView) grid.getChildAt(1).findViewById(R.id.hero_name)).getText().toString());
        // A category view is logged with its data URL as the id.
        assertTrue(answers().contains("content view: Harbour Watch {type=Category, id=https://backend.example/data/harbour.json}"));
    }

    HeroListActivity openCategory(String dataUrl) throws Exception {
        // The logo URL is empty and data_url is whatever the test names, so only the data fetch
        // varies.
        Category category = new Category(new JSONObject().put("name", "Broken").put("filename", "broken")
                .put("logo_url", "").put("publisher", "P").put("data_url", dataUrl).put("color", "#000000"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HeroListActivity.class).putExtra("category", category);
        HeroListActivity list = Robolectric.buildActivity(HeroListActivity.class, intent).setup().get();
        // Waits until an error dialog has been shown, because every caller of this helper expects
        // one.
        AppLauncher.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return list;
    }

    @Test
    public void aFailedFetchOrBadJsonShowsTheGenericErrorAndOnlyTheFailureCancelCloses() throws Exception {
        backend = new StubBackend(null);
        // The StubBackend does not serve this address, so the fetch itself fails.
        HeroListActivity missing = openCategory("https://backend.example/data/missing.json");
        AlertDialog error = latestAlert();
        assertEquals(missing.getString(R.string.error_generic_message), message(error));
        click(error, DialogInterface.BUTTON_NEGATIVE);
        // After a failed fetch, cancel closes the screen.
        assertTrue(missing.isFinishing());

        // This address is served but its body is not JSON, so parsing fails instead.
        HeroListActivity notJson = openCategory("https://backend.example/images/logo.png");
        error = latestAlert();
        assertEquals(notJson.getString(R.string.error_generic_message), message(error));
        assertFalse(notJson.progressDialog.isShowing());
        click(error, DialogInterface.BUTTON_NEGATIVE);
        // After a parse failure, cancel leaves the screen open.
        assertFalse(notJson.isFinishing());
    }

    @Test
    public void anEmptyBodyShowsTheGenericErrorInsteadOfThePleaseWaitDialog() throws Exception {
        backend = new StubBackend("");
        // The test expects the empty body answered here to be treated as an error, not as a list.
        HeroListActivity empty = openCategory(NetworkUtils.buildUrl("herokuapp"));
        assertEquals(empty.getString(R.string.error_generic_message), message(latestAlert()));
        assertFalse(empty.progressDialog.isShowing());
    }
}
