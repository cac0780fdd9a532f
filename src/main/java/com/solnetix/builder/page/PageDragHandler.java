/*
 * Handles Android drag events on PageList views by keeping a placeholder row at the spot where the
 * item would land, then reporting the result to a DropListener. The static start methods begin a
 * drag carrying DragData. onDrag sends mode 0 to the new-item path and other modes to the move
 * path; both fall through to handleDragEvent for the shadow, auto-scroll and reset. The
 * placeholder's place lives in currentList and currentIndex, and -1 means it is in no list. On
 * drop, computeGapBounds turns the placeholder's neighbours into an order value before the
 * placeholder is removed.
 */
package com.solnetix.builder.page;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.solnetix.builder.model.ItemData;
import com.solnetix.one.R;

import java.lang.ref.WeakReference;

import static android.view.DragEvent.ACTION_DRAG_ENDED;
import static android.view.DragEvent.ACTION_DRAG_ENTERED;
import static android.view.DragEvent.ACTION_DRAG_EXITED;
import static android.view.DragEvent.ACTION_DRAG_LOCATION;
import static android.view.DragEvent.ACTION_DRAG_STARTED;
import static android.view.DragEvent.ACTION_DROP;

public class PageDragHandler extends DragSourceBase {

    /**
     * Each starter hands beginDrag a shadow colour and a DragData whose numbers pick the path in
     * onDrag and getDropIndex; only this one takes its colour from the caller.
     */
    public static void startDragWithColor(View view, String type, int color) {
        beginDrag(view, color, new DragData(0, 1, type));
    }

    public static void startDrag(View view, String type) {
        beginDrag(view, android.graphics.Color.argb(10, 0, 0, 0), new DragData(0, 0, type));
    }

    public static void startFormItemDrag(View view, String type) {
        beginDrag(view, android.graphics.Color.argb(10, 0, 0, 0), new DragData(1, 1, type));
    }

    public static void startFormDrag(View view, String type) {
        beginDrag(view, android.graphics.Color.argb(10, 0, 0, 0), new DragData(1, 0, type));
    }

    public static void startWidgetDrag(View view, String type) {
        beginDrag(view, android.graphics.Color.argb(10, 0, 0, 0), new DragData(2, 0, type));
    }

    /**
     * Matches startDragWithColor with the faint black the other starters use, not startDrag, since
     * the DragData numbers differ.
     */
    public static void startDragWithDefaultColor(View view, String type) {
        startDragWithColor(view, type, android.graphics.Color.argb(10, 0, 0, 0));
    }

    /**
     * Receives the outcome of a drop; calls are made only while the weakly held listener is still
     * reachable.
     */
    public interface DropListener {
        boolean onItemInserted(PageList list, String type, String pageId, float newOrder, int index);
        void onItemDropped(PageList list, String type, float minOrder, float maxOrder, String pageId);
        void onItemMoved(String id, String pageId, float newOrder);
    }

    /**
     * Distance in pixels from the visible top or bottom within which autoScroll scrolls: 50 dp, so
     * 100 px at density 2.
     */
    private final float scrollThreshold;
    private final int screenWidth;
    /**
     * Weak references, so this handler does not keep the listener or scroll view alive; once the
     * scroll view is collected, shadow moves and auto-scroll stop.
     */
    private final WeakReference<DropListener> listener;
    private final WeakReference<ScrollView> scrollView;

    /**
     * Placeholder row inserted into a list during a drag; it is created on the first location
     * event and cleared on ACTION_DRAG_ENDED.
     */
    private ItemData draggedItem;
    /**
     * List and index now holding the placeholder; currentIndex is -1 when it is in no list.
     */
    private PageList currentList;
    /**
     * List and index the moved item came from, used to put it back when a move ends with no
     * placement.
     */
    private PageList sourceList;
    private int currentIndex;
    private int sourceIndex;
    /**
     * The item being moved, taken out of sourceList while its placeholder travels.
     */
    private ItemData nextItem;

