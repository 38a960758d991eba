/*
 * Parses one hero from JSON into text fields, a list of story arcs, lists of spoiler and image
 * strings, a publisher summary and a movie appearance. It is Serializable so whole heroes can be
 * passed in Bundles to HeroActivity and PosterActivity. Under Java serialization, HeroSummary and
 * HeroDetails must also be Serializable whenever those fields are non-null.
 */
package com.norderex.heroapp;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Hero implements Serializable {
    String name;
    String realName;
    String aliases;
    String tagline;
    String titles;
    String rank;
    String birthplace;
    String specialty;
    String morph;
    String firstSeen;
    String bannerImage;
    String description;
    String thumbImage;
    String powers;
    String weapons;
    String affiliations;
    String location;
    String enemies;
    String allies;
    String watermark;
    HeroSummary publisher;
    String video;

    ArrayList<StoryArc> storyArcs;
    ArrayList<String> spoilers;
    ArrayList<String> images;
    HeroDetails movieAppearance;
    /**
     * The constructor never sets this. HeroAdapter reads its url only when thumbImage is empty.
     */
    ImageLink imageLink;

    public Hero(JSONObject heroJSON) {
        // Only name, powers, affiliations, location, enemies and allies are read without a has()
        // check. If one of them is missing, the stack trace is printed and every later field stays
        // null. For example, a missing "powers" leaves weapons, images and movieAppearance null
        // even when they are present.
        try {
            name = heroJSON.getString("name");
            if (heroJSON.has("real_name")) {
                realName = heroJSON.getString("real_name");
            }
            if (heroJSON.has("aliases")) {
                aliases = heroJSON.getString("aliases");
            }
            if (heroJSON.has("titles")) {
                titles = heroJSON.getString("titles");
            }
            if (heroJSON.has("tagline")) {
                tagline = heroJSON.getString("tagline");
            }
            if (heroJSON.has("rank")) {
                rank = heroJSON.getString("rank");
            }
            if (heroJSON.has("birthplace")) {
                birthplace = heroJSON.getString("birthplace");
            }
            if (heroJSON.has("specialty")) {
                specialty = heroJSON.getString("specialty");
            }
            if (heroJSON.has("morph")) {
                morph = heroJSON.getString("morph");
            }
            if (heroJSON.has("first_seen")) {
                firstSeen = heroJSON.getString("first_seen");
            }
            // A story_arcs array that is present but empty leaves storyArcs null rather than
            // empty, so readers must check for null.
            if (heroJSON.has("story_arcs") &&
                    heroJSON.getJSONArray("story_arcs") != null &&
                    heroJSON.getJSONArray("story_arcs").length() > 0) {
                JSONArray storyArcArray =  heroJSON.getJSONArray("story_arcs");
                storyArcs = new ArrayList<>();
                if (storyArcArray != null && storyArcArray.length() > 0) {
                    for (int x = 0; x < storyArcArray.length(); x++) {
                        StoryArc storyArc = new StoryArc(storyArcArray.getJSONObject(x));
                        storyArcs.add(storyArc);
                    }
                }
            }
            if (heroJSON.has("banner_image")) {
                bannerImage = heroJSON.getString("banner_image");
            }
            if (heroJSON.has("thumb_image")) {
                thumbImage = heroJSON.getString("thumb_image");
            }
            if (heroJSON.has("description")) {
                description = heroJSON.getString("description");
            }
            // Unlike story_arcs, an empty spoilers array gives an empty list.
            if (heroJSON.has("spoilers")) {
                JSONArray spoilerArray = heroJSON.getJSONArray("spoilers");
                spoilers = new ArrayList<>();
                for (int x = 0; x < spoilerArray.length(); x++) {
                    spoilers.add(spoilerArray.getString(x));
                }
            }
            powers = heroJSON.getString("powers");
            if (heroJSON.has("weapons")) {
                weapons = heroJSON.getString("weapons");
            }
            affiliations = heroJSON.getString("affiliations");
            location = heroJSON.getString("location");
            enemies = heroJSON.getString("enemies");
            allies = heroJSON.getString("allies");
            if (heroJSON.has("watermark")) {
                watermark = heroJSON.getString("watermark");
            }
            if (heroJSON.has("publisher")) {
                // The value must be a JSON object. Otherwise the cast throws ClassCastException,
                // which the JSONException catch below does not handle.
                publisher = new HeroSummary((JSONObject) heroJSON.get("publisher"));
            }
            if (heroJSON.has("video")) {
                video = heroJSON.getString("video");
            }
            if (heroJSON.has("images")) {
                JSONArray imageArray = heroJSON.getJSONArray("images");
                images = new ArrayList<>();
                for (int y = 0; y < imageArray.length(); y++) {
                    images.add(imageArray.getString(y));
                }
            }
            // The nested object's images are what PosterActivity pages through when fromMovies is
            // set.
            if (heroJSON.has("in_the_movies")) {
                JSONObject movieJSON = heroJSON.getJSONObject("in_the_movies");
                movieAppearance = new HeroDetails(movieJSON);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
