/*
 * Binds the four text fields of an inflated font layout to a FontSpec. setSpec shows a spec as
 * hints, and setCurrent puts a spec in as text. Every edit of any field reports all four current
 * values to the listener as a new FontSpec. value turns an empty field into null, so clearing a
 * field unsets that part. Edits made before setListener is called are not reported.
 */
package com.solnetix.builder.com;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solnetix.builder.core.FontSpec;
import com.solnetix.builder.item.typography.BuilderHost;
import com.solnetix.one.R;

/**
 * Edits one font in an inflated widget_font layout: a field a value, holding the item's own value
 * and showing the default as its hint. An empty field is a null value.
 */
public class FontWidget {
    /**
     * Called on every text change in any of the four fields, each time with a fresh spec built
     * from all of them.
     */
    public interface FontChangeListener {
        void onChange(FontSpec spec);
    }

    private final EditText typeface;
    private final EditText style;
    private final EditText size;
    private final EditText color;
    private FontChangeListener listener;

    public FontWidget(ViewGroup group, int title, FontSpec spec, BuilderHost host) {
        ((TextView) group.findViewById(R.id.fontTitle)).setText(title);
        typeface = field(group, R.id.fontTypeface);
        style = field(group, R.id.fontStyle);
        size = field(group, R.id.fontSize);
        color = field(group, R.id.fontColor);
        setSpec(spec);
    }

    /**
     * The watcher reads all four fields through the instance, which is why the constructor assigns
     * every field before setSpec. Setting hints there fires no text change.
     */
    private EditText field(ViewGroup group, int id) {
        final EditText field = group.findViewById(id);
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null)
                    listener.onChange(new FontSpec(value(typeface), value(style), value(size), value(color)));
            }
        });
        return field;
    }

    private static String value(EditText field) {
        return field.length() > 0 ? field.getText().toString() : null;
    }

    /**
     * With a listener set, each of the four setText calls reports a spec, and the earlier ones mix
     * new and old parts. A null part sets empty text, which value reads back as null.
     */
    public void setCurrent(FontSpec spec) {
        typeface.setText(spec.typeface);
        style.setText(spec.style);
        size.setText(spec.size);
        color.setText(spec.color);
    }

    public void setSpec(FontSpec spec) {
        typeface.setHint(spec.typeface);
        style.setHint(spec.style);
        size.setHint(spec.size);
        color.setHint(spec.color);
    }

    public void setListener(FontChangeListener listener) {
        this.listener = listener;
    }
}
