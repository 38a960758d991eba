/*
 * Covers the trivia screen. From the full hero it checks the actor, the appearances one per line,
 * and the events grouped under each appearance. It also checks the menu, which hides trivia, opens
 * that appearance's video, and opens the gallery with fromMovies set. Heroes built from JSON check
 * a hero without movie data and one with more event groups than appearances.
 */
package com.norderex.heroapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        // Each group is the appearance title, then one bullet line per event, then a blank line.
        assertEquals("Tides Rising (2019)\n• Saves the ferry\n• Meets Gull\n\nDeep Water (2022)\n• Faces the Drowned King\n\n",
                text(trivia, R.id.trivia_important_events));
        assertTrue(text(trivia, R.id.hero_attribution).contains("Norderex Comics"));

        // Runs posted work so the trivia menu is prepared before items are checked.
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = trivia.toolbar.getMenu();
        assertFalse(menu.findItem(R.id.action_movie_trivia).isVisible());
        assertTrue(menu.findItem(R.id.action_play_video).isVisible());
        shadowOf(trivia).clickMenuItem(R.id.action_play_video);
        // The video opened here differs from the link on the hero screen's menu.
        assertEquals("https://video.example/tides-rising", shadowOf(trivia).getNextStartedActivity().getDataString());
        shadowOf(trivia).clickMenuItem(R.id.action_show_gallery);
        Intent gallery = shadowOf(trivia).getNextStartedActivity();
        assertEquals(HeroImageGallery.class.getName(), gallery.getComponent().getClassName());
        // Marks the gallery as opened from the trivia screen.
        assertTrue(gallery.getBooleanExtra("fromMovies", false));
    }

    static InTheMoviesActivity triviaOf(JSONObject movies) throws Exception {
        // The publisher object feeds the attribution text. A null movies argument leaves
        // in_the_movies out entirely.
        Hero hero = hero(", \"publisher\": {\"id\": 1, \"name\": \"Norderex Comics\"}"
                + (movies == null ? "" : ", \"in_the_movies\": " + movies));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InTheMoviesActivity.class).putExtra("hero", hero);
        return Robolectric.buildActivity(InTheMoviesActivity.class, intent).setup().get();
    }

    @Test
    public void triviaOpensForAHeroWithoutMoviesOrWithMoreEventGroupsThanAppearances() throws Exception {
        // The screen must still open with no movie data, hiding the video and gallery items.
        InTheMoviesActivity none = triviaOf(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(none.toolbar.getMenu().findItem(R.id.action_play_video).isVisible());
        assertFalse(none.toolbar.getMenu().findItem(R.id.action_show_gallery).isVisible());

        InTheMoviesActivity more = triviaOf(new JSONObject().put("movie_appearances", new JSONArray().put("Gull (2024)"))
                .put("important_events", new JSONArray().put(new JSONArray().put("Flies")).put(new JSONArray().put("Lands"))));
        // Two event groups but one appearance: the second group prints its bullets with no title
        // line.
        assertEquals("Gull (2024)\n• Flies\n\n• Lands\n\n", text(more, R.id.trivia_important_events));
    }
}
