/*
 * Reads the default font from a settings JSON, using built-in values for missing keys, and writes
 * it back. The static readers work on any JSON. An instance binds one JSON, and its setSpec writes
 * there and then notifies observers with no argument.
 */
package com.solnetix.builder.item.typography;

import com.solnetix.builder.core.FontSpec;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Observable;

/**
 * The default font of a settings JSON: its "font-*" keys, else the built-in values. An instance
 * keeps one JSON's default font and tells its observers when it changes.
 */
public class FontDefaults extends Observable {
    private final JSONObject json;

    public FontDefaults(JSONObject json) {
        this.json = json;
    }

    public static String typeface(JSONObject json) {
        return json.optString("font-typeface", "sans-serif");
    }

    public static String style(JSONObject json) {
        return json.optString("font-style", "400");
    }

    public static String size(JSONObject json) {
        return json.optString("font-size", "16");
    }

    public static String color(JSONObject json) {
        return json.optString("font-color", "#212121");
    }

    public FontSpec spec() {
        return new FontSpec(typeface(json), style(json), size(json), color(json));
    }

    /** A null field removes its key, so that field goes back to the built-in value. */
    public void setSpec(FontSpec spec) {
        try {
            json.put("font-typeface", spec.typeface);
            json.put("font-style", spec.style);
            json.put("font-size", spec.size);
            json.put("font-color", spec.color);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Observable notifies only after setChanged, so without this call notifyObservers would do
        // nothing. Observers are told even when the spec is unchanged.
        setChanged();
        notifyObservers();
    }
}
