/*
 * Bundles the two JSON objects and the host that font items are created with. MainActivity passes
 * an empty fallbackJson and its shared itemJson.
 */
package com.solnetix.builder.item.typography;

import org.json.JSONObject;

/**
 * What an item's settings work on: fallbackJson overrides the defaults an editor shows, itemJson
 * holds the item's own values.
 */
public class BuilderContext {
    public final JSONObject fallbackJson;
    public final JSONObject itemJson;
    public final BuilderHost host;

    public BuilderContext(JSONObject fallbackJson, JSONObject itemJson, BuilderHost host) {
        this.fallbackJson = fallbackJson;
        this.itemJson = itemJson;
        this.host = host;
    }
}
