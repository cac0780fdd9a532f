/*
 * Holds an item's fields as strings, plus a float order that sorts items within a list. A float
 * lets an item placed between two others take the middle of their orders.
 */
package com.solnetix.builder.model;

/**
 * One item of a page. Moves replace an item with a copy, so only the row height of a placeholder
 * is set after construction.
 */
public class ItemData {
    public final String id;
    public final String name;
    public final long timestamp;
    public final String type;
    public final String pageId;
    public final float order;
    public final String content;
    public final String style;
    public final String settings;
    public final String extras;
    public int height;

    /**
     * Short form for a bare item: its name is its type, and pageId, content, style, settings and
     * extras are null.
     */
    public ItemData(String id, String type, long timestamp, float order) {
        this(id, type, timestamp, type, null, order, null, null, null, null);
    }

    public ItemData(String id, String name, long timestamp, String type, String pageId, float order,
                    String content, String style, String settings, String extras) {
        this.id = id;
        this.name = name;
        this.timestamp = timestamp;
        this.type = type;
        this.pageId = pageId;
        this.order = order;
        this.content = content;
        this.style = style;
        this.settings = settings;
        this.extras = extras;
    }
}
