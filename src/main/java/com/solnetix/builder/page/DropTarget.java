/*
 * Names where a drop will land: a list, a row index and a side, where side 0 is before that row
 * and side 1 after it.
 */
package com.solnetix.builder.page;

/**
 * A slot in a list: index is a row, or -1 in an empty list; side 1 means after that row.
 */
public class DropTarget {
    public final PageList list;
    public final int index;
    public final int side;

    public DropTarget(PageList list, int index, int side) {
        this.list = list;
        this.index = index;
        this.side = side;
    }
}
