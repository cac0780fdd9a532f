/*
 * Drives drag and drop under Robolectric without a real touch stream. A long press starts the drag
 * through the view's own listener, and the drag's local state is read back from the view root.
 * STARTED, LOCATION, DROP and ENDED events carrying that state are then sent straight to the page
 * list. After each event the main looper is idled, so posted layout and scrolling run before the
 * next one. Positions are y values in page coordinates, mostly taken from row bottoms so a drop
 * lands in the lower half of a row.
 */
package com.solnetix.one;

import static android.os.Looper.getMainLooper;
import static android.view.DragEvent.ACTION_DRAG_ENDED;
import static android.view.DragEvent.ACTION_DRAG_LOCATION;
import static android.view.DragEvent.ACTION_DRAG_STARTED;
import static android.view.DragEvent.ACTION_DROP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.solnetix.builder.model.ItemData;
import com.solnetix.builder.page.FormList;
import com.solnetix.builder.page.PageList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Drags as a user makes them: a long press, then the events Android sends to the page. */
@RunWith(RobolectricTestRunner.class)
public class PageDragTest {
    private MainActivity activity;
    private PageList page;

    @Before
    public void start() {
        // setup runs the activity through to resumed and visible, so views are laid out and row
        // bottoms are real.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = activity.findViewById(R.id.page);
    }

    @Test
    public void startsWithPagePaletteAndTypography() {
        assertTrue(activity.findViewById(R.id.scroll) instanceof ScrollView);
        // Five palette entries, and five typography editors: four font items plus the default-font
        // widget.
        assertEquals(5, ((ViewGroup) activity.findViewById(R.id.palette)).getChildCount());
        assertEquals(5, ((ViewGroup) activity.findViewById(R.id.typography)).getChildCount());
        assertEquals("home", page.getPageId());
    }

    @Test
    public void newItemTakesTheSlotAndOrderWhereDropped() {
        // The first drop lands in the empty page at order 0. The second, near the top of that row,
        // goes before it at -100.
        drop(R.id.newText, 10);
        drop(R.id.newSection, 5);
        assertEquals("ITEM_SECTION", page.items.get(0).type);
        assertEquals(-100f, page.items.get(0).order, 0);
        assertEquals("ITEM_TEXT", page.items.get(1).type);
        assertEquals(0f, page.items.get(1).order, 0);
        assertEquals("home", page.items.get(1).pageId);
    }

    @Test
    public void formFieldDropsOnlyIntoAForm() {
        drop(R.id.newForm, 10);
        // y 5 falls on the form's own row near its top, where the field is refused, so neither
        // list grows.
        drop(R.id.newField, 5);
        final PageList fields = child(page, 0);
        assertEquals(1, page.items.size());
        assertEquals(0, fields.items.size());
        // Five pixels above the form row's bottom reaches its field list. The field records the
        // form's id as its pageId.
        drop(R.id.newField, bottom(page, 0) - 5);
        assertTrue(fields instanceof FormList);
        assertEquals("FORM_TEXT", fields.items.get(0).type);
        assertEquals(page.items.get(0).id, fields.items.get(0).pageId);
    }

    @Test
    public void widgetTakesTheMiddleOfItsGap() {
        drop(R.id.newText, 10);
        // Dropped in the lower half of the only row, so it goes after that row. The test expects
        // order 150 from onItemDropped's midpoint.
        drop(R.id.newWidget, bottom(page, 0) - 5);
        assertEquals("ITEM_WIDGET_YOUTUBE", page.items.get(1).type);
        assertEquals(150f, page.items.get(1).order, 0);
    }

    @Test
    public void containersTakeWhatTheyAccept() {
        drop(R.id.newForm, 10);
        drop(R.id.newSection, bottom(page, 0) - 5);
        assertEquals(2, page.items.size());
        // Near the section's bottom, the text goes into the section's own list.
        drop(R.id.newText, bottom(page, 1) - 5);
        assertEquals("ITEM_TEXT", child(page, 1).items.get(0).type);
        // The form does not take the widget, so it lands in the page between the form and the
        // section, as the second of three items.
        drop(R.id.newWidget, bottom(page, 0) - 5);
        assertEquals(3, page.items.size());
        assertEquals("ITEM_WIDGET_YOUTUBE", page.items.get(1).type);
    }

    @Test
    public void movedItemTakesItsNewSlotAndOrder() {
        drop(R.id.newText, 10);
        drop(R.id.newText, bottom(page, 0) - 5);
        drop(R.id.newText, bottom(page, 1) - 5);
        final ItemData moved = page.items.get(0);
        final int height = page.getChildAt(0).getHeight();
        final Object state = press(row(page, 0));
        send(ACTION_DRAG_STARTED, 0, state);
        // Once the pointer moves, the moved row's slot holds a NEW_ITEM placeholder of the same
        // height.
        send(ACTION_DRAG_LOCATION, 10, state);
        assertEquals("NEW_ITEM", page.items.get(0).type);
        assertEquals(height, page.getChildAt(0).getHeight());
        // Dropping after the last row puts a copy with the same id at index 2 with order 300, and
        // the holder now binds that copy. The placeholder is gone, leaving three items.
        finish(state, bottom(page, 2) - 5);
        final ItemData copy = page.items.get(2);
        assertEquals(moved.id, copy.id);
        assertEquals(300f, copy.order, 0);
        assertSame(copy, page.getHolder(copy).currentItem);
        assertEquals(3, page.items.size());
    }

