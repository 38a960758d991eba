/*
 * Shows a three-column grid of image URLs for a Hero from the launching Intent. The "hero" extra
 * supplies the hero, and an optional "fromMovies" flag picks its movie-appearance images instead
 * of its own. A GalleryAdapter fills the grid, and its image loader is shut down in onDestroy.
 */
package com.norderex.heroapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

public class HeroImageGallery extends AppCompatActivity {

    RecyclerView galleryRecycler;
    GridLayoutManager layoutManager;
    GalleryAdapter adapter;
    ArrayList<String> images;
    boolean fromMovies = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        if (getIntent().getExtras() != null) {
            Hero hero;
            if (getIntent().getExtras().containsKey("hero")) {
                hero = (Hero) getIntent().getExtras().getSerializable("hero");
            } else {
                hero = null;
            }
            if (getIntent().getExtras().containsKey("fromMovies")) {
                fromMovies = getIntent().getExtras().getBoolean("fromMovies");
            }
            // Without a hero nothing is set up and adapter stays null, which is why onDestroy
            // checks it.
            if (hero != null) {
                if (fromMovies) {
                    // With fromMovies set, hero.movieAppearance must be non-null.
                    images = hero.movieAppearance.images;
                } else {
                    images = hero.images;
                }
                galleryRecycler = (RecyclerView) findViewById(R.id.gallery_recycler_view);
                galleryRecycler.setHasFixedSize(true);
                layoutManager = new GridLayoutManager(this, 3);
                galleryRecycler.setLayoutManager(layoutManager);
                adapter = new GalleryAdapter(images, this, hero, fromMovies);
                galleryRecycler.setAdapter(adapter);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null && adapter.imageLoader != null) {
            adapter.imageLoader.shutdown();
        }
    }
}
