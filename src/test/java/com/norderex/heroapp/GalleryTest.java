/*
 * Exercises HeroImageGallery. It checks the full hero's grid and the poster intent opened from a
 * loaded cell. It builds galleries straight from JSON image lists to check error display and how a
 * recycled holder behaves. It counts Picasso dispatcher threads to confirm that the gallery uses
 * one image loader and releases it on destroy. Tests that load real URLs create a StubBackend
 * first.
 */
package com.norderex.heroapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest extends AppJourney {
    /**
     * Served only while a StubBackend runs, which is why the tests using it create one first.
     */
    static final String GALLERY_1 = "https://backend.example/images/gallery-1.png";

    @Test
    public void theGalleryShowsEachImageAndALoadedCellOpensThePosterAtItsIndex() throws Exception {
        HeroImageGallery gallery = openGallery();
        RecyclerView grid = grid(gallery, R.id.gallery_recycler_view);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The full hero has two gallery images, laid out in three columns.
        assertEquals(2, grid.getAdapter().getItemCount());

        tapLoaded(gallery, 1);
        Intent poster = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PosterActivity.class.getName(), poster.getComponent().getClassName());
        // Cell 1 must pass index 1 and the second image URL to the poster.
        assertEquals(1, poster.getIntExtra("index", -1));
        assertEquals("https://backend.example/images/gallery-2.png", poster.getStringExtra("image"));
    }

    /** The gallery of a hero whose images are the given URLs. */
    static ActivityController<HeroImageGallery> galleryOf(String... images) throws Exception {
        // The URLs become the hero's images array, so galleryOf("") gives [""].
        Hero hero = hero(", \"images\": " + new JSONArray(images));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HeroImageGallery.class).putExtra("hero", hero);
        return Robolectric.buildActivity(HeroImageGallery.class, intent).setup();
    }

    @Test
    public void anEmptyUrlShowsTheErrorText() throws Exception {
        // An empty URL fails without a backend, showing the error text and hiding the spinner.
        HeroImageGallery gallery = galleryOf("").get();
        View cell = grid(gallery, R.id.gallery_recycler_view).getChildAt(0);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.gallery_error).getVisibility());
        assertEquals(View.GONE, cell.findViewById(R.id.gallery_spinner).getVisibility());
    }

    @Test
    public void aRecycledCellDropsTheErrorTextAndTheClickOfItsFormerImage() throws Exception {
        backend = new StubBackend(null);
        HeroImageGallery gallery = galleryOf(GALLERY_1, "").get();
        RecyclerView grid = grid(gallery, R.id.gallery_recycler_view);
        GalleryAdapter.GalleryViewHolder loaded = (GalleryAdapter.GalleryViewHolder) grid.findViewHolderForAdapterPosition(0);
        GalleryAdapter.GalleryViewHolder failed = (GalleryAdapter.GalleryViewHolder) grid.findViewHolderForAdapterPosition(1);
        // Cell 0 must finish loading before its holder is rebound.
        AppLauncher.runUntil(() -> loaded.spinner.getVisibility() == View.GONE);

        // Rebinding the failed holder to the good URL must clear the error text left by the empty
        // URL.
        grid.getAdapter().bindViewHolder(failed, 0);
        assertEquals(View.GONE, failed.errorText.getVisibility());
        grid.getAdapter().bindViewHolder(loaded, 1);
        // The loaded holder is now bound to the empty URL, so its click must start nothing.
        loaded.itemView.performClick();
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void theGalleryRunsOneImageLoaderAndStopsItWhenClosed() throws Exception {
        backend = new StubBackend(null);
        // Taken as a baseline, because dispatcher threads left by earlier tests may still be
        // alive.
        int before = dispatchers();
        ActivityController<HeroImageGallery> gallery = galleryOf(GALLERY_1, GALLERY_1, GALLERY_1);
        assertEquals(3, grid(gallery.get(), R.id.gallery_recycler_view).getChildCount());
        // Three cells loading images must add exactly one dispatcher thread.
        assertEquals(before + 1, dispatchers());
        gallery.pause().stop().destroy();
        // Waits until destroy has ended that thread.
        assertTrue(AppLauncher.runUntil(() -> dispatchers() == before));
    }

    /**
     * Counts live threads named "Picasso-Dispatcher".
     */
    static int dispatchers() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            count += thread.getName().equals("Picasso-Dispatcher") ? 1 : 0;
        }
        return count;
    }
}