    public PageDragHandler(Context context, ScrollView scrollView, ImageView shadowView, DropListener l) {
        super(shadowView);
        this.listener = new WeakReference<>(l);
        this.scrollView = new WeakReference<>(scrollView);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        this.scrollThreshold = metrics.density * 50;
        this.screenWidth = metrics.widthPixels;
    }

    // Maps a drop target to an insertion index, accounting for the placeholder already in the list.
    private int adjustIndex(int sourceIndex, int targetIndex, int margin) {
        // A target of -1 (no row found) maps to 0. Otherwise a margin of 1 means after the target
        // row, and one is subtracted when the placeholder already sits above the insertion point,
        // since removing it shifts later rows up: source 2, target 5, margin 1 gives 5 + 1 - 1 =
        // 5; source -1, target 3, margin 1 gives 4.
        if (targetIndex != -1) {
            if (targetIndex != sourceIndex) {
                // Any other negative target is clamped to 0.
                if (targetIndex < 0)
                    return 0;
                return targetIndex + (margin == 1 ? 1 : 0) - (sourceIndex >= 0 ? (sourceIndex < (targetIndex + (margin == 1 ? 1 : 0)) ? 1 : 0) : 0);
            }
            // Dropping on the placeholder's own row keeps it where it is.
            return sourceIndex;
        }
        return 0;
    }

    private int getDropIndex(DragData dragData, DropTarget t) {
        int insert = -1;
        // Drags of kind 1 may land only in a FormList; anywhere else the result stays -1, which
        // the callers treat as removing the placeholder.
        if (dragData.kind != 1 || t.list instanceof FormList) {
            // The placeholder counts as a source only when it is in the target list; otherwise it
            // is -1 and causes no shift.
            if(t.list == currentList)
                insert = currentIndex;
            insert = adjustIndex(insert, t.index, t.side);
        }

        return insert;
    }

    private void updateDragPosition(float y) {
        // The shadow's x is half the surplus of display width over getShadowWidth(), clamped at 0.
        // Its y is the given vertical position, raised by half of getShadowHeight().
        float xOffset = (screenWidth - getShadowWidth()) * 0.5f;
        moveShadow(xOffset > 0 ? xOffset : 0, y - getShadowHeight() * 0.5f);
    }

    private DropTarget findDropTarget(View v) {
        // Climbs from the drag's source view to the nearest ancestor with id itemView and returns
        // that row's index in its PageList, with side 0. The result is null if the chain ends or
        // if that row's parent is not a PageList.
        if (v != null && v.getParent() != null && v.getParent() instanceof View) {
            final View p = (View) v.getParent();
            if (p.getId() != R.id.itemView) {
                return findDropTarget(p);
            } else if (p.getParent() instanceof PageList) {
                final PageList list = (PageList) p.getParent();
                final int idx = list.indexOf(p);
                if (idx != -1)
                    return new DropTarget(list, idx, 0);
            }
        }
        return null;
    }

    /**
     * Descends into a container's child list only if the container accepts the dragged type and
     * the pointer is below margin times its extra height (the lower half for 0.5). offset -
     * extraHeight turns y into the child list's coordinates.
     */
    private DropTarget findDropPosition(String type, PageList list, float y, float margin, boolean empty) {
        final int[] pos = list.findPosition(y);
        // pos[0] is the row under y and pos[1] its side, both passed on to DropTarget; the descent
        // is tried only when pos[2] is 0.
        if (pos[0] != -1 && pos[2] == 0) {
            final ItemData item = list.items.get(pos[0]);
            final PageItemBase holder = list.getHolder(item);
            if (canAccept(item.type, type)) {
                final PageList childList = holder.getChildList();
                if (childList != null) {
                    // offset is y measured from the top of that row.
                    final float offset = y - list.getChildAt(pos[0]).getTop();
                    final float extraHeight = holder.getExtraHeight();
                    if (offset > (extraHeight * margin)) {
                        final DropTarget t = findDropPosition(type, childList, offset - extraHeight, margin, empty);
                        if (t.index != -1)
                            return t;
                        // An empty child list becomes a target with index -1 and side -1, which
                        // adjustIndex turns into insertion at 0.
                        if (!empty && t.list.getChildCount() == 0)
                            return new DropTarget(t.list, -1, -1);
                    }
                }
            }
        }
        // Otherwise the target is the outer list's row, possibly with index -1, which adjustIndex
        // also maps to 0.
        return new DropTarget(list, pos[0], pos[1]);
    }

