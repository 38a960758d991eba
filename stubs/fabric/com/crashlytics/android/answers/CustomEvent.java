// Stand-in for an Answers custom event: a name and its String and Number attributes.
package com.crashlytics.android.answers;

import java.util.Map;
import java.util.TreeMap;

public class CustomEvent {

    private final String name;
    private final Map<String, Object> attributes = new TreeMap<>();

    public CustomEvent(String name) {
        this.name = name;
    }

    /**
     * Unlike the real event, this returns void and validates nothing.
     */
    public void putCustomAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void putCustomAttribute(String key, Number value) {
        attributes.put(key, value);
    }

    @Override
    public String toString() {
        return name + " " + attributes;
    }
}
