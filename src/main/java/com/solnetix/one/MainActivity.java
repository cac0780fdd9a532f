/*
 * Wires the builder screen together. Long presses on palette entries start drags of new item
 * types. A PageDragHandler on the page list turns drags into calls back to this activity, which is
 * its DropListener. The typography panel gets five font editors, and all of them write into the
 * one itemJson, which FontDefaults also wraps. Editing the last editor, the default font, calls
 * fontDefaults.setSpec, which rewrites the "font-*" keys and notifies the four font items
 * observing it.
 */
package com.solnetix.one;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.solnetix.builder.com.FontWidget;
import com.solnetix.builder.core.FontSpec;
import com.solnetix.builder.item.typography.BuilderContext;
import com.solnetix.builder.item.typography.BuilderHost;
import com.solnetix.builder.item.typography.FontDefaults;
import com.solnetix.builder.item.typography.HeadingH2FontItem;
import com.solnetix.builder.item.typography.HeadingH3FontItem;
import com.solnetix.builder.item.typography.HeadingH4FontItem;
import com.solnetix.builder.item.typography.NormalTextFontItem;
import com.solnetix.builder.model.ItemData;
import com.solnetix.builder.page.PageDragHandler;
import com.solnetix.builder.page.PageList;

import org.json.JSONObject;

import java.util.UUID;
import java.util.function.Consumer;

/**
 * The page builder: a palette to drag new items from, the page, and the typography panel, whose
 * edits go to itemJson.
 */
public class MainActivity extends AppCompatActivity implements BuilderHost, PageDragHandler.DropListener {
    final JSONObject itemJson = new JSONObject();
    final FontDefaults fontDefaults = new FontDefaults(itemJson);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final PageList page = findViewById(R.id.page);
        page.setOnDragListener(new PageDragHandler(this, findViewById(R.id.scroll), findViewById(R.id.shadow), this));
        palette(R.id.newText, v -> PageDragHandler.startDrag(v, "ITEM_TEXT"));
        palette(R.id.newForm, v -> PageDragHandler.startDrag(v, "FORM"));
        palette(R.id.newSection, v -> PageDragHandler.startDrag(v, "ITEM_SECTION"));
        // Each entry starts its own kind of drag. A field started here lands only in a form's
        // list, as PageDragTest checks.
        palette(R.id.newField, v -> PageDragHandler.startFormDrag(v, "FORM_TEXT"));
        palette(R.id.newWidget, v -> PageDragHandler.startWidgetDrag(v, "ITEM_WIDGET_YOUTUBE"));

        final ViewGroup panel = findViewById(R.id.typography);
        final BuilderContext context = new BuilderContext(new JSONObject(), itemJson, this);
        // Read once, before any edit, so every editor starts from the built-in values. Later
        // changes reach the font items through observe.
        final FontSpec fallback = fontDefaults.spec();
        HeadingH2FontItem.create(context).attach(panel, fallback)
                .setListener(spec -> HeadingH2FontItem.write(itemJson, spec)).observe(fontDefaults);
        HeadingH3FontItem.create(context).attach(panel, fallback)
                .setListener(spec -> HeadingH3FontItem.write(itemJson, spec)).observe(fontDefaults);
        HeadingH4FontItem.create(context).attach(panel, fallback)
                .setListener(spec -> HeadingH4FontItem.write(itemJson, spec)).observe(fontDefaults);
        NormalTextFontItem.create(context).attach(panel, fallback)
                .setListener(spec -> NormalTextFontItem.write(itemJson, spec)).observe(fontDefaults);
        // The default-font editor is added last, as the panel's fifth child, which the tests reach
        // at index 4.
        final ViewGroup group = (ViewGroup) getLayoutInflater().inflate(R.layout.widget_font, panel, false);
        panel.addView(group);
        new FontWidget(group, R.string.default_font, fallback, this).setListener(fontDefaults::setSpec);
    }

    private void palette(int id, Consumer<View> start) {
        findViewById(id).setOnLongClickListener(v -> {
            start.accept(v);
            return true;
        });
    }

    @Override
    public AppCompatActivity currentActivity() {
        // Returns null once the activity is destroyed, so a holder of the host can tell the
        // activity is gone.
        return isDestroyed() ? null : this;
    }

    @Override
    public boolean onItemInserted(PageList list, String type, String pageId, float newOrder, int index) {
        list.insertItem(index, newItem(type, pageId, newOrder), false);
        return true;
    }

    /** The widget takes the middle of the bounds, and the slot that this order gives. */
    @Override
    public void onItemDropped(PageList list, String type, float minOrder, float maxOrder, String pageId) {
        // Example: bounds 0 and 300 give order 150. With items of order 0 and 300, the loop stops
        // at index 1, the first item whose order is not below 150, so a list sorted by order stays
        // sorted. An empty list gives index 0.
        final float order = (minOrder + maxOrder) / 2;
        int index = 0;
        while (index < list.items.size() && list.items.get(index).order < order)
            index++;
        list.insertItem(index, newItem(type, pageId, order), false);
    }

    /** The handler has already put the moved copy in its slot. */
    @Override
    public void onItemMoved(String id, String pageId, float newOrder) {
    }

    /**
     * Each new item gets a random UUID as its id and the current time. Its name is its type, and
     * its content, style, settings and extras start null.
     */
    private static ItemData newItem(String type, String pageId, float order) {
        return new ItemData(UUID.randomUUID().toString(), type, System.currentTimeMillis(), type, pageId,
                order, null, null, null, null);
    }
}
