/*
 * Holds the four parts of a font as unparsed strings. FontWidget builds one from its fields, and
 * FontDefaults writes one back to JSON.
 */
package com.solnetix.builder.core;

/**
 * A font as the page stores it: typeface, style (a weight such as "700"), size and color. A null
 * field is not set.
 */
public class FontSpec {
    public final String typeface;
    public final String style;
    public final String size;
    public final String color;

    public FontSpec(String typeface, String style, String size, String color) {
        this.typeface = typeface;
        this.style = style;
        this.size = size;
        this.color = color;
    }
}
