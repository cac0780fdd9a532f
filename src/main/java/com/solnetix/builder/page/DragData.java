/*
 * Carries what a drag is. DragSourceBase.beginDrag hands it to startDragAndDrop as local state, so
 * every event of that drag carries it.
 */
package com.solnetix.builder.page;

/**
 * Local state of a drag. kind 2 is a widget and kind 1 a form field, which drops only into a
 * FormList. mode 0 inserts something new; any other mode moves the dragged row.
 */
public class DragData {
    public final int kind;
    public final int mode;
    public final String type;

    public DragData(int kind, int mode, String type) {
        this.kind = kind;
        this.mode = mode;
        this.type = type;
    }
}
