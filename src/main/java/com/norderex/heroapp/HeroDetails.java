/*
 * Builds a hero's detail record from a JSON object, copying each optional key into a field of the
 * matching shape: plain strings, string arrays, a list of image strings, and an array of string
 * arrays for events. All keys are read in turn inside a single try, and the class is marked
 * Serializable.
 */
package com.norderex.heroapp;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeroDetails implements Serializable {
    String[] movieAppearances, otherAppearances;
    /**
     * Jagged: each inner array holds the parts of one event and takes its length from that event's
     * JSON array, so rows may differ in length.
     */
    String[][] importantEvents;
    String description, tagline, playedBy, alterations, bannerImage, video;
    ArrayList<String> images;

    /**
     * A missing key leaves its field null rather than empty, so readers must null-check every
     * field. A JSONException stops parsing at that key: fields filled before it keep their values,
     * and later keys are never read.
     */
    public HeroDetails(JSONObject jsonObject) {
        try {
            if (jsonObject.has("movie_appearances")) {
                JSONArray moviesJSON = jsonObject.getJSONArray("movie_appearances");
                movieAppearances = new String[moviesJSON.length()];
                for (int i = 0; i < moviesJSON.length(); i++) {
                    movieAppearances[i] = moviesJSON.getString(i);
                }
            }
            if (jsonObject.has("played_by")) {
                playedBy = jsonObject.getString("played_by");
            }
            if (jsonObject.has("description")) {
                description = jsonObject.getString("description");
            }
            if (jsonObject.has("alterations")) {
                alterations = jsonObject.getString("alterations");
            }
            if (jsonObject.has("important_events")) {
                JSONArray actualEventsJSON = jsonObject.getJSONArray("important_events");
                // Only the outer size is fixed here; each row is created below once its own length
                // is known, so [["a","b"],["c"]] gives rows of 2 and 1.
                importantEvents = new String[actualEventsJSON.length()][];
                for (int i = 0; i < actualEventsJSON.length(); i++) {
                    JSONArray eventJSON = actualEventsJSON.getJSONArray(i);
                    String[] eventParts = new String[eventJSON.length()];
                    for (int j = 0; j < eventJSON.length(); j++) {
                        eventParts[j] = eventJSON.getString(j);
                    }
                    importantEvents[i] = eventParts;
                }
            }
            if (jsonObject.has("other_appearances")) {
                JSONArray otherAppearancesJSON = jsonObject.getJSONArray("other_appearances");
                otherAppearances = new String[otherAppearancesJSON.length()];
                for (int i = 0; i < otherAppearancesJSON.length(); i++) {
                    otherAppearances[i] = otherAppearancesJSON.getString(i);
                }
            }
            if (jsonObject.has("tagline")) {
                tagline = jsonObject.getString("tagline");
            }
            if (jsonObject.has("banner_image")) {
                bannerImage = jsonObject.getString("banner_image");
            }
            if (jsonObject.has("images")) {
                JSONArray imagesJSON = jsonObject.getJSONArray("images");
                // The list exists only when the key does, so an empty JSON array gives an empty
                // list while a missing key gives null.
                images = new ArrayList<>();
                for (int i = 0; i < imagesJSON.length(); i++) {
                    images.add(imagesJSON.getString(i));
                }
            }
            if (jsonObject.has("video")) {
                video = jsonObject.getString("video");
            }
        } catch (JSONException e) {
            // The error is printed and swallowed, so the caller always gets an object, possibly
            // only partly filled.
            e.printStackTrace();
        }
    }
}
