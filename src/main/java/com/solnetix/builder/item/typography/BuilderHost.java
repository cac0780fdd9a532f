package com.solnetix.builder.item.typography;

import androidx.appcompat.app.AppCompatActivity;

/** What the builder runs in. */
public interface BuilderHost {
    /** The activity on screen, or null when there is none. */
    AppCompatActivity currentActivity();
}
