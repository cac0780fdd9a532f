/*
 * Supplies a row view inflated from a fixed layout, with no ItemCallback. Binding an item with a
 * positive height sizes the row to it.
 */
package com.solnetix.builder.page;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import com.solnetix.one.R;

public class NewItemPanel extends PageItemBase {
    private final View view;

    public NewItemPanel(Context context, PageList pageList) {
        super(pageList, null);
        view = LayoutInflater.from(context).inflate(R.layout.fragment_page_list_new_item, pageList, false);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    protected void onBind(Context context, boolean editing) {
        // A height of 0 or less keeps the inflated layout's height and background; a positive one
        // also makes the background transparent.
        if(currentItem.height > 0) {
            view.getLayoutParams().height = currentItem.height;
            view.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
