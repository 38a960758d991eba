/*
 * Holds one story arc's title and description read from JSON. A null object leaves both null, and
 * a missing title also leaves description unset.
 */
package com.norderex.heroapp;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class StoryArc implements Serializable {
    String title;
    String description;

    public StoryArc(JSONObject heroJSON) {
        if (heroJSON != null) {
            try {
                title = heroJSON.getString("title");
                description = heroJSON.getString("description");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
