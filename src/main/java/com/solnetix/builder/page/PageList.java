/*
 * Keeps items and child views in step: insertItem and removeItem change both at the same index. So
 * items.get(i) is the item of row i as long as rows change only through these two methods. A
 * top-level list gets a fresh holder map and takes its pageId from its tag. FORM and ITEM_SECTION
 * rows get a child list that shares that map, and its pageId is set when its panel binds. A move
 * removes an item from one list and inserts it, or a copy, into another, so its holder travels
 * with its id.
 */
package com.solnetix.builder.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solnetix.builder.model.ItemData;
import com.solnetix.one.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A vertical list of item rows, one child a row, in the order of items. Each row is an itemView
 * wrapper around its holder's view. The lists of one page share their holders by item id, so an
 * item keeps its holder, and a container its children, wherever it is moved.
 */
public class PageList extends LinearLayout {
    public final List<ItemData> items = new ArrayList<>();
    private final Map<String, PageItemBase> holders;
    String pageId;

    public PageList(Context context, AttributeSet attrs) {
        this(context, attrs, new HashMap<>());
    }

    PageList(Context context, AttributeSet attrs, Map<String, PageItemBase> holders) {
        super(context, attrs);
        setOrientation(VERTICAL);
        this.holders = holders;
        // The tag is read while the view is built, so a tag from the layout XML names a top-level
        // page. Child lists built in code have no tag, so pageId stays null until onBind sets it.
        pageId = (String) getTag();
    }

    public String getPageId() {
        return pageId;
    }

    public PageItemBase getHolder(ItemData item) {
        return holders.get(item.id);
    }

    public int indexOf(View view) {
        return indexOfChild(view);
    }

    /**
     * Returns {row, side, off}: the row at or above y (-1 when empty), 1 when y is in its lower
     * half, and 0 when y is on that row, 1 when it is past it.
     */
    public int[] findPosition(float y) {
        // Example: with rows spanning 0 to 100 and 100 to 200, y 150 gives {1, 0, 0}, since 150 is
        // not past the midpoint. y 250 falls through to the last row as {1, 1, 1}, and y -5 gives
        // {0, 0, 1}.
        final int last = getChildCount() - 1;
        for (int i = 0; i <= last; i++) {
            final View row = getChildAt(i);
            if (y < row.getBottom() || i == last) {
                return new int[]{i, y > (row.getTop() + row.getBottom()) / 2f ? 1 : 0,
                        y >= row.getTop() && y < row.getBottom() ? 0 : 1};
            }
        }
        return new int[]{-1, 0, 0};
    }

    /**
     * Shows item at index and returns the index. The holder rebinds through setItem, so force
     * makes a copy with the same id and timestamp take the holder's place.
     */
    public int insertItem(int index, ItemData item, boolean force) {
        // A known id reuses its holder, so a moved container brings along its child list and that
        // list's rows.
        PageItemBase holder = holders.get(item.id);
        if (holder == null) {
            holder = createHolder(item.type);
            holders.put(item.id, holder);
        }
        // Set before binding, so the holder's long press starts from the list it now sits in.
        holder.pageList = this;
        holder.setItem(getContext(), item, force, false);
        // A holder shown before still sits in its wrapper, which removeItem detached from its old
        // list, so that row is reused. addView throws if the row is still in another list, so a
        // move must remove before it inserts. index must lie between 0 and items.size().
        View row = (View) holder.getView().getParent();
        if (row == null) {
            final ViewGroup wrapper = new PageItemBase.ItemHolder(LayoutInflater.from(getContext())
                    .inflate(R.layout.page_list_item, this, false)).itemView;
            wrapper.addView(holder.getView());
            row = wrapper;
        }
        addView(row, index);
        items.add(index, item);
        return index;
    }

    public ItemData removeItem(int index) {
        removeViewAt(index);
        return items.remove(index);
    }

    /** A long press on a row moves it. */
    void startMove(View view, String type) {
        PageDragHandler.startDragWithDefaultColor(view, type);
    }

    /**
     * Only FORM and ITEM_SECTION get child lists. These share the holder map, so moves between
     * nesting levels keep each item's holder.
     */
    private PageItemBase createHolder(String type) {
        switch (type) {
            case "NEW_ITEM":
                return new NewItemPanel(getContext(), this);
            case "FORM":
                return new ItemPanel(getContext(), this, new FormList(getContext(), null, holders));
            case "ITEM_SECTION":
                return new ItemPanel(getContext(), this, new PageList(getContext(), null, holders));
            default:
                return new ItemPanel(getContext(), this, null);
        }
    }
}
