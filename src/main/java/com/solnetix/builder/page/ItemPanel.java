/*
 * Builds a row view in code: a padded title, and for FORM and ITEM_SECTION items a tinted title
 * over a child list indented by twice the padding. A long press starts a move through the holder's
 * current pageList. insertItem reassigns that list on every insert, so a row moved into a FormList
 * starts form drags.
 */
package com.solnetix.builder.page;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnetix.one.R;

/**
 * The row of an item: its name, and for a container a header of that name above its child list.
 */
public class ItemPanel extends PageItemBase {
    private final LinearLayout view;
    private final TextView title;
    private final PageList childList;

    public ItemPanel(Context context, PageList pageList, PageList childList) {
        super(pageList, null);
        this.childList = childList;
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(context);
        final int padding = context.getResources().getDimensionPixelSize(R.dimen.row_padding);
        title.setPadding(padding, padding, padding, padding);
        view.addView(title);
        if (childList != null) {
            title.setBackgroundResource(R.color.header);
            childList.setPadding(padding * 2, 0, 0, 0);
            view.addView(childList);
        }
        view.setOnLongClickListener(v -> {
            this.pageList.startMove(v, currentItem.type);
            return true;
        });
    }

    @Override
    public PageList getChildList() {
        return childList;
    }

    /**
     * The child list's top within the panel is the height above it, which is the title's height.
     * Without a child list the result is 0.
     */
    @Override
    public int getExtraHeight() {
        return childList != null ? childList.getTop() : 0;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    protected void onBind(Context context, boolean editing) {
        title.setText(currentItem.name);
        // Giving the child list this item's id makes items dropped into a container record the
        // container's id as their pageId.
        if (childList != null)
            childList.pageId = currentItem.id;
    }
}
