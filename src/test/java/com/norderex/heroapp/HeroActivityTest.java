/*
 * Opens heroes through the app to check HeroActivity. Hero 0 of the first category is the full
 * hero: every section and menu item shows, spoilers toggle on tap, and the toolbar takes a tint.
 * Hero 1 has only the required keys: every section and menu item is hidden, and the banner
 * placeholder shows. Events are checked through the Answers log.
 */
package com.norderex.heroapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Uses Robolectric's native graphics mode, so bitmaps carry real pixels for the toolbar colour
 * check.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeroActivityTest extends AppJourney {

    /**
     * The twelve optional section containers. The full hero shows them all and the sparse hero
     * hides them all.
     */
    static final int[] SECTIONS = {R.id.hero_real_name_container, R.id.hero_aliases_container,
            R.id.hero_titles_container, R.id.hero_rank_container, R.id.hero_birthplace_container,
            R.id.hero_specialty_container, R.id.hero_morph_container, R.id.hero_description_container,
            R.id.hero_weapons_container, R.id.hero_first_seen_container,
            R.id.hero_essential_stories_container, R.id.hero_spoilers_container};

    @Test
    public void theFullHeroShowsEverySectionItsBannerTintAndSpoilersThatToggleOnTap() throws Exception {
        HeroActivity hero = openHero(0);
        assertEquals("Tidewarden", hero.getTitle().toString());
        for (int section : SECTIONS) {
            assertEquals(View.VISIBLE, hero.findViewById(section).getVisibility());
        }
        assertEquals("Mara Holm", text(hero, R.id.hero_real_name));
        assertEquals("The sea answers to her.", text(hero, R.id.hero_tagline));
        // Each story is printed as "title: text" followed by a newline.
        assertEquals("The Long Tide: Mara takes up the lantern.\nStorm Season: The watch holds the harbour for a winter.\n",
                text(hero, R.id.hero_essential_stories));
        assertTrue(text(hero, R.id.hero_attribution).contains("Norderex Comics"));
        // A character view is logged with a null id.
        assertTrue(answers().contains("content view: Tidewarden {type=Character, id=null}"));

        // The first tap expands the spoilers into bullet lines and retitles the section. The
        // second tap restores the prompt.
        hero.findViewById(R.id.hero_spoilers_container).performClick();
        assertEquals("• She is the last of the keepers.\n• The lantern is alive.\n", text(hero, R.id.hero_spoilers));
        assertEquals(hero.getString(R.string.spoilers_title_expanded), text(hero, R.id.hero_spoilers_title));
        hero.findViewById(R.id.hero_spoilers_container).performClick();
        assertEquals(hero.getString(R.string.spoilers_prompt), text(hero, R.id.hero_spoilers));

        // The tint arrives asynchronously, so this polls. A colour with red 230 and blue 40 would
        // pass.
        assertTrue(AppLauncher.runUntil(() -> Color.red(toolbarColour(hero)) > 200 && Color.blue(toolbarColour(hero)) < 60));
        assertEquals(View.GONE, hero.progressBar.getVisibility());
    }

    static int toolbarColour(HeroActivity hero) {
        // Casts the background, so it expects a plain ColorDrawable.
        return ((ColorDrawable) hero.toolbar.getBackground()).getColor();
    }

    @Test
    public void aSparseHeroHidesItsEmptySectionsAndShowsTheBannerPlaceholder() throws Exception {
        // Hero 1 is Gull, built from only the required keys.
        HeroActivity hero = openHero(1);
        for (int section : SECTIONS) {
            assertEquals(View.GONE, hero.findViewById(section).getVisibility());
        }
        assertEquals("Flight", text(hero, R.id.hero_powers));
        assertEquals(View.GONE, hero.findViewById(R.id.hero_banner).getVisibility());
        assertEquals(View.VISIBLE, hero.findViewById(R.id.hero_banner_placeholder).getVisibility());
        // Having no banner image is reported as an event.
        assertTrue(answers().contains("missing image url {"));
    }

    static Menu menu(HeroActivity hero) {
        // Runs posted work so the toolbar menu reflects the hero before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return hero.toolbar.getMenu();
    }

    @Test
    public void theFullHerosMenuOpensTriviaVideoAndGalleryAndTheSparseHerosHidesThem() throws Exception {
        HeroActivity hero = openHero(0);
        Menu menu = menu(hero);
        for (int item : new int[]{R.id.action_movie_trivia, R.id.action_play_video, R.id.action_show_gallery}) {
            assertTrue(menu.findItem(item).isVisible());
        }
        // Each click is followed by taking its intent at once, so the three intents are checked in
        // order.
        shadowOf(hero).clickMenuItem(R.id.action_movie_trivia);
        assertEquals(InTheMoviesActivity.class.getName(), shadowOf(hero).getNextStartedActivity().getComponent().getClassName());
        shadowOf(hero).clickMenuItem(R.id.action_play_video);
        Intent video = shadowOf(hero).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://video.example/tidewarden", video.getDataString());
        shadowOf(hero).clickMenuItem(R.id.action_show_gallery);
        Intent gallery = shadowOf(hero).getNextStartedActivity();
        assertEquals(HeroImageGallery.class.getName(), gallery.getComponent().getClassName());
        // Only the trivia screen adds fromMovies when it opens the gallery.
        assertFalse(gallery.hasExtra("fromMovies"));
        for (String event : new String[]{"trivia clicked {", "video clicked {", "gallery clicked {"}) {
            assertTrue(answers().contains(event));
        }

        // The sparse hero hides all three menu items.
        Menu sparse = menu(openHero(1));
        for (int item : new int[]{R.id.action_movie_trivia, R.id.action_play_video, R.id.action_show_gallery}) {
            assertFalse(sparse.findItem(item).isVisible());
        }
    }
}