    private void autoScroll(ScrollView scroller, int y) {
        // y is in the scrolled content's coordinates, so subtracting getScrollY gives the distance
        // below the visible top: with a threshold of 100, scrollY 400 and y 450 scroll up by 25
        // px.
        if (y - scroller.getScrollY() < scrollThreshold) {
            scroller.smoothScrollBy(0, -25);
        } else if (scroller.getScrollY() + scroller.getHeight() - y < scrollThreshold) {
            scroller.smoothScrollBy(0, 25);
        }
    }

    private void setDropTarget(PageList list, int index) {
        // Negative indexes and the spot already held are ignored, so repeated location events over
        // one row do not churn the list. Otherwise the same placeholder object is removed from its
        // old list and reinserted, which lets it jump between nested lists.
        if (index >= 0 && (list != currentList || index != currentIndex)) {
            ItemData item = null;
            if (currentIndex != -1)
                item = currentList.removeItem(currentIndex);
            currentList = list;
            currentIndex = index;
            if (item != null)
                currentList.insertItem(currentIndex, item, false);
        }
    }

    private float[] computeGapBounds(PageList list, int gap) {
        // Returns {top, bottom} order values around the placeholder at index gap, read from its
        // neighbours at gap - 1 and gap + 1, so it must run while the placeholder is still in the
        // list.
        float top, bottom, spacing = 100.0f;
        if (gap == 0) {
            if (list.items.size() > 1) {
                // For the first row, top is 100 below the next row's order: a next row at 300
                // gives {200, 300}.
                bottom = list.items.get(gap + 1).order;
                top = bottom - spacing;
            } else {
                // A placeholder alone in the list gives {0, 100}.
                top = 0;
                bottom = spacing;
            }
        } else if (gap == list.items.size() - 1) {
            // For the last row, a previous row at 500 gives {600, 700}.
            top = list.items.get(gap - 1).order + spacing;
            bottom = top + spacing;
        } else {
            top = list.items.get(gap - 1).order;
            bottom = list.items.get(gap + 1).order;
            // In the middle, neighbours at 200 and 300 give {250, 300}; callers use top as the new
            // order.
            top = (top + bottom) / 2;
        }
        return new float[]{top, bottom};
    }

    private DropListener getListener() {
        // Returns null once the listener has been collected, so each caller checks before use.
        return listener != null ? listener.get() : null;
    }

    private boolean handleDragEvent(int action, PageList list, DragEvent event) {
        switch (action) {
            // Returning true on ACTION_DRAG_STARTED keeps the list getting the rest of the drag's
            // events; the placeholder starts out of every list.
            case ACTION_DRAG_STARTED:
                setDragging(true);
                prepareShadow();
                currentList = list;
                currentIndex = -1;
                return true;

            case ACTION_DRAG_ENTERED:
                return true;

            case ACTION_DRAG_LOCATION:
                final ScrollView scroller = scrollView.get();
                if (scroller != null) {
                    // Adding the list's top puts the event's y in the list parent's coordinates,
                    // which autoScroll compares with the scroll position; subtracting the scroll
                    // and adding the scroller's top gives updateDragPosition a y relative to the
                    // scroller's parent.
                    final int lastY = (int) (event.getY() + list.getTop());
                    updateDragPosition(lastY - scroller.getScrollY() + scroller.getTop());
                    autoScroll(scroller, lastY);
                }
                return true;

            case ACTION_DRAG_EXITED:
                // Leaving the list hides the shadow and pulls the placeholder out, so a drop
                // elsewhere finds currentIndex at -1.
                clearShadow();
                if (currentIndex >= 0) {
                    currentList.removeItem(currentIndex);
                    currentIndex = -1;
                }
                return true;

            case ACTION_DRAG_ENDED:
                // Resets the per-drag state; currentList keeps its last value until the next
                // start.
                setDragging(false);
                draggedItem = null;
                currentIndex = -1;
                clearShadow();
                return true;

            default:
                return false;
        }
    }

