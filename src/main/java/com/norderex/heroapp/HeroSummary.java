package com.norderex.heroapp;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Simple model object to represent a superhero's id and name
 */

class HeroSummary implements Serializable {
    int heroId;
    String heroName;

    /**
     * A missing or non-numeric "id" leaves heroId at 0 and skips "name"; errors are only logged.
     */
    public HeroSummary(JSONObject jsonObject) {
        try {
            heroId = jsonObject.getInt("id");
            heroName = jsonObject.getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
