/*
 * Resolves, saves and edits the H3 heading font (typeface, style, size, color) stored under the
 * "text-h3-font-*" keys. The static read methods check a page's own JSON first, then the given
 * JSON, and finally FontDefaults for typeface and color or the fixed "700" and "20" for style and
 * size. An instance from create inflates a FontWidget in attach, forwards its edits to one outside
 * listener, and, as an Observer of FontDefaults, resets the widget's default spec whenever those
 * defaults change.
 */
package com.solnetix.builder.item.typography;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.solnetix.builder.core.FontSpec;
import com.solnetix.builder.core.JsonFieldReader;
import com.solnetix.builder.core.PageItem;
import com.solnetix.builder.com.FontWidget;
import com.solnetix.one.R;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadingH3FontItem implements Observer {
    private final BuilderContext context;
    /**
     * Only attach sets this, so it stays null if attach never ran or found no activity.
     */
    private FontWidget widget;
    private FontWidget.FontChangeListener listener;

    private HeadingH3FontItem(BuilderContext context) {
        this.context = context;
    }

    // Default spec: fallback JSON values, else the given typeface/color and fixed style/size
    private FontSpec withFallback(FontSpec fallback) {
        // Example: if fallbackJson is empty and the fallback has typeface T and color C, the
        // result is T, "700", "20", C. Any key present in fallbackJson wins over these.
        return new FontSpec(
                context.fallbackJson.optString("text-h3-font-typeface", fallback.typeface),
                context.fallbackJson.optString("text-h3-font-style", "700"),
                context.fallbackJson.optString("text-h3-font-size", "20"),
                context.fallbackJson.optString("text-h3-font-color", fallback.color)
        );
    }

    /**
     * Each field is looked up on its own, so a page may override only the color while the other
     * fields come from json.
     */
    public static FontSpec read(PageItem page, JSONObject json) {
        return new FontSpec(readTypeface(page, json), readStyle(page, json),
                readSize(page, json), readColor(page, json));
    }

    public static FontSpec read(JSONObject json) {
        return new FontSpec(readTypeface(json), readStyle(json),
                readSize(json), readColor(json));
    }

    public static HeadingH3FontItem create(BuilderContext context) {
        return new HeadingH3FontItem(context);
    }

    /**
     * The keys are put one at a time, so a JSONException skips the remaining keys and is only
     * printed. Under org.json, putting a null field removes that key.
     */
    public static void write(JSONObject json, FontSpec spec) {
        try {
            json.put("text-h3-font-typeface", spec.typeface);
            json.put("text-h3-font-style", spec.style);
            json.put("text-h3-font-size", spec.size);
            json.put("text-h3-font-color", spec.color);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String readTypeface(PageItem page, JSONObject json) {
        // optString with a null fallback returns null only when the page JSON lacks the key, and
        // that null sends the lookup on to json.
        String value = page.json().optString("text-h3-font-typeface", null);
        return value != null ? value : readTypeface(json);
    }

    public static String readTypeface(JSONObject json) {
        // A missing typeface has no fixed default here and is taken from FontDefaults for the same
        // json.
        String value = JsonFieldReader.readString(json, new String[] {"text-h3-font-typeface"}, null);
        return value != null ? value : FontDefaults.typeface(json);
    }

    public static String readStyle(PageItem page, JSONObject json) {
        String value = page.json().optString("text-h3-font-style", null);
        return value != null ? value : readStyle(json);
    }

    public static String readStyle(JSONObject json) {
        return JsonFieldReader.readString(json, new String[] {"text-h3-font-style"}, "700");
    }

    public static String readSize(PageItem page, JSONObject json) {
        String value = page.json().optString("text-h3-font-size", null);
        return value != null ? value : readSize(json);
    }

    public static String readSize(JSONObject json) {
        return JsonFieldReader.readString(json, new String[] {"text-h3-font-size"}, "20");
    }

    public static String readColor(PageItem page, JSONObject json) {
        String value = page.json().optString("text-h3-font-color", null);
        return value != null ? value : readColor(json);
    }

    public static String readColor(JSONObject json) {
        String value = JsonFieldReader.readString(json, new String[] {"text-h3-font-color"}, null);
        return value != null ? value : FontDefaults.color(json);
    }

    public HeadingH3FontItem attach(ViewGroup container, FontSpec fallback) {
        // With no current activity, nothing is inflated and widget stays unset, but the instance
        // is still returned for chaining.
        AppCompatActivity activity = context.host.currentActivity();
        if (activity == null) {
            return this;
        }
        // Inflating with attachToRoot false returns the layout's own root group, which is then
        // added to container by hand.
        ViewGroup group = (ViewGroup) LayoutInflater.from(activity)
                .inflate(R.layout.widget_font, container, false);
        container.addView(group);
        // Keys missing from itemJson stay null instead of taking defaults, so the item's own
        // values are kept apart from the defaults given to the widget.
        FontSpec current = new FontSpec(
                context.itemJson.optString("text-h3-font-typeface", null),
                context.itemJson.optString("text-h3-font-style", null),
                context.itemJson.optString("text-h3-font-size", null),
                context.itemJson.optString("text-h3-font-color", null)
        );
        widget = new FontWidget(group, R.string.title_h3, withFallback(fallback), context.host);
        widget.setCurrent(current);
        widget.setListener(new FontWidget.FontChangeListener() {
            @Override
            public void onChange(FontSpec spec) {
                // The listener field is read at change time, so setListener works whether it is
                // called before or after attach.
                if (listener != null) {
                    listener.onChange(spec);
                }
            }
        });
        return this;
    }

    public HeadingH3FontItem setListener(FontWidget.FontChangeListener listener) {
        this.listener = listener;
        return this;
    }

    public HeadingH3FontItem observe(Observable observable) {
        observable.addObserver(this);
        return this;
    }

    @Override
    public void update(Observable o, Object arg) {
        // The observable must be a FontDefaults, and attach must already have built widget. The
        // new defaults pass through withFallback, so fallbackJson values still take priority.
        FontDefaults defaults = (FontDefaults) o;
        widget.setSpec(withFallback(defaults.spec()));
    }
}
