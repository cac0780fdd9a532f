/*
 * Differs from PageList only in how a long-pressed row starts its drag. Rows inside it start
 * form-item drags instead of the default-colour drag.
 */
package com.solnetix.builder.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Map;

/**
 * The child list of a FORM: the only list that takes form fields, which move only between its
 * slots.
 */
public class FormList extends PageList {
    FormList(Context context, AttributeSet attrs, Map<String, PageItemBase> holders) {
        super(context, attrs, holders);
    }

    @Override
    void startMove(View view, String type) {
        PageDragHandler.startFormItemDrag(view, type);
    }
}