    @Test
    public void moveThatLeavesTheListPutsTheItemBack() {
        drop(R.id.newText, 10);
        drop(R.id.newText, bottom(page, 0) - 5);
        final ItemData moved = page.items.get(1);
        final Object state = press(row(page, 1));
        send(ACTION_DRAG_STARTED, 0, state);
        send(ACTION_DRAG_LOCATION, 10, state);
        send(ACTION_DRAG_LOCATION, 10, state);
        // Leaving the page and ending there puts back the very same item object, not a copy, in
        // its old slot, with no extra row left behind.
        leave(state);
        send(ACTION_DRAG_ENDED, 10, state);
        assertSame(moved, page.items.get(1));
        assertEquals(2, page.getChildCount());
    }

    @Test
    public void formFieldMovesOnlyBetweenFormSlots() {
        drop(R.id.newForm, 10);
        drop(R.id.newField, bottom(page, 0) - 5);
        drop(R.id.newField, bottom(page, 0) - 5);
        final PageList fields = child(page, 0);
        final ItemData first = fields.items.get(0);
        // Below the form, outside its list, the field is not moved.
        drag(press(row(fields, 0)), bottom(page, 0) + 20);
        assertSame(first, fields.items.get(0));
        // Inside the form's list the first field moves after the second, and the page still holds
        // only the form.
        drag(press(row(fields, 0)), bottom(page, 0) - 5);
        assertEquals(first.id, fields.items.get(1).id);
        assertEquals(1, page.items.size());
    }

    @Test
    public void shadowFollowsThePointerAndThePageScrollsNearItsEdges() {
        final ScrollView scroll = activity.findViewById(R.id.scroll);
        final View shadow = activity.findViewById(R.id.shadow);
        final Object state = press(activity.findViewById(R.id.newText));
        send(ACTION_DRAG_STARTED, 0, state);
        send(ACTION_DRAG_LOCATION, 150, state);
        assertEquals(View.VISIBLE, shadow.getVisibility());
        // The shadow is centred vertically on the pointer, shifted by the scroll view's top,
        // within one pixel.
        assertEquals(150 + scroll.getTop() - shadow.getHeight() / 2f, shadow.getY(), 1);
        // A pointer 5 pixels from the scroll view's bottom edge makes the page scroll down.
        send(ACTION_DRAG_LOCATION, scroll.getHeight() - 5, state);
        assertTrue(scroll.getScrollY() > 0);
        leave(state);
        assertEquals(View.INVISIBLE, shadow.getVisibility());
    }

    private static int bottom(PageList list, int index) {
        return list.getChildAt(index).getBottom();
    }

    /**
     * The wrapper's first child is the holder's view, which carries the long-press listener.
     */
    private static View row(PageList list, int index) {
        return ((ViewGroup) list.getChildAt(index)).getChildAt(0);
    }

    private static PageList child(PageList list, int index) {
        return list.getHolder(list.items.get(index)).getChildList();
    }

    /** Long-presses a view as a user starts a drag, and returns the drag's local state. */
    private static Object press(View view) {
        view.performLongClick();
        // The long press passes a DragData to startDragAndDrop. This reads the root's field
        // holding that local state, by name.
        return ReflectionHelpers.getField(view.getViewRootImpl(), "mLocalDragState");
    }

    private void drop(int paletteId, float y) {
        drag(press(activity.findViewById(paletteId)), y);
    }

    private void drag(Object state, float y) {
        send(ACTION_DRAG_STARTED, 0, state);
        send(ACTION_DRAG_LOCATION, y, state);
        finish(state, y);
    }

    /**
     * Also used alone after a move's own LOCATION events, so it first moves the pointer to y, then
     * drops and ends there.
     */
    private void finish(Object state, float y) {
        send(ACTION_DRAG_LOCATION, y, state);
        send(ACTION_DROP, y, state);
        send(ACTION_DRAG_ENDED, y, state);
    }

    /** Moves the pointer onto a palette item: Android then sends the page EXITED. */
    private void leave(Object state) {
        // The event goes to the palette view, not the page, with x and y both 10 in that view's
        // coordinates.
        activity.findViewById(R.id.newText).dispatchDragEvent(event(ACTION_DRAG_LOCATION, 10, state));
    }

    /** Sends one drag event to the page, y in its coordinates, and lets it lay out. */
    private void send(int action, float y, Object state) {
        page.dispatchDragEvent(event(action, y, state));
        // Idling the main looper runs posted layout and scroll work before the next event.
        shadowOf(getMainLooper()).idle();
    }

    private static DragEvent event(int action, float y, Object state) {
        // x is always 10. There is no clip data, and the result flag is false.
        return DragEvent.obtain(action, 10, y, 0, 0, 0, state, null, null, null, null, false);
    }
}
