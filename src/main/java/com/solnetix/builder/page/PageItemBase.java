/*
 * Base for the row objects a PageList shows: each holds its bound item, its list, a weakly held
 * ItemCallback and a lazily created map of string values. setItem decides when to rebind and calls
 * the onBind hook. The defaults report no view, no child list and no extra height, and
 * PageDragHandler reads these when deciding whether to descend into a nested list.
 */
package com.solnetix.builder.page;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnetix.builder.core.FontSpec;
import com.solnetix.builder.model.ItemData;
import com.solnetix.one.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class PageItemBase {
    public static class ItemHolder {
        public final ViewGroup itemView;
        public ItemHolder(View view) {
            // Finds the child with id itemView, the id PageDragHandler.findDropTarget climbs to
            // when locating a row.
            itemView = view.findViewById(R.id.itemView);
        }
    }

    public interface ItemCallback {
        boolean canDropItem(PageList currentList, ItemData item, String name);
        void onItemAdded(PageList list, ItemData item, int index);
        void onItemRemoved(PageList list, ItemData item);
        void bindItemView(Context context, FontSpec font, TextView view);
        void onValueChanged(String name, String value);
        int getOptionIndex(String option);
        String[] getAllowedTypes();
        String getDefaultType();
        ArrayList<ItemData> createItems(Context context, ItemData item, boolean test);
    }

    public ItemData currentItem;
    public PageList pageList;
    private final WeakReference<ItemCallback> listener;
    private HashMap<String, String> values;

    public PageItemBase(PageList pageList, ItemCallback listener) {
        this.pageList = pageList;
        this.listener = new WeakReference<>(listener);
    }

    public PageList getChildList() {
        return null;
    }

    public ItemCallback getListener() {
        return listener.get();
    }

    protected int computeTopOffset(View root, View v) {
        // Sums the top padding of each ancestor from v's parent up to root, plus the top of each
        // ancestor below root; v's own top is left out. For v in p1 (top 10, padding 4) inside
        // root (padding 8), the result is 22.
        int offset = 0;
        final View p = (View) v.getParent();
        if (p != null) {
            offset = p.getPaddingTop();
            if (p != root) {
                offset += p.getTop() + computeTopOffset(root, p);
            }
        }
        return offset;
    }

    public View getView() {
        return null;
    }

    public int getExtraHeight() {
        return 0;
    }

    protected int lookupInt(String name) {
        return getListener() != null ? getListener().getOptionIndex(name) : 0;
    }

    protected String getValue(String name) {
        return values != null ? values.get(name) : null;
    }

    protected void putValue(String name, String val) {
        if(values == null)
            values = new HashMap<>();
        values.put(name, val);
    }

    protected void bindTextView(Context context, FontSpec font, TextView v) {
        if(getListener() != null)
            getListener().bindItemView(context, font, v);
    }

    protected void onBind(Context context, boolean editing) {

    }

    void setItem(Context context, ItemData item, boolean force, boolean editing) {
        // Rebinds when forced, on first bind, for a different id or for a newer timestamp; a null
        // item, or the same id with an equal or older timestamp, is ignored.
        if(item != null && (force || currentItem == null ||
                !currentItem.id.equals(item.id) ||
                currentItem.timestamp < item.timestamp)) {
            currentItem = item;
            onBind(context, editing);
        }
    }
}
