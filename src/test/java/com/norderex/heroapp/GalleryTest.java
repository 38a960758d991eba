package com.norderex.heroapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest extends AppJourney {

    @Test
    public void theGalleryShowsEachImageAndALoadedCellOpensThePosterAtItsIndex() throws Exception {
        HeroImageGallery gallery = openGallery();
        RecyclerView grid = grid(gallery, R.id.gallery_recycler_view);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());

        tapLoaded(gallery, 1);
        Intent poster = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PosterActivity.class.getName(), poster.getComponent().getClassName());
        assertEquals(1, poster.getIntExtra("index", -1));
        assertEquals("https://backend.example/images/gallery-2.png", poster.getStringExtra("image"));
    }

    @Test
    public void anEmptyUrlShowsTheErrorText() throws Exception {
        Hero hero = new Hero(new JSONObject().put("name", "Blank").put("powers", "").put("affiliations", "")
                .put("location", "").put("enemies", "").put("allies", "").put("images", new JSONArray().put("")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HeroImageGallery.class).putExtra("hero", hero);
        HeroImageGallery gallery = Robolectric.buildActivity(HeroImageGallery.class, intent).setup().get();
        View cell = grid(gallery, R.id.gallery_recycler_view).getChildAt(0);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.gallery_error).getVisibility());
        assertEquals(View.GONE, cell.findViewById(R.id.gallery_spinner).getVisibility());
    }
}
