package com.norderex.heroapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InTheMoviesActivityTest extends AppJourney {

    @Test
    public void triviaShowsPlayedByAppearancesAndTheEventsOfEachAppearance() throws Exception {
        HeroActivity hero = openHero(0);
        shadowOf(hero).clickMenuItem(R.id.action_movie_trivia);
        InTheMoviesActivity trivia = follow(hero, InTheMoviesActivity.class);

        assertEquals("Ane Lund", text(trivia, R.id.trivia_played_by));
        assertEquals("Hold the light.", text(trivia, R.id.trivia_tagline));
        assertEquals("Tides Rising (2019)\nDeep Water (2022)\n", text(trivia, R.id.trivia_movie_appearances));
        assertEquals("Tides Rising (2019)\n• Saves the ferry\n• Meets Gull\n\nDeep Water (2022)\n• Faces the Drowned King\n\n",
                text(trivia, R.id.trivia_important_events));
        assertTrue(text(trivia, R.id.hero_attribution).contains("Norderex Comics"));

        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = trivia.toolbar.getMenu();
        assertFalse(menu.findItem(R.id.action_movie_trivia).isVisible());
        assertTrue(menu.findItem(R.id.action_play_video).isVisible());
        shadowOf(trivia).clickMenuItem(R.id.action_play_video);
        assertEquals("https://video.example/tides-rising", shadowOf(trivia).getNextStartedActivity().getDataString());
        shadowOf(trivia).clickMenuItem(R.id.action_show_gallery);
        Intent gallery = shadowOf(trivia).getNextStartedActivity();
        assertEquals(HeroImageGallery.class.getName(), gallery.getComponent().getClassName());
        assertTrue(gallery.getBooleanExtra("fromMovies", false));
    }
}
