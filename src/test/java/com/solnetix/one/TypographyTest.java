/*
 * Checks how font items read and write their keys, and how edits in the typography panel reach
 * MainActivity's itemJson. A value comes from the page's key first, then the item's own key, then
 * a default. That default is the font item's own where it has one, else the default font's key,
 * else the built-in value.
 */
package com.solnetix.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solnetix.builder.core.FontSpec;
import com.solnetix.builder.core.PageItem;
import com.solnetix.builder.item.typography.HeadingH2FontItem;
import com.solnetix.builder.item.typography.HeadingH3FontItem;
import com.solnetix.builder.item.typography.NormalTextFontItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TypographyTest {
    @Test
    public void readTakesPageThenItemThenDefaults() throws Exception {
        final PageItem page = new PageItem(new JSONObject().put("text-h2-font-size", "24").put("text-p-font-size", "15"));
        final JSONObject json = new JSONObject().put("text-h2-font-color", "#FF0000").put("text-h2-font-size", "30")
                .put("font-style", "300");
        // h2 takes size 24 from the page over the item's 30 and its color from the item. Its style
        // 700 is its own default, which beats font-style 300, and its typeface is the built-in
        // one.
        final FontSpec h2 = HeadingH2FontItem.read(page, json);
        assertEquals("sans-serif 700 24 #FF0000", text(h2));
        // Normal text takes style 300 from font-style, size 15 from the page, and #212121 for its
        // color.
        assertEquals("sans-serif 300 15 #212121", text(NormalTextFontItem.read(page, json)));
        // Without a page, the item's size 30 wins.
        assertEquals("sans-serif 700 30 #FF0000", text(HeadingH2FontItem.read(json)));
    }

    @Test
    public void writeStoresTheSpecAndDropsNullFields() throws Exception {
        final JSONObject json = new JSONObject().put("text-h3-font-color", "#000000");
        // The null color removes the stored key, so read falls back to #212121.
        HeadingH3FontItem.write(json, new FontSpec("serif", "400", "19", null));
        assertEquals("serif 400 19 #212121", text(HeadingH3FontItem.read(json)));
        assertFalse(json.has("text-h3-font-color"));
    }

    @Test
    public void editReachesTheItemJson() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View h2 = editor(activity, 0);
        assertEquals("Heading 2", ((TextView) h2.findViewById(R.id.fontTitle)).getText().toString());
        final EditText size = h2.findViewById(R.id.fontSize);
        // The hint shows h2's default size 22. The typed 28 reaches itemJson at once through the
        // editor's listener.
        assertEquals("22", size.getHint().toString());
        size.setText("28");
        assertEquals("28", activity.itemJson.optString("text-h2-font-size"));
        assertEquals("28", HeadingH2FontItem.read(activity.itemJson).size);
    }

    @Test
    public void editorsFollowTheDefaultFont() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) editor(activity, 4).findViewById(R.id.fontTypeface)).setText("serif");
        ((EditText) editor(activity, 4).findViewById(R.id.fontSize)).setText("18");
        // The default-font editor's serif reaches h2's typeface hint. Its size 18 reaches only
        // normal text, because h2 keeps its own 22.
        assertEquals("serif", hint(editor(activity, 0), R.id.fontTypeface));
        assertEquals("22", hint(editor(activity, 0), R.id.fontSize));
        assertEquals("18", hint(editor(activity, 3), R.id.fontSize));
        assertEquals("serif 400 18 #212121", text(NormalTextFontItem.read(activity.itemJson)));
    }

    /**
     * Editors are indexed in the order onCreate adds them: h2, h3, h4, normal text, then the
     * default font.
     */
    private static View editor(MainActivity activity, int index) {
        return ((ViewGroup) activity.findViewById(R.id.typography)).getChildAt(index);
    }

    private static String hint(View editor, int id) {
        return ((EditText) editor.findViewById(id)).getHint().toString();
    }

    private static String text(FontSpec spec) {
        return spec.typeface + " " + spec.style + " " + spec.size + " " + spec.color;
    }
}
