/*
 * Holds one category parsed from a JSON object; it is Serializable so CategoryAdapter can put it
 * into a Bundle when opening the hero list.
 */
package com.norderex.heroapp;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Category implements Serializable {
    String name;
    String dataUrl;
    String logoUrl;
    String color;
    String publisher;
    String fileName;

    public Category(JSONObject categoryJSON) {
        // All six keys are required and are read in this order. The first missing key throws, the
        // stack trace is printed, and that field and every later field stay null.
        try {
            name = categoryJSON.getString("name");
            fileName = categoryJSON.getString("filename");
            logoUrl = categoryJSON.getString("logo_url");
            publisher = categoryJSON.getString("publisher");
            dataUrl = categoryJSON.getString("data_url");
            color = categoryJSON.getString("color");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
