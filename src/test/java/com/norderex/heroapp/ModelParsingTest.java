/*
 * Plain JVM tests of the model constructors that need no Android runner. They check that parsing
 * stops at the first missing required key, leaving later fields null. They also check that empty
 * arrays give empty lists while absent ones give null, and that nested event rows keep their
 * lengths.
 */
package com.norderex.heroapp;

import static com.norderex.heroapp.AppJourney.hero;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class ModelParsingTest {

    @Test
    public void aMissingRequiredKeyStopsParsingThere() throws Exception {
        Category category = new Category(new JSONObject(
                "{\"name\": \"n\", \"filename\": \"f\", \"logo_url\": \"u\", \"data_url\": \"d\", \"color\": \"#000000\"}"));
        assertEquals("u", category.logoUrl);
        assertNull(category.dataUrl);
        assertNull(category.color);

        Hero hero = new Hero(new JSONObject("{\"name\": \"Gull\", \"description\": \"d\", \"images\": [\"i\"], "
                + "\"in_the_movies\": {\"played_by\": \"p\"}}"));
        assertEquals("d", hero.description);
        // Without the other required keys, images and movieAppearance stay null although both are
        // given.
        assertNull(hero.images);
        assertNull(hero.movieAppearance);

        assertNull(new HeroSummary(new JSONObject("{\"name\": \"P\"}")).heroName);
        StoryArc arc = new StoryArc(new JSONObject("{\"description\": \"d\"}"));
        // A story arc without its first required key leaves description null despite the key.
        assertNull(arc.description);
    }

    @Test
    public void emptyArraysDifferFromMissingKeys() throws Exception {
        Hero empty = hero(", \"spoilers\": [], \"images\": [], \"story_arcs\": []");
        assertTrue(empty.spoilers.isEmpty());
        assertTrue(empty.images.isEmpty());
        // An empty story_arcs array is expected to still give null, unlike spoilers and images.
        assertNull(empty.storyArcs);

        Hero missing = hero("");
        assertNull(missing.spoilers);
        assertNull(missing.images);
        // Required keys are still read when no optional arrays follow.
        assertEquals("Flight", missing.powers);
    }

    @Test
    public void importantEventsKeepEachRowsLength() throws Exception {
        HeroDetails details = new HeroDetails(new JSONObject(
                "{\"movie_appearances\": [\"m1\", \"m2\"], \"important_events\": [[\"a\", \"b\"], [\"c\"]]}"));
        // Rows keep their own lengths, 2 and 1, rather than being padded to match.
        assertArrayEquals(new String[]{"a", "b"}, details.importantEvents[0]);
        assertArrayEquals(new String[]{"c"}, details.importantEvents[1]);
        // Absent keys leave playedBy and images null.
        assertNull(details.playedBy);
        assertNull(details.images);
    }
}