    /**
     * A FORM root accepts only the listed item and field types, an ITEM_SECTION root accepts any
     * type, and every other root accepts none.
     */
    private boolean canAccept(String root, String type) {
        if (root.equals("FORM")) {
            return (type.equals("ITEM_TEXT")
                    || type.equals("ITEM_ICON")
                    || type.equals("ITEM_TITLE")
                    || type.equals("ITEM_IMAGE")
                    || type.equals("ITEM_ADDRESS")
                    || type.equals("ITEM_DIVIDER")
                    || type.equals("ITEM_SPACER")
                    || type.equals("ITEM_CODE")
                    || type.equals("ITEM_LINKER")
                    || type.equals("ITEM_WIDGET_YOUTUBE")
                    || type.equals("FORM_TEXT")
                    || type.equals("FORM_NAME")
                    || type.equals("FORM_TEXTLONG")
                    || type.equals("FORM_NUMBER")
                    || type.equals("FORM_EMAIL")
                    || type.equals("FORM_LINK")
                    || type.equals("FORM_DATETIME")
                    || type.equals("FORM_PHONE")
                    || type.equals("FORM_CHECKBOX")
                    || type.equals("FORM_RADIO")
                    || type.equals("FORM_DROPDOWN")
                    || type.equals("FORM_AUTOCOMPLETE"));
        } else {
            return root.equals("ITEM_SECTION");
        }
    }

    private boolean handleItemDragEvent(int action, DragData dragData, PageList list, DragEvent event) {
        // Kind 2 drags are matched as ITEM_SECTION, which canAccept lets into an ITEM_SECTION
        // container but not into a FORM.
        final String name = (dragData.kind == 2 ? "ITEM_SECTION" : dragData.type);
        switch (action) {
            case ACTION_DRAG_LOCATION: {
                final DropTarget t = findDropPosition(name, list, event.getY(), 0.5f, false);
                final int newIndex = getDropIndex(dragData, t);

                if (currentIndex == -1) {
                    if (newIndex >= 0) {
                        // One NEW placeholder is reused for the whole drag, including after it
                        // leaves a list and comes back.
                        if (draggedItem == null) {
                            draggedItem = new ItemData("NEW", "NEW_ITEM", 0L, 0);
                        }
                        currentList = t.list;
                        currentIndex = currentList.insertItem(newIndex, draggedItem, false);
                    }
                } else {
                    // A negative index, which comes only from a kind 1 drag outside a FormList,
                    // removes the placeholder.
                    if (newIndex >= 0) {
                        setDropTarget(t.list, newIndex);
                    } else {
                        currentList.removeItem(currentIndex);
                        currentIndex = -1;
                    }
                }
                // Delegates so that the shadow follows the pointer and the view auto-scrolls.
                return handleDragEvent(action, list, event);
            }

            case ACTION_DROP:
                if (currentIndex != -1) {
                    final String pageId = currentList.getPageId();
                    // Kind 2 reports its type and both gap bounds through onItemDropped; other
                    // kinds report the top bound as order, plus the gap index, through
                    // onItemInserted. In both cases the placeholder is removed before the
                    // callback.
                    if (dragData.kind == 2) {
                        final float[] bounds = computeGapBounds(currentList, currentIndex);
                        currentList.removeItem(currentIndex);
                        if(getListener() != null)
                            getListener().onItemDropped(currentList, dragData.type, bounds[0], bounds[1], pageId);
                    } else {
                        final float[] bounds = computeGapBounds(currentList, currentIndex);
                        currentList.removeItem(currentIndex);
                        if(getListener() != null)
                            getListener().onItemInserted(currentList, name, pageId, bounds[0], currentIndex);
                    }
                }
                // ACTION_DROP is not passed to handleDragEvent; cleanup waits for
                // ACTION_DRAG_ENDED.
                return true;

            default:
                return handleDragEvent(action, list, event);
        }
    }

