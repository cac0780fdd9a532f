/*
 * Wraps a page's settings JSON. json() returns that same object, so changes made through it change
 * the page.
 */
package com.solnetix.builder.core;

import org.json.JSONObject;

/** A page, with its own settings JSON. */
public class PageItem {
    private final JSONObject json;

    public PageItem(JSONObject json) {
        this.json = json;
    }

    public JSONObject json() {
        return json;
    }
}