    private boolean handleFormDragEvent(int action, DragData dragData, PageList list, DragEvent event) {
        switch (action) {
            case ACTION_DRAG_LOCATION:
                // On the first location event of a move, the dragged item is swapped for an UPDATE
                // placeholder of height getShadowHeight(). The original, now at sourceIndex + 1,
                // is held in nextItem.
                if(draggedItem == null) {
                    // sourceView is the view the drag started from; with no row above it the move
                    // cannot begin and the list reports false.
                    final DropTarget t = findDropTarget(sourceView.get());
                    if(t == null)
                        return false;

                    currentList = t.list;
                    sourceIndex = t.index;
                    sourceList = currentList;
                    if (sourceIndex >= 0) {
                        draggedItem = new ItemData("UPDATE", "NEW_ITEM", System.currentTimeMillis(), 0);
                        draggedItem.height = getShadowHeight();
                        currentIndex = currentList.insertItem(sourceIndex, draggedItem, false);
                        nextItem = currentList.removeItem(sourceIndex + 1);
                    }
                } else {
                    // Later events move the same UPDATE placeholder, matched by the raw dragged
                    // type.
                    final DropTarget t = findDropPosition(dragData.type, list, event.getY(), 0.5f, false);
                    final int newIndex = getDropIndex(dragData, t);

                    if (currentIndex == -1) {
                        if (newIndex >= 0) {
                            currentList = t.list;
                            currentIndex = currentList.insertItem(newIndex, draggedItem, false);
                        }
                    } else {
                        if (newIndex >= 0) {
                            setDropTarget(t.list, newIndex);
                        } else {
                            currentList.removeItem(currentIndex);
                            currentIndex = -1;
                        }
                    }
                }
                return handleDragEvent(action, list, event);

            case ACTION_DROP:
                // A copy of the moved item, carrying the target list's page id and the new order,
                // is inserted at the placeholder's index. This pushes the placeholder to
                // currentIndex + 1, where it is then removed.
                if (currentIndex != -1 && nextItem != null) {
                    final String pageId = currentList.getPageId();
                    final float[] bounds = computeGapBounds(currentList, currentIndex);
                    currentList.insertItem(currentIndex, new ItemData(nextItem.id, nextItem.name, nextItem.timestamp,
                            nextItem.type, pageId, bounds[0], nextItem.content, nextItem.style,
                            nextItem.settings, nextItem.extras), true);
                    currentList.removeItem(currentIndex + 1);
                    if(getListener() != null)
                        getListener().onItemMoved(nextItem.id, pageId, bounds[0]);
                }
                return true;

            case ACTION_DRAG_ENDED:
                // A move that ended with the placeholder in no list puts the original back at its
                // old index; a drop leaves currentIndex set, so the restore is skipped then.
                if(currentIndex == -1 && sourceList != null && sourceIndex >= 0)
                    sourceList.insertItem(sourceIndex, nextItem, false);

                // Clearing these makes any later ACTION_DRAG_ENDED for this handler skip the
                // restore.
                sourceList = null;
                sourceIndex = -1;
                nextItem = null;
                return handleDragEvent(action, list, event);

            default:
                return handleDragEvent(action, list, event);
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        final int action = event.getAction();
        final Object state = event.getLocalState();
        // Only PageList views with DragData as local state are handled; returning false for the
        // rest, including on ACTION_DRAG_STARTED, stops their further events.
        if (v instanceof PageList && state instanceof DragData) {
            final DragData dragData = (DragData)state;
            if (dragData.mode == 0) {
                return handleItemDragEvent(action, dragData, (PageList)v, event);
            } else {
                return handleFormDragEvent(action, dragData, (PageList)v, event);
            }
        }
        return false;
    }
}
